// Stands in for ksoap2's HttpTransportSE in this project's stubs/ (the library is not available
// here).
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** POSTs the envelope over HTTP with a SOAPAction header and parses the reply into bodyIn. */
public class HttpTransportSE extends Transport {

	private volatile HttpURLConnection connection;

	public HttpTransportSE(String url) {
		super(url);
	}

	@Override
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = createRequestData(envelope);
		requestDump = debug ? new String(request, "UTF-8") : null;
		responseDump = null;

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setUseCaches(false);
			c.setFixedLengthStreamingMode(request.length);
			c.setRequestProperty("SOAPAction", soapAction);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream os = c.getOutputStream();
			os.write(request);
			os.close();

			// A fault usually comes with status 500, its envelope in the error stream.
			int status = c.getResponseCode();
			InputStream is = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) != -1;)
					bos.write(buf, 0, n);
				is.close();
			}
			byte[] response = bos.toByteArray();
			if (debug)
				responseDump = new String(response, "UTF-8");
			try {
				parseResponse(envelope, new ByteArrayInputStream(response));
			} catch (XmlPullParserException e) {
				if (status >= 400)
					throw new IOException("HTTP " + status + " " + c.getResponseMessage());
				throw e;
			}
		} finally {
			connection = null;
			c.disconnect();
		}
	}

	/** Closes the connection of the call in progress, which then fails with an IOException. */
	@Override
	public void reset() {
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}
}
