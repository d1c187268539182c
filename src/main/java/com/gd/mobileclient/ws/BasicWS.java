/*
 * Base for the service clients. It holds the endpoint and namespace, and its callWS overloads
 * create a new WebService for each call, invoke the operation and return the raw GDSoap response.
 * Exceptions are passed on to subclasses. When WSHelper.debug is set, the request and the service
 * dumps are logged.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.TimeoutException;
import com.gd.util.ws.WebService;
import com.gd.util.ws.XmlParserException;

import java.io.IOException;

public class BasicWS {
	private String endPoint;
	private String nameSpace;

	public BasicWS(String endPoint, String nameSpace) {
		this.endPoint = endPoint;
		this.nameSpace = nameSpace;
	}

	protected GDSoap callWS(String operation, GDSoap soap)
			throws XmlParserException, IOException, TimeoutException {
		// A null operation namespace is passed, leaving the choice to WebService.
		return callWS(null, operation, soap);
	}

	protected GDSoap callWS(String operationNS, String operation, GDSoap soap)
			throws XmlParserException, IOException, TimeoutException {
		WebService ws = new WebService(endPoint, nameSpace);
		if (WSHelper.debug) {
			Log.d(this.getClass().getSimpleName(), "GDSoap" + soap);
			Log.d(this.getClass().getSimpleName(), "Calling " + endPoint
					+ " operation: " + operation);
		}
		GDSoap response = null;
		try {
			// The dumps are logged in finally, so they appear even when the call throws; the
			// exception still propagates after logging.
			response = ws.call(operationNS, operation, soap);
		} finally {
			if (WSHelper.debug) {
				Log.d(this.getClass().getSimpleName(),
						ws.getRequestDump() != null ? ws.getRequestDump()
								.toString() : "NULL");
				Log.d(this.getClass().getSimpleName(),
						ws.getResponseDump() != null ? ws.getResponseDump()
								.toString() : "NULL");
			}
		}

		return response;

	}

	protected GDSoap callWS(String operationNS, String operation, GDSoap soap,
			String envelopeNS) throws XmlParserException, IOException,
			TimeoutException {

		WebService ws = new WebService(endPoint, nameSpace);
		// Unlike the three-argument overload, this one also hands the debug flag to WebService
		// before calling it.
		ws.setDebug(WSHelper.debug);

		if (WSHelper.debug) {
			Log.d(this.getClass().getSimpleName(), "GDSoap" + soap);
			Log.d(this.getClass().getSimpleName(), "Calling " + endPoint
					+ " operation: " + operation);
		}

		GDSoap response = null;
		try {
			// envelopeNS is passed through unchanged to WebService for the envelope of this
			// request.
			response = ws.call(operationNS, operation, soap, envelopeNS);
		} finally {

			if (WSHelper.debug) {
				Log.d(this.getClass().getSimpleName(),
						ws.getRequestDump() != null ? ws.getRequestDump()
								.toString() : "NULL");
				Log.d(this.getClass().getSimpleName(),
						ws.getResponseDump() != null ? ws.getResponseDump()
								.toString() : "NULL");

			}

		}

		return response;
	}

}
