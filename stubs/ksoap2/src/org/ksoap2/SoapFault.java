// Stands in for ksoap2's SoapFault in this project's stubs/ (the library is not available here).
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault received in a reply body. */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
