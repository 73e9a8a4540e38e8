/*
 * Runs the export dialog flow for a register. If the export type is not QIF or TAB_DELIMITED,
 * which is always true when the one-argument constructor passes -1, it asks for the type with
 * ChooseExportTypeWindow. It then asks for a destination in a save FileDialog whose default name
 * is the register name with .tab or .qif, passed through StringUtils.makeFileName. Cancelling
 * either step returns quietly. The flow ends by showing an alert naming the chosen type and file.
 */
package sdr.apps.moneydance;

import java.awt.FileDialog;
import java.io.File;

import sdr.lang.StringUtils;

// this class handles exporting of the register data

public class RegisterExporter {

	public static final int QIF=0;
	public static final int TAB_DELIMITED=1;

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
		// Any value outside 0 to TAB_DELIMITED counts as not yet chosen.
		if(exportType<0||exportType>TAB_DELIMITED) {
			// ask what kind of export this is.
			ChooseExportTypeWindow info;
			info=new ChooseExportTypeWindow(Common.controller.getTopFrame());
			info.setVisible(true);
			exportType=info.getExportType();
			if(exportType<0||exportType>TAB_DELIMITED) {
				// bail out
				return;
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
			} catch (Exception err) {
				Main.showAlert("Error: cannot export: "+err);
				return;
			}
			Main.showAlert("export type: "+exportType+" file: "+file);
		}
	}
}
