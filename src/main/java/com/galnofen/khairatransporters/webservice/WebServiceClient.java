/*
 * Both send methods share one private POST and differ only in the URL, read from AppConfig at each
 * call, and in the namespace put before the method name in the SOAPAction header. Reading the URL
 * per call lets a changed setting take effect without rebuilding the client.
 */
package com.galnofen.khairatransporters.webservice;

import com.galnofen.khairatransporters.helper.AppConfig;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends SOAP 1.1 envelopes to the booking server and parses its replies. A send returns the reply
 * text, or "" on any failure, which every caller takes as "no network". A parse never returns null.
 */
public class WebServiceClient {

	private static final String TEMPURI = "http://tempuri.org/";
	private static final String APP_API = "http://soap-service.example/app-api/service/";

	public String callService(String methodName, String envelope) {
		return post(AppConfig.serviceUrl, TEMPURI + methodName, envelope);
	}

	public String sendExceptionRequest(String methodName, String envelope) {
		return post(AppConfig.exceptionServiceUrl, APP_API + methodName, envelope);
	}

	private String post(String url, String soapAction, String envelope) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// A stalled server ends in a timeout after 15 seconds to connect or 30 to read, and
			// then in the empty reply.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.getBytes(StandardCharsets.UTF_8));
			}
			// Integer division keeps the status class: 204 gives 2 and goes on, while 500 gives 5
			// and returns empty without reading the body.
			if (connection.getResponseCode() / 100 != 2) {
				return "";
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					reply.write(buffer, 0, n);
				}
			}
			// Decoding the whole buffer at the end keeps multi-byte characters intact when they
			// straddle two reads.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Parses a reply into a DOM document; an empty or broken reply gives an empty document. */
	public Document parseXml(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// A blank or malformed reply lands here; a fresh empty Document lets callers find no
			// elements instead of handling null.
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e1) {
				throw new IllegalStateException(e1);
			}
		}
	}
}
