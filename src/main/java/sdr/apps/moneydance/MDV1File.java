/*
 * Reads and writes a register as tab-separated text, one transaction per line, after a "mdv1
 * <count>" header line written by writeRegister. Categories are stored by name as "main:sub" text
 * and resolved against the shared CategorySet on load, creating any that are missing. A
 * StatusMonitor, when given, shows either a busy state or the fraction of the expected record
 * count read so far.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Enumeration;

import sdr.lang.StringUtils;

/**
 * Register file implementation for mdv1 data files, reads and writes
 * mdv1 save files.
 */
public class MDV1File
	implements RegisterFileInterface
{
	private StatusMonitor monitor;
	/**
	 * Expected record total, used only for progress: a negative value means unknown, and zero
	 * gives no progress updates at all.
	 */
	private int numRecords = -1;

	/**
	 * Create a new mdv1 file I/O object with null status display
	 */
	public MDV1File() {
		this(null,-1);
	}

	/**
	 * Create a new mdv1 file I/O object with given status display
	 */
	public MDV1File(StatusMonitor monitor,int numRecords) {
		this.monitor=monitor;
		this.numRecords=numRecords;
	}

	/**
	 * Create a new mdv1 file I/O object with given status display
	 */
	public MDV1File(StatusMonitor monitor) {
		this(monitor,-1);
	}

	/**
	 * Read register from in
	 */
	public void readRegister(Register reg, BufferedReader in,int max_tid) {
		if (numRecords<0 && monitor!=null) { monitor.setProcessing(); }
		String l = null;
		int count=0;
		try {
			CategorySet mycset=CategorySet.getCategorySet();
			// The reader must already be past the header. Each remaining line is one record, and a
			// line that fails to parse is logged and skipped while the rest still load.
			while (true) {
				l = in.readLine();
				if (l==null) { break; }
				count++;
				try {
					RegisterTransaction item = new RegisterTransaction();
					item.id = Integer.parseInt(StringUtils.fieldIndex(l,'\t',0));
					item.date = new Date(Long.valueOf(StringUtils.fieldIndex(l,'\t',1)).longValue());
					item.checkNum=StringUtils.fieldIndex(l,'\t',2);
					item.description=StringUtils.fieldIndex(l,'\t',3);
					String catname = StringUtils.fieldIndex(l,'\t',4);
					int loc = catname.indexOf(':');
					String mainstr = "";
					String substr = "";
					// Splits at the first colon only and trims both parts, e.g. "Food: Groceries"
					// gives main "Food" and sub "Groceries". Without a colon the whole field,
					// untrimmed, is the main name and the sub name stays empty.
					if (loc >= 0) {
						mainstr = catname.substring(0,loc).trim();
						substr = catname.substring(loc+1).trim();
					} else {
						mainstr = catname;
					}
					// look up the category, creating it if it doesn't exist yet
					synchronized (mycset) {
						CategoryItem cat = mycset.getCategoryByName(mainstr,substr);
						if (cat == null) {
							cat = new CategoryItem(mainstr,substr,false,false);
							mycset.addNewCategory(cat);
						}
						item.category = cat;
					}
					item.amount.fromCentString(StringUtils.fieldIndex(l,'\t',5));
					String cs = StringUtils.fieldIndex(l,'\t',6);
					// Only 'X' or 'x' is copied; any other or empty value leaves the transaction's
					// default cleared state.
					if (cs.length()>0) {
						char c = cs.charAt(0);
						if (c=='X') item.cleared='X';
						else if (c=='x') item.cleared='x';
					}
					String ds2 = StringUtils.fieldIndex(l,'\t',7);
					if (ds2.trim().length()>0) {
						item.date2 = new Date(Long.valueOf(ds2).longValue());
					} else {
						item.date2 = new Date(item.date.getTime());
					}

					Main.printDebug(1,"item.id="+item.id);
					reg.addRecord(item);
					// count includes skipped lines. With 200 expected records, after 50 lines read
					// the monitor gets 0.25, and it is updated once every five lines.
					if (numRecords>0 && monitor!=null && (count % 5)==0) {
						monitor.setStatus((double)count/(double)numRecords);
					}
				} catch (Exception e) {
					Main.printDebug(-1,"Invalid Record: \""+l+"\" reason: "+e);
				}
			}
		} catch (Exception e) {
			Main.showAlert("Error: "+ e+" reading from file. got:"+l);
			try { if (in!=null) { in.close(); } } catch (Exception e2) { }
		}
		if (monitor != null) { monitor.clearStatus(); }
	}

	/**
	 * Write the given register to the given file
	 */
	public void writeRegister(Register reg, File f) {
		Main.printDebug(0,"Saving data...");
		BufferedWriter out = null;
		try {
			out=new BufferedWriter(new FileWriter(f));
			int rs = reg.getNumRecords();
			out.write("mdv1 "+rs+"\n");
			Enumeration e = reg.getTransactions();
			while (e.hasMoreElements()) {
				RegisterTransaction item = (RegisterTransaction)e.nextElement();
				out.write(itemToString(item)+"\n");
			}
			out.close();
		} catch (Exception e) {
			Main.showAlert("Error saving register: "+ e);
			try { if (out!=null) { out.close(); } } catch (Exception ee) { }
			return;
		}
		Main.printDebug(0,"done");
	}

	private String itemToString(RegisterTransaction item) {
		String s = ""+item.id+'\t'+item.date.getTime()+'\t'+
			StringUtils.encode(item.checkNum)+'\t'+
			StringUtils.encode(item.description)+'\t'+
			StringUtils.encode(item.category.toString())+'\t'+
			item.amount.getValue()+'\t'+
			item.cleared+'\t'+item.date2.getTime()+'\t';
		return s;
	}
}
