/*
 * Builds two quotes from one table to check that Quote copies the values when it is built and
 * reads a missing number as zero.
 */
package atk.quote;

import static org.junit.Assert.*;

import org.junit.Test;

import atk.util.StreamTable;

public class QuoteTest {

    @Test
    public void copiesTheValuesWhenBuiltAndTakesAMissingChangeAsZero() {
        StreamTable table = new StreamTable();
        table.put("SYM", "MSFT");
        table.put("Last Trade", "41.25");
        table.put("Volume", "90000000");
        Quote q = new Quote(table);
        // Changing the table after q is built must not alter q, which still reports MSFT with a
        // change of 0.
        table.put("SYM", "SUNW");
        table.put("Change", "-1.5");
        Quote q2 = new Quote(table);

        assertEquals("MSFT", q.symbol);
        assertEquals(41.25, q.last, 0);
        assertEquals(90000000L, q.volume);
        assertEquals(0, q.change, 0);
        assertEquals("SUNW", q2.symbol);
        assertEquals(-1.5, q2.change, 0);
    }
}
