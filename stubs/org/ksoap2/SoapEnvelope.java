/*
 * Stand-in for the ksoap2-android library (no registry serves it): a small SOAP client with only
 * the members the app calls. SoapEnvelope holds the outgoing body and the parsed incoming one.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.2, the only version this stand-in speaks. */
	public static final int VER12 = 120;

	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	/** The request body to send. */
	public Object bodyOut;
	/** The parsed response body: a SoapObject, or a SoapFault. */
	public Object bodyIn;

	/**
	 * The version is ignored; output is always SOAP 1.2.
	 */
	public SoapEnvelope(int version) {
	}
}
