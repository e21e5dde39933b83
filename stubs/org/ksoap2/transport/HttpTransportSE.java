/*
 * Stand-in for ksoap2-android's HttpTransportSE: posts the envelope to the service URL over
 * HttpURLConnection and parses the answer (or the fault of an HTTP 500) into the envelope.
 */
package org.ksoap2.transport;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the envelope's SOAP XML as a single POST with 20-second connect and read timeouts. An HTTP
 * 500 body is parsed like a 200 one, so a SOAP fault reaches bodyIn; other statuses throw.
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope)
			throws HttpResponseException, IOException, XmlPullParserException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		byte[] body = soapEnvelope.toXml().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new HttpResponseException(code, connection.getResponseMessage());
			}
			InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			try {
				soapEnvelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
