/*
 * Checked exception that WebService throws in place of an XmlPullParserException, keeping that
 * exception's message and the exception itself as the cause.
 */
package com.gd.util.ws;

public class XmlParserException extends Exception {

	private static final long serialVersionUID = 7416354225765076164L;

	public XmlParserException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public XmlParserException() {
    	super();
	}

	public XmlParserException(String msg) {
    	super(msg);
	}
    
}
