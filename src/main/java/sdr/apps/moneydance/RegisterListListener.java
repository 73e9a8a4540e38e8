package sdr.apps.moneydance;

/**
 * Listens for an event in the register.
 */

public interface RegisterListListener {

  /**
   * Called when a new transaction was selected in a RegisterList
   */
  public void transactionSelected(int id);

}
