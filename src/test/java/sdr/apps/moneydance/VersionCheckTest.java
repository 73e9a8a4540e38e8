/*
 * Serves version records from a local HTTP server on port 80 and launches the app through
 * AppDriver's helpers. The test then fires the version-check menu item three times: first with an
 * older-version record that opens the upgrade window, then with a record naming the running
 * version, then with the server stopped. A hosts file installed in a static block sends the app's
 * host-name lookups to this machine, and the handler replies with whatever record the test last
 * stored.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.TextArea;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Help > Check Version Info against a version server on port 80 of this machine, the app's host
 * name pointed here as the README's hosts line does.
 */
public class VersionCheckTest {

    static {
        // The JDK reads jdk.net.hosts.file when it sets up name resolution, so the property is set
        // in the static initializer, before the test does any lookup.
        try {
            File hosts = File.createTempFile("hosts", "");
            FileWriter w = new FileWriter(hosts);
            w.write("127.0.0.1 ledgerapp.example localhost\n");
            w.close();
            System.setProperty("jdk.net.hosts.file", hosts.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; swapping
     * it changes the reply to the next request.
     */
    private volatile byte[] record;

    @After
    public void tearDown() throws Exception {
        if (server != null)
            server.stop(0);
        closeAll();
    }

    @Test
    public void checkVersionReportsAnOldVersionTheCurrentOneOrAnError() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/products/versions/" + Main.APPLICATION_NAME, ex -> {
            ex.sendResponseHeaders(200, record.length);
            OutputStream out = ex.getResponseBody();
            out.write(record);
            out.close();
        });
        server.start();
        // the record the stand-in in stubs/ serves
        record = Files.readAllBytes(Paths.get("stubs/version-server/products/versions", Main.APPLICATION_NAME));
        new File(newHome(), ".moneydance").mkdirs();
        Files.write(new File(dataDir(), "config.dict").toPath(),
                "{ \"check_version_at_startup\" = \"n\" }".getBytes());
        start();

        fire(frame.checkVersionMenuItem);
        UpgradeWindow upgrade = waitFor(UpgradeWindow.class, "Upgrade Alert!");
        String text = labels(upgrade);
        assertTrue(text, text.startsWith("You are running version: 0.9\nThe latest version is 1.0\n"));
        assertTrue(text, text.contains("--> Export to QIF and tab-delimited text\n"));
        assertTrue(find(upgrade, TextArea.class, null).getText().startsWith("Version 1.0 of the ledger.\n"));
        click(upgrade, "OK");
        waitGone(upgrade);

        // 0.9 is the version the upgrade text reports as running, so this record names no newer
        // one.
        record = "{ \"current_version\" = \"0.9\" }".getBytes();
        fire(frame.checkVersionMenuItem);
        assertEquals("You have the most current version", alert());

        // With nothing listening on the port, the lookup fails and the app must report an error
        // instead.
        server.stop(0);
        server = null;
        fire(frame.checkVersionMenuItem);
        assertEquals("Error looking up latest version", alert());
    }
}
