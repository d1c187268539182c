// Stands in for ksoap2's SoapEnvelope in this project's stubs/ (the library is not available here).
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP 1.1 envelope: writes Envelope, optional Header and Body around bodyOut, and reads the
 * first element of a reply's Body into bodyIn. The body itself is written and read by a subclass.
 */
public abstract class SoapEnvelope {

	/** SOAP 1.1 with the 1999 schema namespaces; the only version this project uses. */
	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI1999 = "http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSD1999 = "http://www.w3.org/1999/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public Element[] headerOut;

	public String env = ENV;
	public String enc = ENC;
	public String xsi = XSI1999;
	public String xsd = XSD1999;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", xsi);
		xw.setPrefix("d", xsd);
		xw.setPrefix("c", enc);
		xw.setPrefix("v", env);
		xw.startTag(env, "Envelope");
		if (headerOut != null) {
			xw.startTag(env, "Header");
			for (Element e : headerOut)
				e.write(xw);
			xw.endTag(env, "Header");
		}
		xw.startTag(env, "Body");
		writeBody(xw);
		xw.endTag(env, "Body");
		xw.endTag(env, "Envelope");
		xw.endDocument();
		xw.flush();
	}

	/**
	 * Reads Envelope, skips any Header, and hands the Body's first element to parseBody. An empty
	 * Body leaves bodyIn null.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		bodyIn = null;
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		String envNS = p.getNamespace();
		p.nextTag();
		if (p.getEventType() == XmlPullParser.START_TAG && "Header".equals(p.getName())) {
			for (int depth = 1; depth > 0;) {
				int type = p.next();
				if (type == XmlPullParser.START_TAG)
					depth++;
				else if (type == XmlPullParser.END_TAG)
					depth--;
				else if (type == XmlPullParser.END_DOCUMENT)
					throw new XmlPullParserException("unexpected end of document", p, null);
			}
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, envNS, "Body");
		if (p.nextTag() == XmlPullParser.START_TAG)
			bodyIn = parseBody(p, envNS);
	}

	protected abstract void writeBody(XmlSerializer xw) throws IOException;

	/** Called on the start tag of the Body's first element. */
	protected abstract Object parseBody(XmlPullParser p, String envNS)
			throws IOException, XmlPullParserException;
}
