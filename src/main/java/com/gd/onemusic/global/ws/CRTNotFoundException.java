package com.gd.onemusic.global.ws;

/**
 * To handle no CRT product found. Or mapping info failure.
 * */
public class CRTNotFoundException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -7520128044501851748L;

}
