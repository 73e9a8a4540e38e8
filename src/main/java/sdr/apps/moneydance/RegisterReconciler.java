/*
 * Holds the register to reconcile, with its beginning and target balances; the constructor only
 * stores these three values.
 */
package sdr.apps.moneydance;

import sdr.lang.Currency;

/**
 * Handles reconciling Register objects
 */

public class RegisterReconciler {

  private Register register;
  Currency beginBalance, targetBalance;

  /**
   * Constructor
   */
  public RegisterReconciler(Register register, 
                            Currency beginBalance, 
                            Currency targetBalance)
  {
    this.register = register;
    this.beginBalance = beginBalance;
    this.targetBalance = targetBalance;
  }
}
