// Stands in for ksoap2's AttributeInfo in this project's stubs/ (the library is not available here).
package org.ksoap2.serialization;

/** An attribute written on a SoapObject's element; the value goes out by toString(). */
public class AttributeInfo {

	public String name;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
