// Stands in for ksoap2's PropertyInfo in this project's stubs/ (the library is not available here).
package org.ksoap2.serialization;

/** One named property of a SoapObject: the element name, its namespace (null for none) and value. */
public class PropertyInfo {

	public String name;
	public String namespace;
	public Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
