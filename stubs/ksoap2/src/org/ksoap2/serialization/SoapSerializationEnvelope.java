// Stands in for ksoap2's SoapSerializationEnvelope in this project's stubs/ (the library is not
// available here).
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the SoapObject tree in bodyOut as nested elements and reads a reply body back into
 * SoapObjects (elements with child elements) and SoapPrimitives (text-only elements). A Fault in
 * the reply body becomes a SoapFault in bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
	static {
		TYPES.put(String.class, "string");
		TYPES.put(Integer.class, "int");
		TYPES.put(Long.class, "long");
		TYPES.put(Boolean.class, "boolean");
		TYPES.put(Double.class, "double");
		TYPES.put(Float.class, "float");
	}

	/** When set, leaves are written without an xsi:type attribute. */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		SoapObject so = (SoapObject) bodyOut;
		writeElement(xw, so.getNamespace(), so.getName(), so);
	}

	/** Properties go out unqualified unless their PropertyInfo names a namespace. */
	private void writeElement(XmlSerializer xw, String ns, String name, Object value) throws IOException {
		ns = ns == null ? "" : ns;
		xw.startTag(ns, name);
		if (value == null) {
			xw.attribute(xsi, "null", "true");
		} else if (value instanceof SoapObject) {
			SoapObject so = (SoapObject) value;
			for (AttributeInfo ai : so.attributes)
				xw.attribute("", ai.name, String.valueOf(ai.value));
			PropertyInfo pi = new PropertyInfo();
			for (int i = 0; i < so.getPropertyCount(); i++) {
				so.getPropertyInfo(i, pi);
				writeElement(xw, pi.namespace, pi.name, pi.value);
			}
		} else {
			String type = implicitTypes ? null : TYPES.get(value.getClass());
			if (type != null)
				xw.attribute(xsi, "type", "d:" + type);
			xw.text(value.toString());
		}
		xw.endTag(ns, name);
	}

	@Override
	protected Object parseBody(XmlPullParser p, String envNS) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		Object read = read(p);
		SoapObject so = read instanceof SoapObject ? (SoapObject) read : new SoapObject(ns, name);
		if ("Fault".equals(name) && ns.equals(envNS))
			return new SoapFault(text(so, "faultcode"), text(so, "faultstring"));
		return so;
	}

	/** Reads the element whose start tag the parser is on, through its end tag. */
	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		boolean nil = false;
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String attr = p.getAttributeName(i);
			String v = p.getAttributeValue(i);
			if (("nil".equals(attr) || "null".equals(attr)) && ("true".equals(v) || "1".equals(v)))
				nil = true;
		}
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		for (int type = p.next(); type != XmlPullParser.END_TAG; type = p.next()) {
			if (type == XmlPullParser.START_TAG) {
				if (so == null)
					so = new SoapObject(ns, name);
				PropertyInfo pi = new PropertyInfo();
				pi.namespace = p.getNamespace();
				pi.name = p.getName();
				pi.value = read(p);
				so.addProperty(pi);
			} else if (type == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		if (nil)
			return null;
		return so != null ? so : new SoapPrimitive(ns, name, text.toString());
	}

	private static String text(SoapObject so, String name) {
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < so.getPropertyCount(); i++) {
			so.getPropertyInfo(i, pi);
			if (name.equals(pi.name) && pi.value != null)
				return pi.value.toString();
		}
		return null;
	}
}
