package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdr.lang.StringUtils;

/**
 * A set of categories
 */
public class
CategorySet {

	private File categoryFile;

	/**
	 * Set when the category file could not be read, so saveData leaves that file as it is.
	 */
	private boolean readFailed = false;

	/**
	 * Mapping of (Long)id to a CategoryItem
	 */
	private Hashtable categories;

	/**
	 * set of listeners for category modification events
	 */
	private Vector listeners;

	/**
	 * Loads category.tab from Main.rootDir. Only a missing file seeds the defaults. Any other read
	 * error is shown and leaves the set empty, the defaults are not added then, and the file is not
	 * saved over.
	 */
	private CategorySet() {
		BufferedReader fin = null;
		String versionCode = null;
		MDV1CategoryFile cfi = null;

		listeners = new Vector();
		categories = new Hashtable();
		
		try {
			categoryFile = new File(Main.rootDir, "category.tab");
			fin = new BufferedReader(
				new FileReader(categoryFile)
			);
			// The first line is a header, and its first space-separated field picks the file
			// format.
			versionCode = fin.readLine();
		}
		catch(FileNotFoundException e) {
			addDefaultCategories();
		}
		catch(Exception e) {
			Main.printDebug(0, "Error reading category file: " + e);
			Main.showAlert("Error reading category file: " + e);
			readFailed = true;
		}

		// A null header means the file was empty. An empty file yields an empty set with no alert.
		if (fin != null && versionCode != null) {
			String _ver = StringUtils.fieldIndex(versionCode, ' ', 0);
			if (_ver.equals("mdv1")) {
				cfi = new MDV1CategoryFile();
			}
			else {
				Main.showAlert("Error reading file " + categoryFile + "; Unknown file type: " + versionCode);
				cfi = null;
				readFailed = true;
			}
		}

		// Reading goes on from the same reader, so the parser starts just after the header line.
		if (cfi != null && versionCode != null) {
			cfi.readCategories(this, fin);
		}

		// The reader is closed on every path, and close errors are ignored because the data is
		// already loaded or lost.
		if (fin != null) {
			try {
				fin.close();
			}
			catch(Exception e) {
			}
		}

	}

	/**
	 * Each call scans the whole set for the next id, so seeding the defaults takes time quadratic
	 * in their count. Listeners registered at this point are notified for every default.
	 */
	private synchronized void addDefaultCategories() {
		addNewCategory(new CategoryItem("Bank Charge",        "Interest Paid",	false, false));
		addNewCategory(new CategoryItem("Bank Charge",        "Service Charg",	false, false));
		addNewCategory(new CategoryItem("Miscellaneous",      "",				false, false));
		addNewCategory(new CategoryItem("ATM Withdrawal",     "Cash",			false, false));
		addNewCategory(new CategoryItem("ATM Withdrawal",     "Service Charge",	false, false));
		addNewCategory(new CategoryItem("Childcare",          "",				false, false));
		addNewCategory(new CategoryItem("Education",          "Books",			false, false));
		addNewCategory(new CategoryItem("Education",          "Fees",			false, false));
		addNewCategory(new CategoryItem("Education",          "Tuition",		false, false));
		addNewCategory(new CategoryItem("Healthcare",		  "Dental",			false, false));
		addNewCategory(new CategoryItem("Healthcare",		  "Vision",			false, false));
		addNewCategory(new CategoryItem("Healthcare",		  "Hospital",		false, false));
		addNewCategory(new CategoryItem("Healthcare",		  "Physician",		false, false));
		addNewCategory(new CategoryItem("Healthcare",		  "Prescriptions",	false, false));
		addNewCategory(new CategoryItem("Pet Care",           "Food",			false, false));
		addNewCategory(new CategoryItem("Pet Care",           "Supplies",		false, false));
		addNewCategory(new CategoryItem("Pet Care",           "Veterinarian",	false, false));
		addNewCategory(new CategoryItem("Insurance",          "Automobile",		false, false));
		addNewCategory(new CategoryItem("Insurance",          "Health",			false, false));
		addNewCategory(new CategoryItem("Insurance",          "Home",			false, false));
		addNewCategory(new CategoryItem("Insurance",          "Life",			false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Federal Income Tax",	false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Local Income Tax",	false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Medicare Tax",	false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Other",			false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Property Tax",	false, false));
		addNewCategory(new CategoryItem("Tax Expense",        "Social Security Tax",	false, false));
		addNewCategory(new CategoryItem("Tax Expense",		  "State Income Tax",false, false));
		addNewCategory(new CategoryItem("Tax Expense",		  "Local Tax",		false, false));
		addNewCategory(new CategoryItem("Vacation",           "Lodging",		false, false));
		addNewCategory(new CategoryItem("Vacation",           "Travel",			false, false));
		addNewCategory(new CategoryItem("Auto",            	  "Service",		false, false));
		addNewCategory(new CategoryItem("Auto",            	  "Fuel",			false, false));
		addNewCategory(new CategoryItem("Auto",            	  "Misc",			false, false));
		addNewCategory(new CategoryItem("Home",            	  "Maintenance",	false, false));
		addNewCategory(new CategoryItem("Home",            	  "Furnishing",		false, false));
		addNewCategory(new CategoryItem("Home",            	  "Misc",			false, false));
		addNewCategory(new CategoryItem("Loan",            	  "Payment",		false, false));
		addNewCategory(new CategoryItem("Loan",            	  "Interest",		false, false));
		addNewCategory(new CategoryItem("Personal",           "Personal Care",	false, false));
		addNewCategory(new CategoryItem("Personal",           "Entertainment",	false, false));
		addNewCategory(new CategoryItem("Personal",           "Dining",			false, false));
		addNewCategory(new CategoryItem("Personal",           "Computer",		false, false));
		addNewCategory(new CategoryItem("Personal",           "Misc",			false, false));
		addNewCategory(new CategoryItem("Personal",           "Travel",			false, false));
		addNewCategory(new CategoryItem("Personal",           "Groceries",		false, false));
		addNewCategory(new CategoryItem("Personal",           "Restaurant",		false, false));
		addNewCategory(new CategoryItem("Personal",           "Gifts",			false, false));
		addNewCategory(new CategoryItem("Personal",           "Donations",		false, true));
		addNewCategory(new CategoryItem("Personal",           "Books/Magazines",false, true));
		addNewCategory(new CategoryItem("Personal",           "Theatre",		false, true));
		addNewCategory(new CategoryItem("Personal",           "Sporting Goods",	false, true));
		addNewCategory(new CategoryItem("Personal",           "Sports Events",	false, true));
		addNewCategory(new CategoryItem("Personal",           "Music",			false, true));
		addNewCategory(new CategoryItem("Bills",              "Phone",			false, false));
		addNewCategory(new CategoryItem("Bills",              "Cable",			false, false));
		addNewCategory(new CategoryItem("Bills",              "Electric",		false, false));
		addNewCategory(new CategoryItem("Bills",              "Garbage",		false, false));
		addNewCategory(new CategoryItem("Bills",              "Homeowners Dues",false, false));
		addNewCategory(new CategoryItem("Bills",              "Mortgage Interest",	false, false));
		addNewCategory(new CategoryItem("Bills",              "Rent",			false, false));
		addNewCategory(new CategoryItem("Bills",              "Water/Sewer",	false, false));
		addNewCategory(new CategoryItem("Bills",              "Gas",			false, false));
		addNewCategory(new CategoryItem("Business",           "Reimbursed Expense",	false, false));
		addNewCategory(new CategoryItem("Business",           "Non-Reimbursed Expense", false, false));
		addNewCategory(new CategoryItem("Investment Expense", "Stock Purchase",	false, false));
		addNewCategory(new CategoryItem("Investment Income",  "Dividends",		true, false));
		addNewCategory(new CategoryItem("Investment Income",  "Interest",		true, false));
		addNewCategory(new CategoryItem("Investment Income",  "Long-Term Cap. Gains",	true, false));
		addNewCategory(new CategoryItem("Investment Income",  "Short-Term Cap. Gains",	true, false));
		addNewCategory(new CategoryItem("Investment Income",  "Tax-Exempt Interest",	false, false));
		addNewCategory(new CategoryItem("Investment Income",  "Stock Sale",		true, false));
		addNewCategory(new CategoryItem("Salary",             "Paycheck",		false, false));
		addNewCategory(new CategoryItem("Salary",             "Commission",		false, false));
		addNewCategory(new CategoryItem("Salary",             "Bonus",			false, false));
		addNewCategory(new CategoryItem("Salary",             "Travel Reimbursement",	false, false));
		addNewCategory(new CategoryItem("Salary",             "Overtime",		false, false));
		addNewCategory(new CategoryItem("Salary",             "Employer Matching",	false, false));
		addNewCategory(new CategoryItem("Other Income",       "Child Support",	false, false));
		addNewCategory(new CategoryItem("Other Income",       "Gifts Received",	true, false));
		addNewCategory(new CategoryItem("Other Income",       "Loan Principal Received",	true, false));
		addNewCategory(new CategoryItem("Other Income",       "Lotteries",		true, false));
		addNewCategory(new CategoryItem("Other Income",       "Tax Refund",		false, false));
		addNewCategory(new CategoryItem("Other Income",       "Unemployment comp.",	false, false));
		addNewCategory(new CategoryItem("Other Income",       "Consulting Payment",	false, false));
		addNewCategory(new CategoryItem("Retirement Income",  "IRA Distributions",	false, false));
		addNewCategory(new CategoryItem("Retirement Income",  "Pensions/Annuities",	false, false));
		addNewCategory(new CategoryItem("Retirement Income",  "Social Security",false, false));
	}

	public int getCategoryCount() {
		return categories.size();
	}

	/**
	 * Add a new listener to listen for changes to the items in the category set
	 */
	public synchronized void addCategoryListener(CategorySetListener csl) {
		// A listener is kept at most once, so repeated registration doesn't produce duplicate
		// notifications.
		if (!listeners.contains(csl)) {
			listeners.addElement(csl);
		}
	}

	/**
	 * Remove the listener from the list of category set listeners
	 */
	public synchronized void removeCategoryListener(CategorySetListener csl) {
		// Loops until every copy is gone, so removal still holds if duplicates got in some other
		// way.
		while (listeners.contains(csl)) {
			listeners.removeElement(csl);
		}
	}

	/**
	 * Create a new category by adding it to the set.  This method sets the id of the
	 * object to something not already in use.  After calling this method, the id
	 * of the item will be correctly assigned.
	 * This will call the categoryCreated method on all the listeners of the group.
	 */
	public synchronized void addNewCategory(CategoryItem c) {
		Enumeration e;
		long maxid = 1;

		e = getCategories();
		while (e.hasMoreElements()) {
			CategoryItem item = (CategoryItem)e.nextElement();
			if (item.id >= maxid) {
				maxid = item.id + 1;
			}
		}

		c.id = maxid;
		// The item is stored before listeners are told, so a listener that looks it up by id finds
		// it.
		addCategory(c);

		e = listeners.elements();
		while (e.hasMoreElements()) {
			// A failing listener is skipped so the rest are still notified and the item stays
			// added.
			try {
				CategorySetListener csl = (CategorySetListener)e.nextElement();
				csl.categoryCreated(c);
			}
			catch(Exception ex) {
				// ignore exceptions from listeners
			}
		}
	}

	/**
	 * This should be called on an item in this group when a user modifies the item in any way.
	 * All listeners on the group will be notified that the item has been changed.
	 */
	public void itemModified(CategoryItem c) {
		addCategory(c);
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			try {
				CategorySetListener csl = (CategorySetListener)e.nextElement();
				csl.categoryModified(c);
			}
			catch(Exception ex) {
				// ignore exceptions from listeners
			}
		}
	}

	/**
	 * Return an array of the names currently used by categories managed by this group.
	 */
	public String[] getCategoryNames() {
		// The Hashtable keys act as a set, so each category name appears once. The order of the
		// returned array is unspecified.
		Hashtable names = new Hashtable();

		Enumeration e = getCategories();
		while (e.hasMoreElements()) {
			CategoryItem item = (CategoryItem)e.nextElement();
			names.put(item.categoryName, item);
		}

		String[] results = new String[names.size()];
		int idx = 0;
		Enumeration en = names.keys();
		while (en.hasMoreElements()) {
			results[idx++] = (String)en.nextElement();
		}

		return results;
	}

	/**
	 * Return an array of names used by subcategories of the named category
	 */
	public String[] getSubcategoryNames(String categoryName) {
		// Matching is exact and case-sensitive. An unknown name gives an empty array, not null.
		Hashtable names = new Hashtable();

		Enumeration e = getCategories();
		while (e.hasMoreElements()) {
			CategoryItem item = (CategoryItem)e.nextElement();
			if (item.categoryName.equals(categoryName)) {
				names.put(item.subcategoryName, item);
			}
		}

		String[] results = new String[names.size()];
		int idx = 0;
		Enumeration en = names.keys();
		while (en.hasMoreElements()) {
			results[idx++] = (String)en.nextElement();
		}

		return results;
	}

	/**
	 * Find the CategoryItem for which the supplied category name and subcategory
	 * name match.
	 * If no matching category is found, then null is returned.
	 */
	public CategoryItem getCategoryByName(String category, String subcategory) {
		Enumeration e = getCategories();
		while (e.hasMoreElements()) {
			CategoryItem item = (CategoryItem)e.nextElement();
			if (item.categoryName.equals(category) &&
				item.subcategoryName.equals(subcategory))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Return an enumeration of the contents of this category set
	 */
	public Enumeration getCategories() {
		return categories.elements();
	}

	public CategoryItem getCategory(long id) {
		// Lookup is by boxed Long, matching the key type used in addCategory.
		return (CategoryItem)categories.get(new Long(id));
	}

	/**
	 * Add the specified item to the set of categories managed by this object
	 */
	public synchronized void addCategory(CategoryItem item) {
		// An item whose id is already present replaces the stored one.
		categories.put(new Long(item.id), item);
	}

	/**
	 * Always writes in the mdv1 format to the file the set was loaded from, whatever format was
	 * read. A file that could not be read is not overwritten.
	 */
	public void saveData() {
		CategoryFileInterface cfi;

		if (readFailed) {
			Main.printDebug(0, "Category file was not read; not saving categories");
			return;
		}

		cfi = new MDV1CategoryFile();
		Main.printDebug(0, "Saving categories...");
		cfi.writeCategories(this, categoryFile);
	}

	/**
	 * A single instance is built during class initialisation, so the file is read the first time
	 * the class is used.
	 */
	public static CategorySet getCategorySet() {
		return theCategorySet;
	}

	/**
	 * sortType is passed along but never consulted. Sorting is always by "category:subcategory".
	 */
	public static final int CATEGORY_NAME = 0;

	public CategoryItem[] getSortedCategories(int sortType) {
		CategoryItem[] cats = null;

		// The copy is taken under the lock, so concurrent adds can't overflow the array while it
		// is filled.
		synchronized(this) {
			cats = new CategoryItem[categories.size()];
			int idx = 0;
			Enumeration e = categories.elements();
			while (e.hasMoreElements()) {
				cats[idx++] = (CategoryItem)e.nextElement();
			}
		}

		// Sorting works on the private copy outside the lock, bounded by the copy's length.
		quicksortAscending(sortType, 0, cats.length - 1, cats);

		return cats;
	}

	/**
	 * Recursion uses i, not i-1, as the start of the right part, matching the Hoare-style
	 * partition that returns the first index of the upper half.
	 */
	private void quicksortAscending(int sortType, int lo, int hi, CategoryItem[] cat) {
		int i;

		if (lo < hi) {
			i = partitionAscending(sortType, lo, hi, cat);
			quicksortAscending(sortType, lo, i - 1, cat);
			quicksortAscending(sortType, i, hi, cat);
		}
	}

	/**
	 * Partitions around the middle element, ordering by "category:subcategory".
	 */
	private int partitionAscending(int sortType, int lo, int hi, CategoryItem[] cat) {
		int i = lo;
		int j = hi;
		CategoryItem tmp;
		CategoryItem pivot = cat[(lo + hi) / 2];
	
		// The pivot is itself in range, which stops both inner scans from running past the array
		// ends.
		while (true) {
			while ((cat[i].categoryName + ":" + cat[i].subcategoryName).compareTo(pivot.categoryName + ":" + pivot.subcategoryName) < 0) {
				i++;
			}

			while ((cat[j].categoryName + ":" + cat[j].subcategoryName).compareTo(pivot.categoryName + ":" + pivot.subcategoryName) > 0) {
				j--;
			}

			if (i <= j) {
				tmp = cat[i];
				cat[i] = cat[j];
				cat[j] = tmp;
				i++;
				j--;
			}

			// Returns the index where the upper part starts. Elements before it compare at most
			// equal to the pivot.
			if (i > j) {
				return i;
			}
		}
	}

	/**
	 * The shared instance of this class
	 */
	private static CategorySet theCategorySet = new CategorySet();


}
