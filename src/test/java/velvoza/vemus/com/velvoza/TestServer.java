package velvoza.vemus.com.velvoza;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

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

    /** Takes the service away, as when the server can't be reached. */
    static synchronized void stop() {
        server.stop();
    }

    /** Types the demo account into the login screen and taps the login button. */
    static void logIn(Phone phone, String password) {
        phone.type("edt_acc_id", "1001");
        phone.type("edt_username", "demo");
        phone.type("edt_password", password);
        phone.tap("btnLogin");
    }

    /** A phone started on a fresh service, with the demo user logged in on the home page. */
    static Phone loggedIn() throws Exception {
        fresh();
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        logIn(phone, "demo1234");
        phone.waitUntil(() -> phone.current() instanceof HomePageActivity);
        return phone;
    }
}
