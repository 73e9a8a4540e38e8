package sdr.apps.moneydance;

/**
 * Listens for an event in a split list.
 */

public interface SplitListListener {

  /**
   * Called when a split was selected in a SplitList
   */
  public void splitSelected(int splitID);

}
