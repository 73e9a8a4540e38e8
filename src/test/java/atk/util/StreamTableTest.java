/*
 * Checks StreamTable by a file round trip, by parsing a literal record, and with malformed inputs
 * that must each throw.
 */
package atk.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class StreamTableTest {

    @Test
    public void whatWriteToFileWritesReadFromFileReadsBack() throws Exception {
        StreamTable t = new StreamTable();
        t.put("plain", "y");
        // Quotes, backslashes, a newline and a tab all pass through the escapes and compare equal
        // after reading back.
        t.put("escaped", "a \"quote\", a \\ and\na new line\tand a tab");
        StreamVector v = new StreamVector();
        v.addElement("one");
        StreamTable inner = new StreamTable();
        inner.put("k", "v");
        v.addElement(inner);
        t.put("list", v);
        File f = File.createTempFile("config", ".dict");
        t.writeToFile(f);

        StreamTable back = new StreamTable();
        back.readFromFile(f);
        assertEquals(t, back);
        // Vectors must read back as StreamVector, not only with equal contents.
        assertTrue(back.get("list") instanceof StreamVector);
    }

    @Test
    public void readFromParsesTheVersionRecordForm() throws Exception {
        StreamTable t = new StreamTable();
        t.readFrom("{ \"current_version\" = \"1.0\"\n \"new_features\" = [ \"a\" \"b\" ] }");
        assertEquals("1.0", t.get("current_version"));
        assertEquals(2, ((StreamVector)t.get("new_features")).size());
    }

    @Test
    public void malformedTextAndMissingFilesThrow() {
        // In order: empty text, a missing '=', a missing closing brace, an unterminated string, an
        // unquoted key, text after the table, and a vector closed by '}' instead of ']'.
        String[] bad = { "", "{ \"a\" \"b\" }", "{ \"a\" = \"b\"", "{ \"a\" = \"b }", "{ a = \"b\" }",
                "{ } x", "{ \"a\" = [ \"b\" }" };
        for (String s : bad) {
            try {
                new StreamTable().readFrom(s);
                fail("parsed: " + s);
            } catch (IOException expected) {
            }
        }
        try {
            new StreamTable().readFromFile(new File("no such file"));
            fail();
        } catch (IOException expected) {
        }
    }
}
