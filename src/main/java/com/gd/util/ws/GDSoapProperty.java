package com.gd.util.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.kobjects.isodate.IsoDate;

/**
 * One element of a SOAP request or reply: a name, an optional namespace, and either a text value
 * or child elements in document order. Children are looked up by exact name. The typed getters
 * treat a missing child, or one with no text, as 0, null or false. Dates travel as ISO 8601 date
 * and time, the form WSHelper uses. Serializable because Pagination keeps reply elements as its
 * records.
 */
public class GDSoapProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String nameSpace;
	private String value;
	private final List<GDSoapProperty> properties = new ArrayList<GDSoapProperty>();
	private final List<GDSoapAttribute> attributes = new ArrayList<GDSoapAttribute>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	/**
	 * The element's own text; null for an element that only has children.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The element's own text as an int; 0 when it has none.
	 */
	public int getIntValue() {
		return isEmpty(value) ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * True only for the text "true", ignoring case.
	 */
	public boolean getBooleanValue() {
		return Boolean.parseBoolean(value == null ? null : value.trim());
	}

	/**
	 * Never null; no caller adds attributes, so it is empty.
	 */
	public Collection<GDSoapAttribute> getAttributes() {
		return attributes;
	}

	/**
	 * Appends element as the last child and returns it.
	 */
	public GDSoapProperty addProperty(GDSoapProperty element) {
		properties.add(element);
		return element;
	}

	/**
	 * Appends a child holding value as its text and returns the child.
	 */
	public GDSoapProperty addProperty(String name, String value, String nameSpace) {
		GDSoapProperty element = new GDSoapProperty();
		element.name = name;
		element.value = value;
		element.nameSpace = nameSpace;
		return addProperty(element);
	}

	public GDSoapProperty addProperty(String name, String value) {
		return addProperty(name, value, null);
	}

	public GDSoapProperty addProperty(String name, int value) {
		return addProperty(name, String.valueOf(value));
	}

	public GDSoapProperty addProperty(String name, boolean value) {
		return addProperty(name, String.valueOf(value));
	}

	/**
	 * A null date gives a child with no text.
	 */
	public GDSoapProperty addProperty(String name, Date value) {
		String s = value == null ? null : IsoDate.dateToString(value, IsoDate.DATE_TIME);
		return addProperty(name, s);
	}

	/**
	 * All children in order; never null. This is the live list.
	 */
	public Collection<GDSoapProperty> getProperties() {
		return properties;
	}

	/**
	 * The children with this name, in order; empty, never null, when there are none.
	 */
	public Collection<GDSoapProperty> getProperties(String name) {
		List<GDSoapProperty> result = new ArrayList<GDSoapProperty>();
		for (GDSoapProperty element : properties) {
			if (name.equals(element.name)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * The first child with this name, or null.
	 */
	public GDSoapProperty getProperty(String name) {
		for (GDSoapProperty element : properties) {
			if (name.equals(element.name)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The text of the first child with this name, or null.
	 */
	public String getStringProperty(String name) {
		GDSoapProperty element = getProperty(name);
		return element == null ? null : element.value;
	}

	/**
	 * 0 when the child is missing or has no text; other text that is not a number throws
	 * NumberFormatException.
	 */
	public int getIntProperty(String name) {
		String s = getStringProperty(name);
		return isEmpty(s) ? 0 : Integer.parseInt(s.trim());
	}

	public BigInteger getBigIntegerProperty(String name) {
		String s = getStringProperty(name);
		return isEmpty(s) ? null : new BigInteger(s.trim());
	}

	public Date getDateProperty(String name) {
		String s = getStringProperty(name);
		return isEmpty(s) ? null : IsoDate.stringToDate(s.trim(), IsoDate.DATE_TIME);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	@Override
	public String toString() {
		return "GDSoapProperty{" +
						"name=" + name +
						", nameSpace=" + nameSpace +
						", value=" + value +
						", properties=" + properties +
						'}';
	}

}
