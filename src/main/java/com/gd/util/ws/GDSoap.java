/*
 * Wraps one root GDSoapProperty and forwards every add and lookup to it, so a request or reply
 * body is held as that root's children. WebService reads these children to build a call and fills
 * a new instance from each reply.
 */
package com.gd.util.ws;

import java.util.Collection;

public class GDSoap {
	
	/**
	 * Root node of the body; WebService reads only its children, never its own name or value.
	 */
	GDSoapProperty element = new GDSoapProperty();
	
	@Override
	public String toString() {
		return "GDSoap{" +						
						"element=" + element +
						'}';
	}

	public GDSoapProperty addProperty(String name, int value){
	    return element.addProperty(name, value);
	}
	
	public GDSoapProperty addProperty(String name, String value){
		// Passes a null namespace; GDSoapProperty decides what a null namespace means.
		return this.addProperty(name, value, null);
	}
	
	public GDSoapProperty addProperty(String name, String value, String nameSpace){
		return element.addProperty(name, value, nameSpace);
	}
		
	public GDSoapProperty addProperty(GDSoapProperty element){
		return this.element.addProperty(element);
	}
			
	public Collection<GDSoapProperty> getProperties() {
		return element.getProperties();
	}
	
	public Collection<GDSoapProperty> getProperties(String name) {
		return element.getProperties(name);
	}
	public GDSoapProperty addProperty(String name, boolean value){
		return element.addProperty(name, value);
	}	
	
}
