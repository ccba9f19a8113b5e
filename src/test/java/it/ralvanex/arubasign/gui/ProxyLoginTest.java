/*
 * Checks that an HTTP request made while a proxy is configured opens frmProxyLogin, pre-filled
 * with the configured user, and that the password typed there reaches the proxy as Basic
 * credentials. A local HttpServer acts as the proxy: it answers 407 with a Basic challenge until
 * the expected Proxy-Authorization header arrives, then echoes the requested URI. The request runs
 * on a pool thread so the test thread can find the dialog among the open windows and press OK on
 * the event thread. restore puts back the JVM-wide ProxySelector and Authenticator and stops the
 * server after the run.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.ralvanex.ca.utils.ConfigParameter;

import com.sun.net.httpserver.HttpServer;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A connection through the settings' proxy asks the user for its credentials (frmProxyLogin). */
class ProxyLoginTest {

    @TempDir
    File home;
    /**
     * The JVM-wide selector as it was before the test, kept so restore can put it back.
     */
    private final ProxySelector selector = ProxySelector.getDefault();
    private HttpServer proxy;

    @AfterEach
    void restore() {
        ProxySelector.setDefault(selector);
        Authenticator.setDefault(null);
        proxy.stop(0);
    }

    @Test
    void proxyCredentialsAreAskedAndSent() throws Exception {
        // Points user.home at the temporary folder so anything the configuration reads or writes
        // there stays inside it.
        System.setProperty("user.home", home.getPath());
        // The header a correct answer produces: Basic followed by the Base64 of mario:segreta in
        // UTF-8.
        String expected = "Basic " + Base64.getEncoder().encodeToString("mario:segreta".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which is read back below for the configuration.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // Only the exact header counts; anything else gets 407 with no body (length -1) plus
            // the Basic challenge, which makes the JDK's HTTP client consult the default
            // Authenticator and retry.
            boolean ok = expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
            byte[] body = ("proxy " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
            exchange.sendResponseHeaders(ok ? 200 : 407, ok ? body.length : -1);
            exchange.getResponseBody().write(ok ? body : new byte[0]);
            exchange.close();
        });
        proxy.start();
        ConfigParameter config = new ConfigParameter(1);
        // Host and port are set separately; only the user name is configured, so the password has
        // to come from the dialog.
        config.set("ArFDProxyName", "http://127.0.0.1");
        config.set("ArFDProxyPort", String.valueOf(proxy.getAddress().getPort()));
        config.set("ArFDProxyUser", "mario");
        // As ArubaSignPanel.initConfig registers it.
        config.getNetConf().setProxyauthenticator(new CmsDecryptor(config));

        // Nothing needs to listen on port 9, since only the proxy ever sees the request; failures
        // come back as text so the final assertEquals shows them.
        CompletableFuture<String> page = CompletableFuture.supplyAsync(() -> {
            try (InputStream in = new URL("http://127.0.0.1:9/tsa").openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return e.toString();
            }
        });
        frmProxyLogin login = null;
        // Polls every 50 ms for up to 200 rounds, about ten seconds, for a showing frmProxyLogin.
        for (int i = 0; i < 200 && login == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof frmProxyLogin) {
                    login = (frmProxyLogin) window;
                }
            }
        }
        // Copied into an effectively final variable for the lambda; if no dialog appeared it is
        // null and the next line fails.
        frmProxyLogin dialog = login;
        assertEquals("mario", dialog.userField.getText());
        // The password is set and OK pressed on the event dispatch thread, where Swing components
        // are handled.
        EventQueue.invokeAndWait(() -> {
            dialog.passwordField.setText("segreta");
            dialog.okButtonActionPerformed(null);
        });
        // Waits up to ten seconds for the body of the retried request.
        assertEquals("proxy http://127.0.0.1:9/tsa", page.get(10, TimeUnit.SECONDS));
    }
}
