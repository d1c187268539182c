// Stands in for ksoap2's SoapObject in this project's stubs/ (the library is not available here).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named child properties, kept in the order they were added. A property value is a
 * nested SoapObject, a SoapPrimitive (in replies), any other object sent by toString(), or null.
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
	final List<AttributeInfo> attributes = new ArrayList<AttributeInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** The same name may be added more than once; each becomes its own element. */
	public SoapObject addProperty(String name, Object value) {
		PropertyInfo pi = new PropertyInfo();
		pi.name = name;
		pi.value = value;
		return addProperty(pi);
	}

	public SoapObject addProperty(PropertyInfo pi) {
		properties.add(pi);
		return this;
	}

	public void addAttribute(AttributeInfo ai) {
		attributes.add(ai);
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The first property with this name; a missing name throws RuntimeException. */
	public Object getProperty(String name) {
		for (PropertyInfo pi : properties) {
			if (name.equals(pi.name))
				return pi.value;
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/** Copies name, namespace and value of the property at index into pi. */
	public void getPropertyInfo(int index, PropertyInfo pi) {
		PropertyInfo p = properties.get(index);
		pi.name = p.name;
		pi.namespace = p.namespace;
		pi.value = p.value;
	}
}
