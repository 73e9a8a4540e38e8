package sdr.apps.moneydance;

import java.util.Date;

import sdr.lang.Currency;

/**
 * The basic transaction: an id, a date and an amount. Every field starts non-null.
 */
public class Transaction
{
  /** Id given by the register; below 0 until then, which marks a new transaction */
  public int id = -1;

  /** Date of the transaction */
  public Date date = new Date();

  /** Amount of the transaction, negative for a debit */
  public Currency amount = new Currency();
}
