/*
 * Runs a local HTTP server to check that getPageForRef returns a 2xx body, and that it throws
 * IOException both for a 404 and for a refused connection.
 */
package atk.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPCommunicatorTest {

    @Test
    public void getsTheBodyOfA2xxPageAndThrowsOtherwise() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every path that starts with /page and echoes the path, so /page/a
        // returns "got /page/a"; /missing has no handler and gets a 404.
        server.createContext("/page", ex -> {
            byte[] body = ("got " + ex.getRequestURI().getPath()).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            assertEquals("got /page/a", HTTPCommunicator.getPageForRef("127.0.0.1", port, "/page/a"));
            try {
                HTTPCommunicator.getPageForRef("127.0.0.1", port, "/missing");
                fail("404 accepted");
            } catch (IOException expected) {
            }
        } finally {
            server.stop(0);
        }
        // Once the server is stopped nothing listens on the port, so the call fails to connect.
        try {
            HTTPCommunicator.getPageForRef("127.0.0.1", port, "/page");
            fail("no server, yet an answer");
        } catch (IOException expected) {
        }
    }
}
