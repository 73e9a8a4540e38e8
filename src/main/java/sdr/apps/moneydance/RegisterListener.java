package sdr.apps.moneydance;

import sdr.lang.Currency;

/**
 *  A Listener for register events.
 */
public interface RegisterListener {

  /**
   * Called when a transaction has been removed
   * @param id  The ID of the transaction removed
   */
  public void registerItemRemoved(int id);

  /**
   * Called when a transaction has been added
   * @param transaction  The transaction
   */
  public void registerItemAdded(RegisterTransaction transaction);

  /**
   * Called when a transaction has been modified
   * @param transaction  The transaction
   */
  public void  registerItemModified(RegisterTransaction transaction);

  /**
   * Called when the balances have been recalculated
   * @param balance  The new balance
   * @param newClearedBalance  The new cleared balance
   * @param newFutureBalance  The future balance up to the last item
   */
  public void registerBalanceUpdated(Currency balance, Currency newClearedBalance, Currency newFutureBalance);

  /**
   * Called when the cleared flag of a transaction has been changed
   * @param trans  The changed transaction
   */
  public void registerItemClearedFlagUpdated(RegisterTransaction trans);

  /**
   * Called when the register is being closed
   */
  public void registerClosing();

}
