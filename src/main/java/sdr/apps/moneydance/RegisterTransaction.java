/*
 * Extends Transaction with what a register row needs: entry date, check number, payee text and
 * address, category, cleared flag and splits. Every field starts non-null, so RegisterList can
 * call trim and toString on them directly.
 */
package sdr.apps.moneydance;

import java.util.Date;

/**
 * Stores all the transaction information
 */
public class RegisterTransaction
  extends Transaction
{
  /** Date Transaction entered */
  public Date date2 = new Date();

  /** Check Number */
  public String checkNum = "";

  /** Description for payee */
  public String description = "";

  /** Payee address */
  public String payeeAddress = "";

  /** Category of transaction */
  public CategoryItem category = new CategoryItem("N/A", "", false, false);

  /** Cleared status flag */
  public char cleared = ' ';

  /** An array of TransactionSplit objects */
  public TransactionSplit[] splits = new TransactionSplit[0];


  /**
   * Prints out object in a format for debugging
   */
  public String toString() {
    // Debug text; it leaves out payeeAddress and splits.
    return "id="+id+", date="+date+", date2="+date2+", checkNum="
         + checkNum+", desc="+description+", cat="+category
         + ", amount="+amount+", cleared="+cleared;
  }

}
