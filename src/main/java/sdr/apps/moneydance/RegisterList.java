/*
 * Shows a register's transactions as rows of an eight-column SuperTable and keeps a parallel
 * Vector of transaction ids, so a row index can be turned into an id and back. resynchList
 * rebuilds both from the register's sorted items, and addItem inserts one item at its sort
 * position. updateItem and removeItem find their row by id. Single clicks become ids that are
 * passed to each RegisterListListener. Every change to the table rows is paired with the same
 * change, at the same index, in itemIDs.
 */
package sdr.apps.moneydance;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import sdr.awt.SuperTable;
import sdr.awt.SuperTableCallback;

/**
 * A list of register items
 */

public class RegisterList
  extends Panel
  implements SuperTableCallback
{
  /**
   * Holds Integer ids in row order: element i is the id of the transaction shown in row i of
   * registerList.
   */
  private Vector itemIDs = new Vector();
  private Register register;
  private SuperTable registerList;

  private Vector listeners = new Vector();

  /**
   * Chooses the ordering that register.sortAscending uses and that addItem compares on; 0 sorts by
   * date.
   */
  int sortBy = Register.DATE;

  //: widths of fields for register List
  int dateWidth = 12;
  int checkNumWidth = 6;
  int descriptionWidth = 40;
  int categoryWidth = 23;
  int clearedFlagWidth = 1;
  int debitWidth = 15;
  int creditWidth = 15;

  /**
   * Constructor
   */
  public RegisterList(Register reg)
  {
    // Kept so resynchList and addItem can fetch sorted items and look up transactions by id.
    register = reg;

    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    // BOTH, together with both weights set to 1.0, lets the table fill the whole panel as it is
    // resized.
    gc.fill = gc.BOTH;
    gc.weighty = 1.0;
    gc.weightx = 1.0;

    // Create list of fields
    String[] fields = { "Date",
			"Check#",
			"Description",
			"Category",
                        "S",
                        "C",
			"Debit",
			"Credit"};

    // Create scrollable list
    registerList = new SuperTable(fields, this);

    // Set widths of fields
    float[] widths = {0.10f,
		      0.07f,
		      0.38f,
		      0.15f,
		      0.05f,
                      0.05f,
		      0.10f,
		      0.10f};

    // The fractions add up to 1.00 and follow the order of the fields array.
    registerList.setWidths(widths);

    // Set alignments of fields
    int[] aligns = {2,
		    2,
		    2,
		    2,
		    3,
		    3,
		    1,
		    1};

    // One entry per column, in the same order as fields.
    registerList.setAlignments(aligns);

    // Add on to panel
    gb.setConstraints(registerList, gc);
    registerList.setShading(true);
    add(registerList);
  }


  /**
   * Reloads entire list from registerItems
   */
  public synchronized void resynchList()
  {
    // This takes the register's monitor, the same lock addItem takes, so an insertion cannot
    // interleave with a rebuild.
    synchronized(register) {
      // Rows and ids are cleared together so that their indexes stay aligned.
      registerList.clear();
      itemIDs.removeAllElements();

      // Sort items according to the current sort option
      Vector items = register.sortAscending(sortBy);

      // Appending in sorted order makes row i show item i.
      for(int i=0; i < items.size(); i++) {
        appendItem( (RegisterTransaction) items.elementAt(i) );
      } // for all items

      // Set the balances of all the items
      register.resynchBalances();
    }
  }

  /**
   * Sets the type of sort to use
   */
  public void sortTransactions(int type) {
    // The selection is remembered by id rather than by row, because the rebuild reorders rows.
    // When nothing is selected, id is -1 and nothing is reselected.
    int id = getSelectedID();

    sortBy = type;
    resynchList();

    if(id >= 0)
      selectID(id);
  }

  //-----------------------------------------------
  //-- Public Methods
  //-----------------------------------------------

  /**
   * Returns the id for a row
   */
  private synchronized int getIDForIndex(int index) {
    // Any index out of range, including the -1 that means no selection, maps to -1.
    if(itemIDs.size() <= index || index < 0)
       return -1;

    return ((Integer) itemIDs.elementAt(index)).intValue();
  }


  /**
   * Returns the index for an id
   */
  private synchronized int getIndexForID(int id) {
    // Search for transaction
    for(int i=0; i < itemIDs.size(); i++) {
      // Linear scan; the first matching entry wins.
      Integer current = (Integer) itemIDs.elementAt(i);
      if(current == null)
        continue;

      if(current.intValue() == id) {
        return i;
      } // if item found
    } // Search for transaction

    // Not found
    return -1;
  }


  /**
   * Deselects current transaction
   */
  public void deselectCurrentTransaction() {
    // A negative result means no row is selected.
    int rowSelected = registerList.selected();

    if(rowSelected < 0) {
      // No previous transaction selected
      return;
    }

    // Deselect
    registerList.deselect(rowSelected);
  }


  /**
   * Makes the item with the specified id visible
   */
  public void makeItemVisible(int id) {
    // An id that is not listed is logged and ignored.
    int index = getIndexForID(id);
    if(index < 0) {
      Main.printDebug(0, "Big Error:  No such item: "+id);
      return;
    }

    registerList.makeVisible(index);
  }


  /**
   * Returns id of selected transaction, or -1 if none selected
   */
  public int getSelectedID() {
    int row = registerList.selected();
    return getIDForIndex(row);
  }


  /**
   * Selects the transaction with the specified ID
   */
  public void selectID(int id) {
    // Selects the row, then scrolls so it is visible; an unknown id does nothing.
    int index = getIndexForID(id);
    if(index < 0)
      return;

    registerList.selectItem(index);
    registerList.makeVisible(index);
  }


  /**
   * Removes an item from the list
   */
  public synchronized void removeItem(int id) {
    // The row and its id are removed at the same index, which keeps the two lists aligned.
    int index = getIndexForID(id);
    if(index < 0)
      return;

    registerList.deleteItem(index);
    itemIDs.removeElementAt(index);
  }


  /**
   * Updates an item in the table
   */
  public void updateItem(RegisterTransaction newItem) {
    // Only the row text changes; itemIDs keeps the same id at the same index.
    int index = getIndexForID(newItem.id);
    if(index < 0) { 
      Main.printDebug(0, "Horrible error:  updateItem called on item that was not in the list!!");
      return;
    }

    registerList.replaceItem( getListArray(newItem), index);
  }


  /**
   * Adds a RegisterListListener to this list
   */
  public void addRegisterListListener(RegisterListListener l) {
    // A listener added twice is notified twice.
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
  private void appendItem(RegisterTransaction newItem) {
    // This does not lock; resynchList calls it while holding the register lock.
    registerList.addItem( getListArray(newItem) );
    itemIDs.addElement(new Integer(newItem.id));
  }

  /**
   * Inserts the item in the right place
   */
  public void addItem(RegisterTransaction newItem) {
    int x;

    // The scan walks from the last row backward and inserts after the first existing item the new
    // one may follow. Example with sortBy DATE: rows dated 1, 3, 5 and a new date 4. At x=2, 5<=4
    // fails; at x=1, 3<=4 holds, so the item is inserted at row 2, giving 1, 3, 4, 5.
    synchronized(register) {
      boolean flag = false;

      for(x = itemIDs.size()-1; x >= 0; x--) {
	boolean found = false;

        Integer currentID = (Integer) itemIDs.elementAt(x);
        // Each existing row's transaction is fetched from the register by its stored id.
        RegisterTransaction currentTransaction = register.getRegisterItemByID(currentID);

        // Check to see if new item should go after current
	if(sortBy == Register.DATE && 
	    // date
	    (currentTransaction.date.getTime() <= newItem.date.getTime()) )
	  found = true;

	else if(sortBy == Register.DATE2 && 
	    // date2
	    (currentTransaction.date2.getTime() <= newItem.date2.getTime()) )
	  found = true;

	else if(sortBy == Register.CHECK_NUMBER && 
	    // check#
	    currentTransaction.checkNum.trim().compareTo(newItem.checkNum.trim()) <= 0)
	  found = true;

	else if(sortBy == Register.DESCRIPTION && 
	    // description
	    currentTransaction.description.trim().compareTo(newItem.description.trim()) <= 0)
	  found = true;

	else if(sortBy == Register.CATEGORY && 
	    // category
	    currentTransaction.category.toString().trim()
            .compareTo(newItem.category.toString().trim()) <= 0)
	  found = true;

	else if(sortBy == Register.STATUS && 
            // cleared
	    currentTransaction.cleared <= newItem.cleared)
	  found = true;


	else if(sortBy == Register.AMOUNT && 
            // amount
	    currentTransaction.amount.getValue() <= newItem.amount.getValue())
	  found = true;

	if(found) {
	  flag = true;
	  // Preserve Selection
	  int selection = registerList.selected();

	  // Inserting moves every row at x+1 and later down by one, so a prior selection at or after
	  // that point is reselected one row lower. For example, selection 2 with an insert at 2
	  // reselects row 3.
	  registerList.insertItem(getListArray(newItem), x+1);
	  itemIDs.insertElementAt(new Integer(newItem.id), x+1);

	  // undo changes to the selection
	  if(selection >= x+1)
	    registerList.selectItem(selection+1);

	  // Stops after the single insertion.
	  break;
	}
      }

      // Nothing qualified, or the list was empty, so the item goes to row 0 and any selection
      // moves down one.
      if(!flag) {
	// add at beginning
	int selection = registerList.selected();

	registerList.insertItem(getListArray(newItem), 0);
	itemIDs.insertElementAt(new Integer(newItem.id), 0);

	// undo changes to the selection
	if(selection >= 0)
	  registerList.selectItem(selection+1);
      }
    } // synchronized

  }

  /** 
   * Gets an array of Strings from a Transaction item
   */
  public String[] getListArray(RegisterTransaction item) {
    // Values follow the column order. S shows the number of splits and C shows the cleared char. A
    // negative amount is shown negated under Debit with Credit at 0.00; zero or more goes under
    // Credit.
    String[] vals = {
      Common.dateFormatter.format(item.date),
      item.checkNum,
      item.description,
      item.category.toString(),
      String.valueOf(item.splits.length),
      String.valueOf(item.cleared),
      (item.amount.getValue() < 0 ? String.valueOf(item.amount.negate()) : "0.00" ),
      (item.amount.getValue() < 0 ? "0.00" : String.valueOf(item.amount) )
    };

    return vals;
  }


  //-----------------------------------------------------------------------
  //-- Methods implemented from SuperTableCallback
  //-----------------------------------------------------------------------

  public void singleClick(SuperTable table, int row) {
    // A row with no id, such as -1, notifies no one.
    int id = getIDForIndex(row);
    if(id < 0)
      return;

    // Notify all listeners
    Enumeration e = listeners.elements();

    // Listeners are called in the order they were added, on the thread that delivered the click.
    while(e.hasMoreElements() ) {
      RegisterListListener l = (RegisterListListener) e.nextElement();
      l.transactionSelected(id);
    } // while more listeners

  }

  /**
   * Double clicks are ignored.
   */
  public void doubleClick(SuperTable table, int row) { }

}
