/*
 * Callback giving the clicked transaction id and its list.
 */
package sdr.apps.moneydance;

public interface ReconciliationListListener {

	public void transactionSelected(int id, ReconciliationList list);
}
