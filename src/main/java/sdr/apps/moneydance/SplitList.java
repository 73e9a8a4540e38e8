/*
 * Lists a transaction's splits in a four-column SuperTable and keeps the TransactionSplit objects
 * in a Vector whose order matches the table rows. The constructor copies the given array and fills
 * the table. removeItem, updateItem and appendItem change the row and the Vector entry at the same
 * index. Rows are found by each split's id field, and a single click reports that row's id to each
 * SplitListListener.
 */
package sdr.apps.moneydance;

import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import sdr.awt.AwtUtil;
import sdr.awt.SuperTable;
import sdr.awt.SuperTableCallback;

/**
 * A list of Split items
 */

public class SplitList
  extends Panel
  implements SuperTableCallback
{
  private SuperTable splitList;

  /**
   * Element i is the split shown in row i; every change updates both.
   */
  private Vector splits;
  private Vector listeners = new Vector();

  /**
   * Constructor
   */
  public SplitList(TransactionSplit[] splits) {
    // Populate items
    this.splits = new Vector();

    // Parse array
    if(splits != null) {
      // A null array gives an empty list. Only references are copied, so the split objects are
      // shared with the caller's array.
      for(int i=0; i < splits.length; i++)
        this.splits.addElement(splits[i]);
    } // if splits != null

    // Various
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);

    // Create list of fields
    String[] fields = { "Description",
                        "Category",
                        "Debit",
                        "Credit"};

    // Create scrollable list
    splitList = new SuperTable(fields, this);

    gb.setConstraints(splitList, 
      AwtUtil.getConstraints(0,0, 1.0f, 1.0f, 1, 1, 
      true, true));

    add(splitList);

    // Set Field widths
    setFieldWidths();
    // Filling runs only after the table exists and its widths are set.
    resynchList();
  }


  /**
   * Reloads the displayed list from the splits collection
   */
  private synchronized void resynchList()
  {
    // Holds the splits Vector's lock while clearing and refilling the rows.
    synchronized(splits) {
      splitList.clear();

      for(int i=0; i < splits.size(); i++)
        splitList.addItem( getListArray( (TransactionSplit) splits.elementAt(i) ) );
    }
  }

  /**
   * Deselects the current transaction
   */
  public void deselectCurrentTransaction() {
    // A negative result means no row is selected.
    int selected = splitList.selected();
    if(selected < 0) {
      // No previous transaction selected
      return;
    }

    // Deselect
    splitList.deselect(selected);
  }


  //-----------------------------------------------
  //-- Private Methods
  //-----------------------------------------------

  /**
   * Returns the index for an id
   */
  private synchronized int getIndexForId(int id) {
    // Search for item
    for(int i=0; i < splits.size(); i++) {
      // The first match wins. Unassigned splits all have id -1, so a lookup of -1 finds the first
      // of them.
      TransactionSplit curItem = (TransactionSplit) splits.elementAt(i);

      if(curItem.id == id) {
        return i;
      } // if id matches
    } // for all items

    // Not found
    return -1;
  }


  /**
   * Returns the id for a row
   */
  private synchronized int getIdForIndex(int index) {
    // Only the upper bound is checked here; singleClick drops negative rows before calling.
    if(splits.size() <= index)
       return -1;

    // Otherwise
    return ((TransactionSplit) splits.elementAt(index)).id;
  }




  /**
   * Removes an item from the list
   */
  public synchronized void removeItem(int id) {
    // An unknown id leaves both the table and the Vector unchanged.
    int index = getIndexForId(id);
    if(index >= 0) {
      // Remove from display
      splitList.deleteItem(index);

      // Remove from Collection
      splits.removeElementAt(index);
    }
  }


  /**
   * Updates an item in the table
   */
  public void updateItem(TransactionSplit newItem) {
    // Both the row text and the stored object are replaced, so getSplitById then returns newItem.
    int index = getIndexForId(newItem.id);
    if(index < 0) { 
      Main.printDebug(0, "Error:  updateItem called on item that was not in the list!!");
      return;
    }

    // Modify display
    splitList.replaceItem( getListArray(newItem), index);

    // Modify internal collection
    splits.setElementAt(newItem, index);
  }


  /**
   * Adds a SplitListListener to this list
   */
  public void addSplitListListener(SplitListListener l) {
    // Null listeners are ignored.
    if(l == null)
      return;

    listeners.addElement(l);
  }

  //-----------------------------------------------------------------
  //-- Private Methods
  //-----------------------------------------------------------------

  /**
   * Appends an item to the list
   */
  public synchronized void appendItem(TransactionSplit newItem) {
    // Always appends at the end; no ordering is applied.
    splitList.addItem( getListArray(newItem) );
    splits.addElement(newItem);
  }


  /**
   * Sets the field widths to appropriate values
   */
  private void setFieldWidths() {
    // Set widths
    float[] widths = {0.50f,
                      0.20f,
                      0.15f,
                      0.15f };

    // The fractions add up to 1.00, one per column, in field order.
    splitList.setWidths(widths);

    // Set alignments
    int[] aligns= {2,
                   2,
                   1,
                   1};

    // One entry per column, in the same order as fields.
    splitList.setAlignments(aligns);
  }


  /**
   * Gets an array of Strings from a Transaction item
   */
  private String[] getListArray(TransactionSplit item) {
    // For example, a negative amount shows its negation under Debit and 0.00 under Credit; zero or
    // more shows under Credit.
    String[] vals = {
      item.description,
      item.category.toString(),
      (item.amount.getValue() < 0 ? String.valueOf(item.amount.negate()) : "0.00" ),
      (item.amount.getValue() < 0 ? "0.00" : String.valueOf(item.amount) )
    };

    return vals;
  }


  /**
   * Returns the TransactionSplit with the specified id, or
   * null if none exists.
   */
  public synchronized TransactionSplit getSplitById(int id) {
    // Search for transaction
    int index = getIndexForId(id);
    // Null tells callers the id is not listed.
    if(index < 0) {
      return null;
    }

    return (TransactionSplit) splits.elementAt(index);
  }


  /**
   * Returns an enumeration of all splits
   */
  public Enumeration getAllSplits() {
    // Enumerates the live Vector, so appends or removals made during iteration are reflected in
    // it.
    return splits.elements();
  }



  //-----------------------------------------------------------------------
  //-- Methods implemented from SuperTableCallback
  //-----------------------------------------------------------------------

  public void singleClick(SuperTable table, int row) {
    // Clicks with no row are ignored.
    if(row < 0)
      return;

    // A row past the end yields -1, which is still sent to the listeners.
    int id = getIdForIndex(row);

    // Notify all listeners
    Enumeration e = listeners.elements();

    // Listeners are notified in the order they were added.
    while(e.hasMoreElements() ) {
      SplitListListener l = (SplitListListener) e.nextElement();
      l.splitSelected(id);
    } // while more listeners

  }

  /**
   * Double clicks are ignored.
   */
  public void doubleClick(SuperTable table, int row) { }

}
