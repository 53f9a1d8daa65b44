package velvoza.vemus.com.velvoza;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.tempuri.WebService1;

/**
 * Runs the web service's replacement (stubs/) for the tests on the loopback port that the build
 * reserved for them (the system property velvoza.ws.url), with a new data folder each time, so
 * every test starts from the demo account alone.
 */
final class TestServer {

    private static WebService1 server;

    private TestServer() {
    }

    static synchronized void fresh() throws Exception {
        if (server != null)
            server.stop();
        File data = Files.createTempDirectory("ws-data").toFile();
        server = WebService1.start(new URL(System.getProperty("velvoza.ws.url")).getPort(), data);
    }
}
