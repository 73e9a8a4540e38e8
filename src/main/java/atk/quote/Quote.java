package atk.quote;

import atk.util.StreamTable;

/**
 * One stock quote, copied from a table with the keys "SYM", "Last Trade", "Volume" and "Change".
 */
public class Quote {

	public String symbol;
	public double last;
	public long volume;
	public double change;

	public Quote(StreamTable table) {
		symbol = (String)table.get("SYM");
		last = number(table.get("Last Trade"));
		volume = (long)number(table.get("Volume"));
		change = number(table.get("Change"));
	}

	// a missing value reads as 0
	private static double number(Object value) {
		if (value == null)
			return 0;
		return Double.parseDouble(String.valueOf(value).trim());
	}
}
