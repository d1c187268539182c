package com.gd.util.ws;

import java.io.Serializable;

/**
 * One XML attribute of a GDSoapProperty: a name and its text value.
 */
public class GDSoapAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;

	public GDSoapAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
