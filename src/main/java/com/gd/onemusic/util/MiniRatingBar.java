/*
 * Loads six rating images from resources, scales each to 75 by 15 pixels, and returns the one
 * matching a rating value from 0 to 5.
 */
package com.gd.onemusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gd.onemusic.R;

public class MiniRatingBar
{
	/**
	 * Static, so every instance shares one set, and each construction replaces the bitmaps loaded
	 * by the one before.
	 */
	private static Bitmap mRatingIcon0;
	private static Bitmap mRatingIcon1;
	private static Bitmap mRatingIcon2;
	private static Bitmap mRatingIcon3;
	private static Bitmap mRatingIcon4;
	private static Bitmap mRatingIcon5;

	public MiniRatingBar(Context context)
	{
	    mRatingIcon0 = resizeRating(context, R.drawable.rating_0);
	    mRatingIcon1 = resizeRating(context, R.drawable.rating_1);
	    mRatingIcon2 = resizeRating(context, R.drawable.rating_2);
	    mRatingIcon3 = resizeRating(context, R.drawable.rating_3);
	    mRatingIcon4 = resizeRating(context, R.drawable.rating_4);
	    mRatingIcon5 = resizeRating(context, R.drawable.rating_5);
	    Log.d(getClass().getSimpleName(), "size=" + mRatingIcon0.getHeight() + ":" + mRatingIcon0.getWidth());

	}
	        
	/**
	 * Returns null for any value outside 0 to 5, and also before any instance has been
	 * constructed.
	 */
	public Bitmap matchRatingIcon(int value)
	{
		Bitmap mRatingIcon = null;
		
	    switch(value)
	    {
	        case 0:
	        	mRatingIcon = mRatingIcon0;
	        	break;
	        case 1:
	            mRatingIcon = mRatingIcon1;
	            break;
	        case 2:
	            mRatingIcon = mRatingIcon2;
	            break;
	        case 3:
	            mRatingIcon = mRatingIcon3;
	            break;
	        case 4:
	            mRatingIcon = mRatingIcon4;
	            break;
	        case 5:
	            mRatingIcon = mRatingIcon5;
	            break;
	        default:
	            break;
	    }
	    
	    return mRatingIcon;
	}

	/**
	 * Decodes at resource size, scales to a fixed 75x15 with filtering, and recycles the original
	 * since only the scaled copy is kept.
	 */
	private Bitmap resizeRating(Context context, int id)
	{ 
	    Bitmap orgImg = BitmapFactory.decodeResource(context.getResources(), id);
	    Bitmap newImg = Bitmap.createScaledBitmap(orgImg, 75, 15, true);
	    orgImg.recycle();
	    
	    return newImg;
	}
}
