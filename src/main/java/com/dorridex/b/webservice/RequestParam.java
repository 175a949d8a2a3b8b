package com.dorridex.b.webservice;

/**
 * One named SOAP request property, as ApiRequests.wrapParams builds it and WebServiceThread
 * adds it to the request.
 */
public class RequestParam {
	private String name;
	private String value;

	/**
	 * Both fields are set only here; the class has no setters.
	 */
	public RequestParam(String name, String value) {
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
