/*
 * Builds the filterInfo SOAP property by adding one repeated child for each item type, then each
 * sub-item type, then each subscription plan ID, in that order. The two shorter overloads feed the
 * three-argument one, either with plan IDs alone or with the lists held by a FilterInfo.
 */
package com.gd.mobileclient.ws;

import com.gd.util.ws.GDSoapProperty;

import java.util.Collection;

public class WSSoap {
	
	public static GDSoapProperty createSoapFilterInfo(int [] subscriptionPlanIDs)
	{
		return createSoapFilterInfo(null, null, subscriptionPlanIDs);
	}
	
	public static GDSoapProperty createSoapFilterInfo(FilterInfo filterInfo)
	{
		return createSoapFilterInfo(filterInfo.getItemTypeList(), filterInfo.getSubItemTypeList(), 
				filterInfo.getSubscriptionPlanIDs());
	}

	public static GDSoapProperty createSoapFilterInfo(Collection<String> supportItemTypes, Collection<String> supportSubItemTypes, int [] subscriptionPlanIDs)
	{
		GDSoapProperty filterInfo = new GDSoapProperty();
		filterInfo.setName("filterInfo");

		if(supportItemTypes!=null && !supportItemTypes.isEmpty()) {					
			for( String itemType : supportItemTypes ) 	
				filterInfo.addProperty("supportItemTypes", itemType);		
		}
		
		if(supportSubItemTypes!=null && !supportSubItemTypes.isEmpty()) {					
			for( String subItemType : supportSubItemTypes ) 	
				filterInfo.addProperty("supportSubItemTypes", subItemType);	
		}
		
		// A null or empty array adds nothing, while {3, 5} adds two lSubscriptionPlanID children
		// in array order.
		if( subscriptionPlanIDs !=null && subscriptionPlanIDs.length > 0)
		{
			for( int i = 0 ; i < subscriptionPlanIDs.length; i++)
				filterInfo.addProperty("lSubscriptionPlanID", subscriptionPlanIDs[i]);
		}
		
		return filterInfo;
	}
	
}
