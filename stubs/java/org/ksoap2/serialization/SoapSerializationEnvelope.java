package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's SOAP 1.1 envelope (no registry serves ksoap2): writes the request
 * envelope around the method element, and reads the text of the reply's &lt;Method&gt;Result
 * element as the response.
 */
public class SoapSerializationEnvelope {
	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;
	public boolean dotNet;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's &lt;Method&gt;Result element, set by the transport's call. */
	public Object getResponse() {
		return bodyIn;
	}

	/** The request document for bodyOut. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		for (String[] property : request.properties) {
			xml.append('<').append(property[0]).append('>');
			if (property[1] != null) {
				xml.append(escape(property[1]));
			}
			xml.append("</").append(property[0]).append('>');
		}
		xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Takes the text of the &lt;Method&gt;Result element out of a reply document. */
	public void parseResponse(String xml) throws java.io.IOException {
		String tag = ((SoapObject) bodyOut).name + "Result";
		java.util.regex.Matcher matcher = java.util.regex.Pattern
				.compile("<(?:\\w+:)?" + tag + "\\b[^>]*?(/>|>(.*?)</(?:\\w+:)?" + tag + ">)",
						java.util.regex.Pattern.DOTALL)
				.matcher(xml);
		if (!matcher.find()) {
			throw new java.io.IOException("no " + tag + " in the reply");
		}
		bodyIn = matcher.group(2) == null ? "" : unescape(matcher.group(2));
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String text) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("&(#x?)?(\\w+);").matcher(text);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String entity = matcher.group(2);
			String value;
			if (matcher.group(1) != null) {
				int code = Integer.parseInt(entity, matcher.group(1).length() == 2 ? 16 : 10);
				value = new String(Character.toChars(code));
			} else if (entity.equals("lt")) {
				value = "<";
			} else if (entity.equals("gt")) {
				value = ">";
			} else if (entity.equals("amp")) {
				value = "&";
			} else if (entity.equals("quot")) {
				value = "\"";
			} else if (entity.equals("apos")) {
				value = "'";
			} else {
				value = matcher.group();
			}
			matcher.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(value));
		}
		matcher.appendTail(out);
		return out.toString();
	}
}
