/*
 * Loads categories into a CategorySet from a line reader, and saves a set to a file as a count
 * header followed by one line per category, using CategoryItem's own string constructor and write
 * method for each line.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;

/**
 * Category file implementation for mdv1 data files, reads and writes
 * categories to mdv1 save files.
 */
public class MDV1CategoryFile
	implements CategoryFileInterface
{

	/**
	 * Read categories from a stored set
	 */
	public void readCategories(CategorySet cset, BufferedReader in) {
		String l = null;
		try {
			// Every line up to end of input becomes a category, so the reader must already be past
			// the header line that writeCategories puts first.
			while (true) {
				l = in.readLine();
				if (l==null) { break; }
				cset.addCategory(new CategoryItem(l));
			}
		} catch (Exception e) {
			// Categories added before the failing line stay in the set.
			Main.showAlert("Error: "+ e+" reading from category file. got:"+l);
			try { in.close(); } catch (Exception e2) { }
		}
	}

	/**
	 * Write categories to an output file
	 */
	public void writeCategories(CategorySet cset, File f) {
		Main.printDebug(0,"Saving categories...");
		BufferedWriter out = null;
		try {
			out=new BufferedWriter(new FileWriter(f));
			int cs = cset.getCategoryCount();
			out.write("mdv1 "+cs+"\n");
			Enumeration e = cset.getCategories();
			while (e.hasMoreElements()) {
				CategoryItem item = (CategoryItem)e.nextElement();
				String s = item.write();
				out.write(s+"\n");
			}
			out.close();
		} catch (Exception e) {
			Main.showAlert("Error saving categories: "+ e);
			e.printStackTrace(System.out);
			try { if (out!=null) { out.close(); } } catch (Exception ee) { }
			return;
		}
		Main.printDebug(0,"done saving categories");
	}
}
