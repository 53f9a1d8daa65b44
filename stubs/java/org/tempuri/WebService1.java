// Small working replacement of the company web service (not served by any registry): a SOAP 1.1
// server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, that serves POST
// /WebService1.asmx with the methods LoginManagement, BacupDB and UploadImage in the namespace
// http://tempuri.org/. Each takes one string parameter "Value" holding a JSON object and answers
// <XResponse><XResult>JSON</XResult></XResponse>; the data lives in AccountStore's data folder.
package org.tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class WebService1 {
    private static final String PATH = "/WebService1.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int MAX_REQUEST_BYTES = 64 * 1024 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final AccountStore store;

    private WebService1(HttpServer server, ExecutorService executor, AccountStore store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /** Starts the service on 127.0.0.1:port (0 = any free port) with its data in dataDir. */
    public static WebService1 start(int port, File dataDir) {
        try {
            AccountStore store = new AccountStore(dataDir);
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4);
            WebService1 service = new WebService1(server, executor, store);
            server.createContext(PATH, service.new SoapHandler());
            server.setExecutor(executor);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException("WebService1 could not start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("Usage: WebService1 PORT DATA_FOLDER   (PORT 0 = any free port)");
            System.exit(2);
        }
        WebService1 service = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("WebService1 listening on http://127.0.0.1:" + service.getPort() + PATH);
        System.out.flush();
    }

    private class SoapHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!PATH.equals(exchange.getRequestURI().getPath())) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found\n");
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Allow", "POST");
                    send(exchange, 405, "text/plain; charset=utf-8",
                            "Only SOAP 1.1 POST requests are served\n");
                } else {
                    answer(exchange);
                }
            } finally {
                exchange.close();
            }
        }

        private void answer(HttpExchange exchange) throws IOException {
            byte[] body = readBody(exchange.getRequestBody());
            if (body == null) {
                fault(exchange, "soap:Client",
                        "Request larger than " + MAX_REQUEST_BYTES + " bytes");
                return;
            }
            Element method;
            try {
                method = methodElement(body);
            } catch (SAXException e) {
                fault(exchange, "soap:Client", "Bad XML: " + e.getMessage());
                return;
            }
            if (method == null) {
                fault(exchange, "soap:Client", "Not a SOAP 1.1 envelope with a method in its Body");
                return;
            }
            String name = method.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action != null) {
                action = action.trim();
                if (action.length() >= 2 && action.startsWith("\"") && action.endsWith("\"")) {
                    action = action.substring(1, action.length() - 1);
                }
            }
            if (action != null && action.length() > 0 && !action.equals(NAMESPACE + name)) {
                fault(exchange, "soap:Client",
                        "SOAPAction " + action + " does not match the body's method " + name);
                return;
            }
            boolean known = NAMESPACE.equals(method.getNamespaceURI())
                    && ("LoginManagement".equals(name) || "BacupDB".equals(name)
                    || "UploadImage".equals(name));
            if (!known) {
                fault(exchange, "soap:Client", "Unknown method " + name);
                return;
            }
            String value = parameter(method, "Value");
            if (value == null) {
                fault(exchange, "soap:Client", "Parameter Value missing");
                return;
            }

            JSONObject result;
            try {
                JSONObject request;
                try {
                    request = new JSONObject(value);
                } catch (JSONException e) {
                    request = null;
                }
                if (request == null) {
                    result = new JSONObject();
                    result.put("ResultCode", 1);
                    result.put("Message", "Value is not a JSON object");
                } else if ("LoginManagement".equals(name)) {
                    result = store.login(request);
                } else if ("BacupDB".equals(name)) {
                    result = store.backup(request);
                } else {
                    result = store.uploadImage(request);
                }
            } catch (IOException | JSONException | RuntimeException e) {
                fault(exchange, "soap:Server", "Server error: " + e);
                return;
            }

            StringBuilder xml = envelopeStart();
            xml.append('<').append(name).append("Response xmlns=\"").append(NAMESPACE)
                    .append("\">");
            xml.append('<').append(name).append("Result>");
            escape(result.toString(), xml);
            xml.append("</").append(name).append("Result>");
            xml.append("</").append(name).append("Response>");
            xml.append("</soap:Body></soap:Envelope>");
            send(exchange, 200, "text/xml; charset=utf-8", xml.toString());
        }
    }

    /** The whole request body, or null when it is larger than MAX_REQUEST_BYTES. */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (bytes.size() + read > MAX_REQUEST_BYTES) {
                return null;
            }
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /** The first element inside soap:Body, or null when the document is no SOAP 1.1 envelope. */
    private static Element methodElement(byte[] body) throws SAXException, IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Only a parser without this feature gets here; the JDK's parser has it.
            }
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        Element envelope = document.getDocumentElement();
        if (!ENV.equals(envelope.getNamespaceURI())
                || !"Envelope".equals(envelope.getLocalName())) {
            return null;
        }
        for (Element child = firstElement(envelope); child != null; child = nextElement(child)) {
            if (ENV.equals(child.getNamespaceURI()) && "Body".equals(child.getLocalName())) {
                return firstElement(child);
            }
        }
        return null;
    }

    private static String parameter(Element method, String name) {
        for (Element child = firstElement(method); child != null; child = nextElement(child)) {
            if (name.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return null;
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

    private static StringBuilder envelopeStart() {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"");
        xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        xml.append("<soap:Body>");
        return xml;
    }

    private static void fault(HttpExchange exchange, String code, String message)
            throws IOException {
        StringBuilder xml = envelopeStart();
        xml.append("<soap:Fault><faultcode>").append(code).append("</faultcode><faultstring>");
        escape(message, xml);
        xml.append("</faultstring></soap:Fault></soap:Body></soap:Envelope>");
        send(exchange, 500, "text/xml; charset=utf-8", xml.toString());
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** XML text escaping; characters XML 1.0 can not hold become U+FFFD. */
    private static void escape(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '\r') {
                out.append("&#13;");
            } else if (c < 0x20 && c != '\t' && c != '\n' || c == 0xFFFE || c == 0xFFFF) {
                out.append('\uFFFD');
            } else {
                out.append(c);
            }
        }
    }
}
