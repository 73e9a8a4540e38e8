/*
 * Runs the export dialog flow for a register. If the export type is not QIF or TAB_DELIMITED,
 * which is always true when the one-argument constructor passes -1, it asks for the type with
 * ChooseExportTypeWindow. It then asks for a destination in a save FileDialog whose default name
 * is the register name with .tab or .qif, passed through StringUtils.makeFileName. Cancelling
 * either step returns quietly. The transactions are then written in date order, and an alert
 * tells where they went or why they could not be written.
 */
package sdr.apps.moneydance;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import sdr.lang.StringUtils;

// this class handles exporting of the register data

public class RegisterExporter {

	public static final int QIF=0;
	public static final int TAB_DELIMITED=1;

	// QIF dates are month/day/year
	private static SimpleDateFormat qifDateFormatter=new SimpleDateFormat("MM/dd/yyyy");

	private Register register;
	private int exportType;


	public RegisterExporter(Register register) {
		this(register,-1);
	}

	public RegisterExporter(Register register, int exportType) {
		this.register=register;
		this.exportType=exportType;
	}

	public void doExport() {
		// Any value outside QIF to TAB_DELIMITED counts as not yet chosen.
		if(exportType<QIF||exportType>TAB_DELIMITED) {
			// ask what kind of export this is.
			ChooseExportTypeWindow info;
			info=new ChooseExportTypeWindow(Common.controller.getTopFrame());
			info.setVisible(true);
			exportType=info.getExportType();
			if(exportType<QIF||exportType>TAB_DELIMITED) {
				// bail out
				return;
			}
		}
		// choose a file using a nice file dialog...
		FileDialog dialog=new FileDialog(Common.controller.getTopFrame(),"Choose Export Destination",
						 FileDialog.SAVE);
		File file=null;
		// set the default filename
		if(exportType==TAB_DELIMITED) {
			dialog.setFile(StringUtils.makeFileName(register.getName()+".tab"));
		} else {
			dialog.setFile(StringUtils.makeFileName(register.getName()+".qif"));
		}
		dialog.setVisible(true);
		String directory=dialog.getDirectory();
		String filename=dialog.getFile();
			
		// An AWT FileDialog returns null here when the user cancels.
		if(directory==null||filename==null) {
			return;
		}
			
		try {
			file=new File(directory,filename);
			PrintWriter out=new PrintWriter(new FileWriter(file));
			if(exportType==QIF) out.println("!Type:Bank");
			Enumeration e=register.sortAscending(Register.DATE).elements();
			while(e.hasMoreElements()) {
				RegisterTransaction t=(RegisterTransaction)e.nextElement();
				if(exportType==TAB_DELIMITED) {
					out.println(Common.dateFormatter.format(t.date)+'\t'+t.checkNum+'\t'+t.description+'\t'+
						    t.category+'\t'+t.cleared+'\t'+t.amount);
					continue;
				}
				out.println("D"+qifDateFormatter.format(t.date));
				out.println("T"+t.amount);
				if(t.checkNum.trim().length()>0) out.println("N"+t.checkNum.trim());
				out.println("P"+t.description);
				out.println("L"+t.category);
				// X: cleared, *: reconciling
				if(t.cleared=='X') out.println("CX");
				else if(t.cleared=='x') out.println("C*");
				out.println("^");
			}
			out.close();
			if(out.checkError()) throw new java.io.IOException("write failed");
		} catch (Exception err) {
			Main.showAlert("Error: cannot export: "+err);
			return;
		}
		Main.showAlert("Export Complete", "Account exported to "+file);
	}
}
