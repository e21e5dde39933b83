/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request body (a SoapObject
 * with text properties) as SOAP XML and reads the server's answer back into bodyIn.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Every caller sets it; the request is always written .NET style (the method's namespace is the default one). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the response, or null when there is none; a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV12).append("\"><v:Body><").append(request.name)
				.append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			String name = request.names.get(i);
			Object value = request.values.get(i);
			sb.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
					.append("</").append(name).append('>');
		}
		return sb.append("</").append(request.name).append("></v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		int event;
		while ((event = p.next()) != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body");
			}
		}
		bodyIn = null;
		if (p.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if ("Fault".equals(p.getName())) {
			bodyIn = readFault(p);
			return;
		}
		SoapObject response = new SoapObject(p.getNamespace(), p.getName());
		while (p.nextTag() == XmlPullParser.START_TAG) {
			// Each child is read as text, so a nested element fails here; ksoap2 parses it into a
			// nested SoapObject.
			response.addProperty(p.getName(), new SoapPrimitive(p.nextText()));
		}
		bodyIn = response;
	}

	// SOAP 1.2 keeps the fault's reason in Reason/Text.
	private SoapFault readFault(XmlPullParser p) throws XmlPullParserException, IOException {
		String reason = null;
		int depth = p.getDepth();
		while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
			if (p.getEventType() == XmlPullParser.START_TAG && "Text".equals(p.getName())) {
				reason = p.nextText();
			}
		}
		return new SoapFault(reason);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
