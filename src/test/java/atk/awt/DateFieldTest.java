/*
 * Checks DateField's parsing against a yyyy/MM/dd format and its plus and minus keys, sending the
 * typed keys on the event thread.
 */
package atk.awt;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class DateFieldTest {

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd");

    private void type(DateField f, char c) throws Exception {
        // invokeAndWait makes the key handler finish before the test reads the text.
        EventQueue.invokeAndWait(() -> f.dispatchEvent(
                new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
    }

    @Test
    public void parsesItsFormatAndGivesNullForOtherText() throws Exception {
        DateField f = new DateField(FORMAT);
        f.setDate(FORMAT.parse("2024/02/29"));
        assertEquals("2024/02/29", f.getText());
        assertEquals(FORMAT.parse("2024/02/29"), f.getDate());
        // Text in any other layout, and empty text, give null from getDate rather than an
        // exception.
        f.setText("29 Feb 2024");
        assertNull(f.getDate());
        f.setText("");
        assertNull(f.getDate());
    }

    @Test
    public void plusAndMinusSpinTheDateOneDayWhenEditable() throws Exception {
        Frame frame = new Frame();
        DateField f = new DateField(FORMAT, 12);
        frame.add(f);
        frame.pack();
        frame.setVisible(true);
        try {
            f.setText("2024/02/28");
            // From 2024/02/28, two steps forward cross the leap day, first to 02/29 and then to
            // 03/01; one step back returns to 02/29.
            type(f, '+');
            type(f, '+');
            assertEquals("2024/03/01", f.getText());
            type(f, '-');
            assertEquals("2024/02/29", f.getText());
            // Once the field is not editable, the minus key is still consumed, but spin leaves the
            // date unchanged.
            f.setEditable(false);
            type(f, '-');
            assertEquals("2024/02/29", f.getText());
        } finally {
            frame.dispose();
        }
    }
}
