// Stands in for ksoap2's Transport in this project's stubs/ (the library is not available here).
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends an envelope to url and reads the reply into it. When debug is set, requestDump and
 * responseDump keep the text of the last request and reply.
 */
public abstract class Transport {

	protected String url;

	public boolean debug;
	public String requestDump;
	public String responseDump;

	private String xmlVersionTag = "";

	public Transport(String url) {
		this.url = url;
	}

	/** Text written before the envelope, such as an XML declaration; empty by default. */
	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public abstract void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException;

	/** Aborts a call in progress; may be called from another thread. */
	public abstract void reset();

	protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(xmlVersionTag.getBytes("UTF-8"));
		XmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		envelope.write(xw);
		return bos.toByteArray();
	}

	protected void parseResponse(SoapEnvelope envelope, InputStream is)
			throws IOException, XmlPullParserException {
		XmlPullParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(is, null);
		envelope.parse(p);
	}
}
