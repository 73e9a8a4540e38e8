/*
 * Runs two command-line entry points with System.out or System.err swapped for a buffer and checks
 * what they print.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The amount parser command, and Main's arguments. */
public class CommandLineTest {

    /**
     * Returns what r printed to the chosen stream; the finally block restores the old stream even
     * if r throws, so later tests still print normally.
     */
    private String run(Runnable r, boolean err) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PrintStream old = err ? System.err : System.out;
        if (err) System.setErr(new PrintStream(b)); else System.setOut(new PrintStream(b));
        try {
            r.run();
        } finally {
            if (err) System.setErr(old); else System.setOut(old);
        }
        return b.toString();
    }

    @Test
    public void testPrintsTheParsedAmountOrTheParseError() {
        // Test here is the app's own class, written in full to keep it apart from JUnit's Test
        // annotation; a lone minus sign must end in a parse error on System.err.
        assertTrue(run(() -> sdr.apps.moneydance.Test.main(new String[] { "34.23 $" }), false)
                .contains("Currency val=34.23"));
        assertTrue(run(() -> sdr.apps.moneydance.Test.main(new String[] { "-" }), true)
                .contains("Exception parsing currency"));
    }

    @Test
    public void mainPrintsTheUsageForAnUnknownArgumentAndStartsNothing() {
        String err = run(() -> Main.main(new String[] { "-d", "-x" }), true);
        assertTrue(err, err.contains("Usage: java sdr.apps.moneydance.Main [-d]"));
        // The unknown -x after -d prints the usage and leaves Common.controller null, so no app
        // was started.
        assertNull(Common.controller);
    }
}
