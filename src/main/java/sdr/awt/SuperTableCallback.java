/*
 * Receives a SuperTable's click reports with the clicked row index.
 */
package sdr.awt;

public interface SuperTableCallback {
	public void singleClick(SuperTable superTable, int itm);
	public void doubleClick(SuperTable superTable, int itm);
}
