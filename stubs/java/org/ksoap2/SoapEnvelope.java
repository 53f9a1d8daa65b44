// Small working replacement of the ksoap2 SOAP client (not served by any registry): the base of
// the envelope that HttpTransportSE sends and fills in. Only SOAP 1.1 is supported.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    /** SOAP version 1.1, the only one this client speaks. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope elements. */
    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException(
                    "Only SoapEnvelope.VER11 is supported, not " + version);
        }
    }

    /** The whole request envelope as UTF-8 bytes; used by HttpTransportSE. */
    public abstract byte[] createRequest() throws IOException;

    /** Reads a response envelope (a result or a SOAP Fault); used by HttpTransportSE. */
    public abstract void parseResponse(InputStream in) throws IOException, XmlPullParserException;
}
