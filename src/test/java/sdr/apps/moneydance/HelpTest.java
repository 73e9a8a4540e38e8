/*
 * Opens the About box and the Help window from the Help menu and checks their text, then closes
 * Help through a window-closing event.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.event.WindowEvent;

import org.junit.AfterClass;
import org.junit.Test;

/** Help > About and Help > Help. */
public class HelpTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    @Test
    public void aboutAndHelpShowTheirText() throws Exception {
        start();
        fire(frame.aboutMenuItem);
        // About is shown as an AlertDialog with its own title, and alert() then returns its text.
        assertEquals("About Moneydance", waitFor(AlertDialog.class, null).getTitle());
        assertTrue(alert().contains("(0.9)"));

        fire(frame.helpMenuItem);
        HelpWindow help = waitFor(HelpWindow.class, "Money-Dance Help");
        assertTrue(find(help, TextArea.class, null).getText().contains("\"spin\" the date"));
        // The close event is sent on the event thread, the same path as the window's close box.
        EventQueue.invokeLater(() -> help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING)));
        waitGone(help);
        // Closing must dispose the window, not just hide it.
        assertFalse(help.isDisplayable());
    }
}
