/*
 * Reads and writes a brace-and-quote text form of nested tables and vectors. The parse state is
 * the text and pos fields. readFrom sets that state and then descends through readTable, readValue
 * and readString, which all move the one cursor through next and expect. Nested tables and vectors
 * come back as new StreamTable and StreamVector objects. writeToFile goes the other way through
 * the static write, which recurses on the type of each value.
 */
package atk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable with a small text form: { "key" = value ... }, where a value is a quoted string
 * (backslash escapes), a table, or a vector [ value ... ]. Other values are written as strings.
 */
public class StreamTable extends Hashtable {

	/**
	 * This parse state is shared by every read method and is only valid after readFrom sets it;
	 * nested tables built in readValue are filled through this instance's cursor, not their own.
	 */
	private String text;
	private int pos;

	/**
	 * Adds the entries of the table in s; malformed text throws an IOException.
	 */
	public void readFrom(String s) throws IOException {
		text = s;
		pos = 0;
		// Entries are put into this table without clearing it first, so keys already present stay
		// unless the text repeats them.
		readTable(this);
		skipSpace();
		if (pos < text.length())
			throw error("text after the table");
	}

	public void readFromFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			readFrom(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
	}

	public void writeToFile(File file) throws IOException {
		StringBuffer b = new StringBuffer();
		write(b, this, "");
		b.append('\n');
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(b.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void write(StringBuffer b, Object value, String indent) {
		if (value instanceof Hashtable) {
			b.append("{\n");
			Hashtable table = (Hashtable)value;
			for (Enumeration en = table.keys(); en.hasMoreElements();) {
				Object key = en.nextElement();
				b.append(indent).append("  ");
				// Keys always go out as quoted strings, so a key of any type reads back as a
				// String.
				write(b, String.valueOf(key), indent + "  ");
				b.append(" = ");
				write(b, table.get(key), indent + "  ");
				b.append('\n');
			}
			b.append(indent).append('}');
		}
		else if (value instanceof Vector) {
			b.append('[');
			for (Enumeration en = ((Vector)value).elements(); en.hasMoreElements();) {
				b.append(' ');
				write(b, en.nextElement(), indent);
			}
			b.append(" ]");
		}
		else {
			// Any value other than a table or a vector is written through String.valueOf, so a
			// number written here reads back as a String.
			b.append('"').append(StringUtils.encode(String.valueOf(value)).replace("\"", "\\\"")).append('"');
		}
	}

	private void readTable(Hashtable table) throws IOException {
		expect('{');
		while (!next('}')) {
			String key = readString();
			expect('=');
			table.put(key, readValue());
		}
	}

	private Object readValue() throws IOException {
		skipSpace();
		// Looks for '{' without consuming it, because readTable expects that brace itself.
		if (pos < text.length() && text.charAt(pos) == '{') {
			StreamTable table = new StreamTable();
			readTable(table);
			return table;
		}
		if (next('[')) {
			StreamVector vector = new StreamVector();
			while (!next(']'))
				vector.addElement(readValue());
			return vector;
		}
		return readString();
	}

	private String readString() throws IOException {
		expect('"');
		StringBuffer b = new StringBuffer();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"')
				return b.toString();
			if (c == '\\') {
				// A backslash as the last character leaves the loop and is reported as an
				// unterminated string.
				if (pos >= text.length())
					break;
				// Only n and t are translated; any other escaped character, such as a quote or a
				// backslash, is kept as itself.
				c = text.charAt(pos++);
				if (c == 'n')
					c = '\n';
				else if (c == 't')
					c = '\t';
			}
			b.append(c);
		}
		throw error("unterminated string");
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	// true and skipped when c comes next; throws at the end of the text
	private boolean next(char c) throws IOException {
		skipSpace();
		// Throwing here is what stops a table or vector with no closing bracket from looping
		// forever.
		if (pos >= text.length())
			throw error("unexpected end");
		if (text.charAt(pos) != c)
			return false;
		pos++;
		return true;
	}

	private void expect(char c) throws IOException {
		if (!next(c))
			throw error("expected '" + c + "'");
	}

	private IOException error(String what) {
		return new IOException("StreamTable: " + what + " at " + pos);
	}
}
