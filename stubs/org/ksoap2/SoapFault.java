/*
 * Stand-in for ksoap2-android's SoapFault: the fault a SOAP server answered, thrown by
 * SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/**
	 * Only the reason text is kept, unlike ksoap2, whose faults also hold the code and detail.
	 */
	public SoapFault(String reason) {
		super(reason);
	}
}
