/*
 * A command-line check that parses the first argument as a Currency and prints it, or prints the
 * parse exception to standard error. With no argument it prints its usage.
 */
package sdr.apps.moneydance;

import sdr.lang.Currency;
import sdr.lang.CurrencyFormatException;

public class Test {

  public static void main(String args[]) {
    if (args.length < 1) {
      System.err.println("Usage: Test <amount>");
      return;
    }
    System.out.println("arg[0]="+args[0]);
    try {
      Currency val = new Currency(args[0]);
      System.out.println("Currency val="+val);

    } catch (CurrencyFormatException c) {
      System.err.println("Exception parsing currency: "+c);
    }
  }


}
