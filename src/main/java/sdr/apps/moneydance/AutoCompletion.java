package sdr.apps.moneydance;

/**
 * Plain holder for a prefix, its completion and a transaction id; they default to empty strings
 * and -1.
 */
public class AutoCompletion {
    public String prefix = "";
    public String completion = "";
    public int transactionID = -1;
}
