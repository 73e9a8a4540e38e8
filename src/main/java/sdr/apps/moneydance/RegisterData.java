/*
 * Keeps a register's transactions in memory in a Hashtable keyed by Integer id, along with a set
 * of category names whose values are all the placeholder "x". New transactions get an id one above
 * the largest id in use. autoCompleteDescription finds the latest-dated transaction whose
 * description starts with typed text. The methods that touch the transactions are synchronized on
 * this object.
 */
package sdr.apps.moneydance;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * the data for a register (times, decriptions, etc)
 *
 */
public class RegisterData {

	// register
	private Hashtable registerData; // of RegisterTransactions

	private String regFileName;

	// category -> "x"
	private Hashtable categories;

	public RegisterData(String newReg) {
		new StringBuffer("");
		registerData=new Hashtable();
		categories=new Hashtable();
	}

	public int size() {
		return registerData.size();
	}

	/**
	 * Adding a category a second time still leaves a single entry.
	 */
	public void addCategory(String category) {
		categories.put(category,"x");
	}

	public RegisterTransaction insertNewElement() {
		// create a new transaction
		RegisterTransaction trans=new RegisterTransaction();
		insertNewElement(trans);
		return trans;
	}

	/**
	 * The new id is one above the largest key. Keys {1, 2, 7} give 8, and an empty register gives
	 * 1. Gaps below the largest id are never filled, but if 7 is removed, the next id is 3.
	 */
	public synchronized void insertNewElement(RegisterTransaction trans) {
		// get a free id
		int curId=1;
		int c;
		Enumeration keys=registerData.keys();
		while(keys.hasMoreElements()) {
			c=((Integer)keys.nextElement()).intValue();
			if(c>=curId) curId=c+1;
		}
		// set new id in transaction
		trans.id=curId;
		registerData.put(new Integer(curId),trans);
	}

	/**
	 * Keeps the caller's id and replaces any transaction already stored under that id.
	 */
	public synchronized void insertElement(RegisterTransaction trans) {
		registerData.put(new Integer(trans.id),trans);
	}

	private synchronized void addRegisterItem(RegisterTransaction item) {
		insertElement(item);
	}

	/**
	 * An id that is not present is ignored.
	 */
	public synchronized void removeRegisterItemByID(int id) {
		if(registerData.containsKey(new Integer(id))) {
			registerData.remove(new Integer(id));
		}
	}

	public synchronized void updateRegisterItem(RegisterTransaction trans) {
		// re-add the item now that it has been updated
		registerData.put(new Integer(trans.id),trans);
	}

	public Enumeration getCategories() {
		return categories.keys();
	}

	/**
	 * Among descriptions starting with text, a strictly later date replaces the current match.
	 * With matches dated day 1 and day 5, the day-5 description and its id are returned. When
	 * dates are equal, the first one reached in Hashtable order is kept. Returns null when nothing
	 * matches or when an exception is thrown during the search.
	 */
	public synchronized AutoCompletion autoCompleteDescription(String text) {
		AutoCompletion tmp=new AutoCompletion();
		tmp.prefix=text;
		boolean found=false;
		// search for a description that begins with the string text
		RegisterTransaction item;
		Date dateMatch=new Date(0);
		try {
			Enumeration elements=registerData.elements();
			while(elements.hasMoreElements()) {
				item=(RegisterTransaction)elements.nextElement();
				if(item.description.startsWith(text)) {
					// if it's already matched 
					if(found) {
						if(item.date.after(dateMatch)) {
							dateMatch=item.date;
							tmp.completion=item.description;
							tmp.transactionID=item.id;
							Main.printDebug(0,
									"Matched item="+item.toString());
						}
					} else {
						found=true;
						dateMatch=item.date;
						tmp.completion=item.description;
						tmp.transactionID=item.id;
						Main.printDebug(0,
								"Matched item="+item.toString());
					}
				}
			}
		} catch (Exception err) {
			Main.printDebug(0,
					"Exception searching for completion: "+err);
			return null;
		}
		
		return found?tmp:null;
	}

	public synchronized RegisterTransaction getItemByID(int id) {
		return (RegisterTransaction)registerData.get(new Integer(id));
	}

	/**
	 * Returns an enumeration over the live table rather than a snapshot.
	 */
	public synchronized Enumeration getTransactions() {
		return registerData.elements();

	}

}
