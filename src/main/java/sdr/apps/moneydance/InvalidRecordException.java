package sdr.apps.moneydance;

/**
 * Exception thrown by register items when new instance cannot be created
 * from some string
 */
public class InvalidRecordException
	extends Exception
{
	/**
	 * The reason text is what the caller gets back from getMessage.
	 */
	public InvalidRecordException(String reason) {
		super(reason);
	}
}
