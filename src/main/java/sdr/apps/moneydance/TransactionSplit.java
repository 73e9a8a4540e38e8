/*
 * Holds one split of a transaction. The id stays -1 until it is assigned, and description,
 * category and amount get fresh defaults from resetFields. resetFields leaves id unchanged.
 */
package sdr.apps.moneydance;

import sdr.lang.Currency;

/**
 * Stores a transaction split
 */
public class TransactionSplit  {

  /**
   * Constructor
   */
  public TransactionSplit() {
    resetFields();
  }

  /** Internal ID.  Set to -1 until its been set */
  public int id = -1;

  /** Description for payee */
  public String description;

  /** Category of transaction */
  public CategoryItem category;

  /** Amount of the split */
  public Currency amount;

  /**
   * Resets all fields to their defaults
   */
  public void resetFields() {
    description = "";
    category = new CategoryItem("N/A", "", false, false);
    amount = new Currency(0L);
  }

  /**
   * Prints out values of all fields
   */
  public String toString() {
    return "id="+id+", desc="+description+", cat="+category+", amount="+amount;
  }



}
