// Small working replacement of the ksoap2 SOAP client (not served by any registry): writes the
// SOAP 1.1 request for a SoapObject and reads the first result element of the response, or the
// SOAP Fault, which getResponse() turns into an IOException.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * True writes the parameters in the method's namespace (as .NET services expect); false writes
     * them without a namespace.
     */
    public boolean dotNet;

    private Object bodyOut;
    private String result;
    private String fault;

    /**
     * Only VER11 passes the base constructor here, while ksoap2 also accepts VER10 and VER12.
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the first element inside the method's response element, or null. */
    public Object getResponse() throws IOException {
        // A Fault becomes a plain IOException with the code and text, where ksoap2 throws a
        // SoapFault. A result comes back as a String. ksoap2 returns a SoapPrimitive for a simple
        // value and a SoapObject for a complex one, so a caller that casts to those types fails
        // here.
        if (fault != null) {
            throw new IOException("SOAP Fault: " + fault);
        }
        return result;
    }

    @Override
    public byte[] createRequest() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("No SoapObject set with setOutputSoapObject");
        }
        SoapObject method = (SoapObject) bodyOut;
        boolean hasNamespace = method.namespace != null && method.namespace.length() > 0;
        String tag = dotNet || !hasNamespace ? method.name : "n0:" + method.name;

        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml.append("<soap:Body>");
        xml.append('<').append(tag);
        if (hasNamespace) {
            xml.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"");
            escape(method.namespace, xml);
            xml.append('"');
        }
        xml.append('>');
        // Each parameter is written as bare text with no i:type attribute, and PropertyInfo's type
        // is ignored. ksoap2 by default writes a type attribute for each parameter.
        for (PropertyInfo property : method.properties) {
            if (property.value == null) {
                xml.append('<').append(property.name).append(" i:nil=\"true\"/>");
            } else {
                xml.append('<').append(property.name).append('>');
                escape(String.valueOf(property.value), xml);
                xml.append("</").append(property.name).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        result = null;
        fault = null;
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // This parser does not know the feature; a response never carries a DTD anyway.
            }
            document = factory.newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            throw new XmlPullParserException("Response is not XML: " + e.getMessage(), null, e);
        } catch (ParserConfigurationException e) {
            throw new XmlPullParserException("No XML parser: " + e.getMessage(), null, e);
        }

        Element envelope = document.getDocumentElement();
        if (!isEnv(envelope, "Envelope")) {
            throw new XmlPullParserException("Response is not a SOAP envelope");
        }
        Element body = null;
        for (Element child = firstElement(envelope); child != null; child = nextElement(child)) {
            if (isEnv(child, "Body")) {
                body = child;
                break;
            }
        }
        if (body == null) {
            throw new XmlPullParserException("SOAP envelope without Body");
        }
        Element content = firstElement(body);
        if (content == null) {
            throw new XmlPullParserException("Empty SOAP Body");
        }
        if (isEnv(content, "Fault")) {
            String code = childText(content, "faultcode");
            String text = childText(content, "faultstring");
            fault = (code == null ? "" : code + ": ") + (text == null ? "" : text);
            return;
        }
        // Only the first element inside the response is read, and any nested elements are
        // flattened into one text. ksoap2 builds a SoapObject tree for a complex result.
        Element first = firstElement(content);
        if (first != null && !"true".equals(first.getAttributeNS(
                "http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            result = first.getTextContent();
        }
    }

    private static boolean isEnv(Element element, String localName) {
        return ENV.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName());
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node previous) {
        Node node = previous.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String childText(Element parent, String localName) {
        for (Element child = firstElement(parent); child != null; child = nextElement(child)) {
            if (localName.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return null;
    }

    private static void escape(String text, StringBuilder out) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\r':
                    out.append("&#13;");
                    break;
                default:
                    if (c < 0x20 && c != '\t' && c != '\n' || c == 0xFFFE || c == 0xFFFF) {
                        throw new IOException("Character U+" + Integer.toHexString(c)
                                + " can not be sent in XML");
                    }
                    out.append(c);
            }
        }
    }
}
