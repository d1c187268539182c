/*
 * Serializable holder for a single transaction ID string, with no other state.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;

public class RequestResult implements Serializable {

	private static final long serialVersionUID = 8831236726333396943L;

	protected String transactionID;
	
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String value) {
		this.transactionID = value;
	}

}
