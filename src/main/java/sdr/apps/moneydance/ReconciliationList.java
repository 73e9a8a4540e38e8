/*
 * Panel that lists transactions in a SuperTable, one row per transaction. The itemIDs vector runs
 * parallel to the table rows: row i shows the transaction whose id is itemIDs[i]. Every insert,
 * delete or clear changes both at the same index, so ids and rows never drift apart. addItem keeps
 * the rows ordered by the field chosen in sortBy, and single clicks are turned back into
 * transaction ids and passed to every registered ReconciliationListListener.
 */
package sdr.apps.moneydance;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import sdr.awt.SuperTable;
import sdr.awt.SuperTableCallback;

public class ReconciliationList extends Panel implements SuperTableCallback{

	private Register register;
	private SuperTable registerList;
	private Vector listeners=new Vector();
	/**
	 * Integer transaction ids, one per table row, in row order.
	 */
	private Vector itemIDs=new Vector();
	/**
	 * Picks the field that addItem compares; it holds one of the constants below.
	 */
	int sortBy=DATE;
	int dateWidth=10+2;
	int checkNumWidth=4+2;
	int descriptionWidth=30+10;
	int clearedFlagWidth=1;
	int amountWidth=10+5;
	
	public static int DATE=1;
	public static int CHECKNUM=2;
	public static int DESCRIPTION=3;
	public static int CATEGORY=4;
	public static int AMOUNT=5;

	public ReconciliationList(Register register) {
		this.register=register;
		setLayout(new BorderLayout());
		
		// add the register list
		String[] titles= {"Date", "Check#", "Description", "C", "Amount" };
		
		
		// Passing this as the callback routes the table's clicks to singleClick and doubleClick.
		registerList=new SuperTable(titles, this);
		add(registerList, BorderLayout.CENTER);
		// One fraction per title column; together they add up to 1.0.
		float widths[]= { 0.20f, 0.10f, 0.50f, 0.05f, 0.15f };
		registerList.setWidths(widths);
		int alignments[]= { 2, 2, 2, 3, 1 };
		registerList.setAlignments(alignments);
	}
	
	
	
	/**
	 * A negative or past-the-end index gives -1, which callers read as no item.
	 */
	private synchronized int getIDForIndex(int index) {
		if(itemIDs.size()<=index||index<0) return -1;
		return ((Integer)itemIDs.elementAt(index)).intValue();
	}

	/**
	 * Linear search of itemIDs; returns -1 when the id is not listed, and skips null entries.
	 */
	private synchronized int getIndexForID(int id) {
		Integer val;
		for(int i=0;i<itemIDs.size();i++) {
			val=(Integer)itemIDs.elementAt(i);
			if(val==null) continue;
			if(val.intValue()==id) return i;
		}
		return -1;
	}

	public void removeItem(int id) {
		// remove a transaction from the list
		int index=getIndexForID(id);
		if(index<0) return;
		// The row and its id are removed at the same index to keep both collections parallel.
		registerList.deleteItem(index);
		itemIDs.removeElementAt(index);
	}

	public boolean isItemInList(int id) {
		if(getIndexForID(id)>=0) return true;
		return false;
	}

	public void makeItemVisible(int id) {
		int cur=getIndexForID(id);
		if(cur<0) {
			Main.printDebug(0,
					"Big Error:  No such item: "+id);
			return;
		}
		registerList.makeVisible(cur);
	}

	public int getSelectedID() {
		return getIDForIndex(registerList.selected());
	}

	public void selectID(int id) {
		int index=getIndexForID(id);
		if(index<0) return;
		registerList.selectItem(index);		
	}

	/**
	 * Rewrites the row text in place without re-sorting, so the row keeps its position even if its
	 * sort field changed.
	 */
	public void updateItem(RegisterTransaction item) {
		int idx=getIndexForID(item.id);
		if(idx<0) {
			Main.printDebug(0,
					"Horrible error:  updateItem called on item that was not in the list!!");
			return;
		}

		registerList.replaceItem(getListArray(item),idx);
	}

