/*
 * Checked exception thrown when text cannot be parsed as a Currency amount.
 */
package sdr.lang;

public class CurrencyFormatException extends Exception {
public CurrencyFormatException()
	{ 
	super ();
	}

public CurrencyFormatException(String msg)
	{ 
	super (msg);
	}

}
