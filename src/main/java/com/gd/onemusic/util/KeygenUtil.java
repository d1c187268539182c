package com.gd.onemusic.util;

public class KeygenUtil
{
    private static final int KEY_SIZE = 16;
    
    public static String getKey(String handsetId)
    {
        String key = null; 

        if (FunctionUtil.isSet(handsetId))
        {
            //For ids with a prefix like "ThePhoneIMEI:A2BF034DC2C77", keep only the part after the colon
            int k = handsetId.indexOf(":");
            if (k >= 0)
            {
                handsetId = handsetId.substring(k+1);
            }
            
            handsetId = handsetId.trim();
            if (handsetId.length() > KEY_SIZE)
            {
                //Truncate the length
                handsetId = handsetId.substring(0, KEY_SIZE + 1);
            }
            else if (handsetId.length() < KEY_SIZE)
            {
                String filler = "";
                
                //Pad with 0 if length is less than 16
                for (int i=0; i<KEY_SIZE-handsetId.length(); ++i)
                {
                    filler += "0";
                }
                
                handsetId = filler + handsetId;
            }
            
            //Move the last 2 chars in front
            String fill1 = handsetId.substring(KEY_SIZE - 2, KEY_SIZE);
            handsetId = handsetId.substring(0, KEY_SIZE - 2);
            handsetId = fill1 + handsetId;
            
            key = handsetId;
        }
        
        return key;
    }

}
