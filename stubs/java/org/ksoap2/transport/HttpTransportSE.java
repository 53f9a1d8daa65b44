// Small working replacement of the ksoap2 SOAP client (not served by any registry): posts a
// SOAP 1.1 envelope over HTTP with java.net.HttpURLConnection and lets the envelope read the
// answer.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    /**
     * Both timeouts are fixed at 15 seconds, and no constructor here takes another value. ksoap2's
     * HttpTransportSE has a constructor that takes a timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequest();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction",
                    "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                InputStream in = connection.getInputStream();
                try {
                    envelope.parseResponse(in);
                } finally {
                    in.close();
                }
            } else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // A SOAP 1.1 service answers a Fault with status 500; read it from the error body.
                InputStream in = connection.getErrorStream();
                if (in == null) {
                    throw new IOException("HTTP 500 without a body from " + url);
                }
                try {
                    envelope.parseResponse(in);
                } catch (XmlPullParserException e) {
                    throw new IOException("HTTP 500 from " + url + ": " + e.getMessage(), e);
                } finally {
                    in.close();
                }
            } else {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage()
                        + " from " + url);
            }
        } finally {
            connection.disconnect();
        }
    }
}
