/*
 * Shows a one-column SuperTable in a frame on the event thread and fills it with thirty rows. It
 * checks that a selection moves with its row when an earlier row is deleted, and that a click
 * after clearing a scrolled table selects the refilled first row.
 */
package sdr.awt;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;

import org.junit.Test;

/** Rows, selection and scrolling of the table the app's lists are made of. */
public class SuperTableTest {

    private static String[] row(String s) {
        return new String[] { s };
    }

    @Test
    public void selectionFollowsItsRowAndAClearedTableShowsItsFirstRows() throws Exception {
        Frame f = new Frame();
        SuperTable t = new SuperTable(new String[] { "Name" });
        try {
            EventQueue.invokeAndWait(() -> {
                f.add(t);
                f.setSize(200, 150);
                f.setVisible(true);
            });
            for (int i = 0; i < 30; i++)
                t.addItem(row("r" + i));
            // Deleting row 2 moves r5 from index 5 to 4, and the selection must move with it.
            t.selectItem(5);
            t.deleteItem(2);
            assertEquals("r5", t.getItem(t.selected())[0]);

            EventQueue.invokeAndWait(() -> {
                t.paint(t.getGraphics());
                // Scrolling to row 28 before clear() means the click below reaches row 0 only if
                // clearing brought the view back to the top.
                t.makeVisible(28);
                t.clear();
                t.addItem(row("a"));
                t.addItem(row("b"));
                // a click on the first row of the refilled table
                int y = t.in.top + t.th + 2;
                t.mouseDown(new Event(t, 0, Event.MOUSE_DOWN, 5, y, 0, 0), 5, y);
            });
            assertEquals(0, t.selected());
        } finally {
            f.dispose();
        }
    }
}
