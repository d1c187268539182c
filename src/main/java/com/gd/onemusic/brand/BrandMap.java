/*
 * Numeric code constants, each named for an operator, shared by implementing classes such as
 * Brand.
 */
package com.gd.onemusic.brand;

public interface BrandMap {
	public static final String QTEL = "974";

	public static final String VIRGIN_MOBILE = "974";
	
	public static final String WATANIYA="965";
	
	public static final String NAWRAS="968";
}
