package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Stand-in for ksoap2's SoapObject (no registry serves ksoap2): the method element of a SOAP
 * request, with its namespace and its named properties in order.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Stores the toString() text, where ksoap2 keeps the value object itself.
		properties.add(new String[] {name, value == null ? null : value.toString()});
		return this;
	}
}