	public void addReconciliationListListener(ReconciliationListListener listener) {
		if(listener==null) return; // don't add null listeners!!
		listeners.addElement(listener);
	}

	/**
	 * Scans from the last row backwards, holding the register lock while it looks up each listed
	 * transaction. For DATE it stops at the first row whose date is at or before the new one and
	 * inserts just after it, so equal dates go after the rows already there. For example, with
	 * rows dated days 1, 3 and 5, a day-4 item fails at i=2, matches at i=1 and lands at index 2,
	 * giving 1, 3, 4, 5.
	 */
	public void addItem(RegisterTransaction item) {

		// add an item to the list
		synchronized (register) {

			Integer tmpInt;
			RegisterTransaction cmpItem;
			boolean inserted=false;
			int curIndex;
			for(int i=itemIDs.size()-1;i>=0;i--) {
				tmpInt=(Integer)itemIDs.elementAt(i);
				cmpItem=register.getRegisterItemByID(tmpInt);
				if((sortBy==DATE&&cmpItem.date.getTime()<=item.date.getTime())||
				   (sortBy==CHECKNUM&&cmpItem.checkNum.trim().compareTo(item.checkNum.trim())>=0)||
				   (sortBy==DESCRIPTION&&cmpItem.description.trim().compareTo(item.description.trim())>=0)||
				   (sortBy==CATEGORY&&cmpItem.category.toString().trim().compareTo(item.category.toString().trim())>=0)||
				   (sortBy==AMOUNT&&cmpItem.amount.getValue()<=item.amount.getValue())) {
					
					// this is the item after which we must add.
					curIndex=registerList.selected();
					registerList.insertItem(getListArray(item),(i+1));
					itemIDs.insertElementAt(new Integer(item.id),(i+1));
					// An insert at or above the selected row pushes that row down one place;
					// reselecting curIndex+1 keeps the same transaction selected. For example,
					// with row 2 selected and an insert at 2, row 3 gets selected.
					if(curIndex>=(i+1)) { 
						registerList.selectItem(curIndex+1);
						
					}
					inserted=true;
					break;
				}
			}
			// No row matched, so the item goes first, and any selection moves down by one.
			if(!inserted) {
				curIndex=registerList.selected();
				registerList.insertItem(getListArray(item),0);
				itemIDs.insertElementAt(new Integer(item.id),0);
				if(curIndex>=0) registerList.selectItem(curIndex+1);
			}
		}
	}

	/**
	 * Values are in the same order as the column titles; the cleared flag character becomes its
	 * own one-letter string.
	 */
	public String[] getListArray(RegisterTransaction item) {
		String[] tmp= { Common.dateFormatter.format(item.date),
				item.checkNum,
				item.description,
				String.valueOf(item.cleared),
				item.amount.toString()
		};
		return tmp;
	}

	// ***** SuperTableCallback interface implementation 
	public void singleClick(SuperTable parent, int index) {
		// Reads the table's own selection rather than the index argument. Listeners may add,
		// remove or replace rows, so the transaction is selected again by id after they have all
		// run.
		int selectedID=getIDForIndex(registerList.selected());
		if(selectedID<0) return;
		Enumeration enumer=listeners.elements();
		while(enumer.hasMoreElements()) {
			((ReconciliationListListener)enumer.nextElement()).transactionSelected(selectedID, this);
		}
		selectID(selectedID);
		
	}

	public void doubleClick(SuperTable parent, int index) {
	}

	public synchronized void deselectAll() {
		int cur=registerList.selected();
		if(cur<0) return;
		registerList.deselect(cur);
	}
		
	/**
	 * Empties the table and itemIDs together.
	 */
	public synchronized void removeAll() {

		registerList.clear();
		itemIDs.removeAllElements();
	}
}
