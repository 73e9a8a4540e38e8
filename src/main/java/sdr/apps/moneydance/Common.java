package sdr.apps.moneydance;

import java.text.SimpleDateFormat;

/**
 * Application-wide shared tidbits of functionality
 */
public class Common {

	/**
	 * SimpleDateFormat is not thread-safe, and this single shared instance is meant for use from
	 * one thread at a time.
	 */
	public static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Stays null until the application sets it. Dialogs that centre on it catch the resulting
	 * exception.
	 */
	public static Main controller = null;

}
