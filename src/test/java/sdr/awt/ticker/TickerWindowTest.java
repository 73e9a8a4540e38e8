/*
 * Opens ticker windows and checks three things: the quotes TickerWindow.main loads, that the
 * threads moving a ticker stop when its window is disposed and start again when it is shown, and
 * how a single StockTickerItem is painted. Thread activity is found by scanning every live
 * thread's stack for Ticker.run and polling until it matches. tearDown disposes every open window
 * so no ticker outlives its test.
 */
package sdr.awt.ticker;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import atk.quote.Quote;
import atk.util.StreamTable;

public class TickerWindowTest {

    @After
    public void tearDown() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    private static boolean has(BufferedImage img, Color c) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == c.getRGB())
                    return true;
        return false;
    }

    private static BufferedImage render(StockTickerItem item, boolean horizontal) {
        BufferedImage img = new BufferedImage(220, 100, BufferedImage.TYPE_INT_RGB);
        item.render(img.getGraphics(), horizontal, 220, horizontal ? 20 : 100);
        return img;
    }

    @Test
    public void theWindowTicksTheQuotesItWasGiven() throws Exception {
        TickerWindow.main(new String[0]);
        TickerWindow window = null;
        for (Window w : Window.getWindows())
            if (w instanceof TickerWindow && w.isShowing())
                window = (TickerWindow)w;
        assertNotNull(window);
        // items is a private field of Ticker, read through reflection; its StockTickerItems are
        // listed in their stored order.
        Field f = Ticker.class.getDeclaredField("items");
        f.setAccessible(true);
        Vector items = (Vector)f.get(window.getTicker());
        StringBuilder b = new StringBuilder();
        for (Object o : items) {
            Quote q = ((StockTickerItem)o).quote;
            b.append(q.symbol).append(' ').append(q.last).append(' ').append(q.volume).append(' ');
        }
        assertEquals("MCIC 41.25 3000000 MSFT 323.0 90000000 NSCP 19.23 1000000 SUNW 54.75 1500000 ", b.toString());
    }

    /** How many threads are moving a ticker now. */
    private static int tickerThreads() {
        // Counts stack frames of Ticker.run across all live threads; callers only test whether the
        // count is above zero.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals(Ticker.class.getName()) && e.getMethodName().equals("run"))
                    n++;
        return n;
    }

    private static void waitForTickerThreads(boolean some) throws Exception {
        // Polls at most 40 times, 100 ms apart, about four seconds in all, then asserts the wanted
        // state either way.
        for (int i = 0; i < 40 && (tickerThreads() > 0) != some; i++)
            Thread.sleep(100);
        assertEquals(some, tickerThreads() > 0);
    }

    @Test
    public void theTickerStopsWhenItsWindowIsClosedAndMovesAgainWhenShown() throws Exception {
        TickerWindow window = new TickerWindow(TickerWindow.TOP, false);
        window.setVisible(true);
        waitForTickerThreads(true);
        window.dispose();
        waitForTickerThreads(false);
        // Showing the window again after dispose must start its ticker threads again.
        window.setVisible(true);
        waitForTickerThreads(true);
        window.dispose();
        waitForTickerThreads(false);
    }

    @Test
    public void anItemDrawsItsValuesWithTheChangeInGreenOrRed() {
        StreamTable t = new StreamTable();
        t.put("SYM", "MSFT");
        t.put("Last Trade", "323");
        t.put("Volume", "100");
        // Without a Change value the item draws in yellow and green, never red, in both layouts; a
        // change of -2.5 turns it red with no green.
        for (boolean horizontal : new boolean[] { true, false }) {
            BufferedImage up = render(new StockTickerItem(new Quote(t)), horizontal);
            assertTrue(has(up, Color.yellow) && has(up, Color.green) && !has(up, Color.red));
        }
        t.put("Change", "-2.5");
        BufferedImage down = render(new StockTickerItem(new Quote(t)), true);
        assertTrue(has(down, Color.red) && !has(down, Color.green));
    }
}
