/*
 * Checks how Currency parses text into cents and how it prints plain and grouped dollar amounts.
 */
package sdr.lang;

import static org.junit.Assert.*;

import org.junit.Test;

public class CurrencyTest {

    private long cents(String s) throws Exception {
        return new Currency(s).getValue();
    }

    @Test
    public void parsesAmountsWithJunkSignsAndShortFractions() throws Exception {
        assertEquals(3423, cents("34.23 $"));
        assertEquals(-305, cents("-3.05"));
        // A one-digit fraction means tenths, so 1.5 is 150 cents; a third fraction digit is
        // dropped, not rounded, so 1.239 is 123.
        assertEquals(150, cents("1.5"));
        assertEquals(123, cents("1.239"));
        assertEquals(123456, cents("$1,234.56"));
        assertEquals(50, cents(".5"));
        // Text without digits such as abc gives zero, but a bare minus sign throws
        // CurrencyFormatException.
        assertEquals(0, cents("abc"));
        try {
            new Currency("-");
            fail();
        } catch (CurrencyFormatException expected) {
        }
    }

    @Test
    public void toStringAndToFancyString() {
        assertEquals("-1.50", new Currency(-150).toString());
        assertEquals("0.05", new Currency(5).toString());
        assertEquals("$ 1,234,567.89", new Currency(123456789).toFancyString());
        // In the grouped form the sign follows the "$ " prefix, and amounts under a dollar keep
        // their leading 0.
        assertEquals("$ -123,456.78", new Currency(-12345678).toFancyString());
        assertEquals("$ -123.00", new Currency(-12300).toFancyString());
        assertEquals("$ -0.50", new Currency(-50).toFancyString());
        assertEquals("$ -0.01", new Currency(-1).toFancyString());
        assertEquals("$ 0.00", new Currency(0).toFancyString());
    }
}
