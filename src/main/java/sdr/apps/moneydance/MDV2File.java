/*
 * Reads and writes a register as tab-separated text after a "mdv2 <count>" header. The layout
 * follows mdv1, except that text fields pass through StringUtils encode and decode, categories are
 * stored by numeric id, and two fields are added: payee address and a block of splits. Each split
 * is a newline-ended line of id, description, category id and amount, and the whole block is
 * encoded into one field so it fits on the transaction's line. Unknown category ids, for a
 * transaction or a split, are mapped to a "??" category, which is created in the shared
 * CategorySet if absent.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sdr.lang.StringUtils;

/**
 * Register file implementation for mdv2 data files, reads and writes
 * mdv2 save files.
 */
public class MDV2File
	implements RegisterFileInterface
{
	private StatusMonitor monitor;
	/**
	 * Same progress rule as mdv1: negative shows a busy state, positive drives fractional updates,
	 * and zero shows neither.
	 */
	private int numRecords = -1;

	/**
	 * Create a new mdv2 file I/O object with null status display
	 */
	public MDV2File() {
		this(null,-1);
	}

	/**
	 * Create a new mdv2 file I/O object with given status display
	 */
	public MDV2File(StatusMonitor monitor,int numRecords) {
		this.monitor=monitor;
		this.numRecords=numRecords;
	}

	/**
	 * Create a new mdv2 file I/O object with given status display
	 */
	public MDV2File(StatusMonitor monitor) {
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
			while (true) {
				l = in.readLine();
				if (l==null) { break; }
				count++;
				try {
					RegisterTransaction item = new RegisterTransaction();
					item.id = Integer.parseInt(StringUtils.fieldIndex(l,'\t',0));
					item.date = new Date(Long.valueOf(StringUtils.fieldIndex(l,'\t',1)).longValue());
					item.checkNum=StringUtils.decode(StringUtils.fieldIndex(l,'\t',2));
					item.description=StringUtils.decode(StringUtils.fieldIndex(l,'\t',3));

					long catid = Long.parseLong(StringUtils.fieldIndex(l,'\t',4));
					CategoryItem cat = mycset.getCategory(catid);
					// A record whose id, say 42, is not in the set is kept under "??" instead of
					// being dropped; the first miss creates "??" and later misses reuse it.
					if (cat == null) { // couldnt find the category, assign to the "??" category
						cat = mycset.getCategoryByName("??",
								"");
						if (cat == null) {
							cat = new CategoryItem("??",
								"",false,false);
							mycset.addNewCategory(cat);
						}
					}
					item.category = cat;

					item.amount.fromCentString(StringUtils.fieldIndex(l,'\t',5));
					String cs = StringUtils.fieldIndex(l,'\t',6);
					if (cs.length()>0) {
						char c = cs.charAt(0);
						if (c=='X') item.cleared='X';
						else if (c=='x') item.cleared='x';
					}
					// Trimmed before the empty test, so a blank or whitespace-only second date
					// falls back to a copy of the first date.
					String ds2 = StringUtils.fieldIndex(l,'\t',7).trim();
					if (ds2.length()>0) {
						item.date2 = new Date(Long.parseLong(ds2));
					} else {
						item.date2 = new Date(item.date.getTime());
					}

					item.payeeAddress = StringUtils.decode(StringUtils.fieldIndex(l,'\t',8));
					// A malformed split throws out of readSplits, so the per-record catch below
					// drops the whole transaction, not just that split.
					item.splits = readSplits(StringUtils.decode(StringUtils.fieldIndex(l,'\t',9)),
						mycset);

					Main.printDebug(1,"item.id="+item.id);
					reg.addRecord(item);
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
			out.write("mdv2 "+rs+"\n");
			Enumeration e = reg.getTransactions();
			while (e.hasMoreElements()) {
				RegisterTransaction item = (RegisterTransaction)e.nextElement();
				out.write(itemToString(item)+"\n");
			}
			out.close();
		} catch (Exception e) {
			Main.showAlert("Error saving register: "+ e);
			e.printStackTrace(System.err);
			try { if (out!=null) { out.close(); } } catch (Exception ee) { }
			return;
		}
		Main.printDebug(0,"done");
	}

	private String itemToString(RegisterTransaction item) {
		// Field order must match the indexes read in readRegister: 0 id, 1 date, 2 check number, 3
		// description, 4 category id, 5 amount, 6 cleared flag, 7 second date, 8 payee address, 9
		// splits.
		String s = ""+item.id+'\t'+item.date.getTime()+'\t'+
			StringUtils.encode(item.checkNum)+'\t'+
			StringUtils.encode(item.description)+'\t'+
			item.category.id+'\t'+
			item.amount.getValue()+'\t'+
			item.cleared+'\t'+item.date2.getTime()+'\t'+
			StringUtils.encode(item.payeeAddress)+'\t'+
			StringUtils.encode(writeSplits(item.splits))+'\t';
		return s;
	}

	private TransactionSplit[] readSplits(String splits,CategorySet mycset) {
		// Null or blank input yields an empty array, never null.
		if (splits==null) { return new TransactionSplit[0]; }
		splits = splits.trim();
		if (splits.length()<=0) { return new TransactionSplit[0]; }
		StringTokenizer st = new StringTokenizer(splits,"\n");
		String l = null;
		Vector tmp = new Vector();
		while (st.hasMoreTokens()) {
			l = st.nextToken();
			// Whitespace-only lines are skipped; StringTokenizer already drops the empty ones
			// between consecutive newlines.
			if (l.trim().length()<=0) { continue; }
			TransactionSplit item = new TransactionSplit();
			item.id = Integer.parseInt(StringUtils.fieldIndex(l,'\t',0));
			item.description = StringUtils.decode(StringUtils.fieldIndex(l,'\t',1));
			long catid = Long.parseLong(StringUtils.fieldIndex(l,'\t',2));
			CategoryItem cat = mycset.getCategory(catid);
			if (cat == null) { // couldnt find the category, assign to the "??" category
				cat = mycset.getCategoryByName("??",
						"");
				if (cat == null) {
					cat = new CategoryItem("??",
							"",false,false);
					mycset.addNewCategory(cat);
				}
			}
			item.category = cat;
			item.amount.fromCentString(StringUtils.fieldIndex(l,'\t',3));
			tmp.addElement(item);
		}
		// Copied into a typed array because the Vector holds untyped elements; the order follows
		// the file.
		TransactionSplit[] res = new TransactionSplit[tmp.size()];
		for (int i=0;i<res.length;i++) {
			res[i] = (TransactionSplit)tmp.elementAt(i);
		}
		return res;
	}

	private String writeSplits(TransactionSplit[] splits) {
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<splits.length;i++) {
			// Every split line ends with a newline, including the last; readSplits trims and
			// tokenizes on newlines, so the trailing one does no harm.
			sb.append(splits[i].id).append('\t').
				append(StringUtils.encode(splits[i].description)).append('\t').
				append(splits[i].category.id).append('\t').
				append(splits[i].amount.getValue()).append('\n');
		}
		return sb.toString();
	}
}
