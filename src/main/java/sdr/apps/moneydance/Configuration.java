package sdr.apps.moneydance;

import atk.util.StreamTable;

import java.io.File;

/**
 * Application configuration options
 */
public class
Configuration {

	/**
	 * If config.dict is missing or unreadable, all three options default to on. The defaults stay
	 * in memory until save writes them.
	 */
	public Configuration() {
		try {
			config.readFromFile(new File(Main.rootDir, "config.dict"));
		}
		catch(Exception e) {
			Main.printDebug(0, "Error reading config file");
			setBeepOnTransactionChange(true);
			setConfirmTransactionChanges(true);
			setCheckVersionOnStartup(true);
		}

	}

	/**
	 * This field initialiser runs before the constructor body, so config exists when it is read.
	 */
	private StreamTable config = new StreamTable();

	/**
	 * Only the exact value "y" counts as true. A missing key or any other value reads as false.
	 */
	private boolean getBooleanValue(String key) {
		String value = (String)config.get(key);
		if (value != null && value.equals("y")) {
			return true;
		}
		return false;
	}

	private void setBooleanValue(String key, boolean state) {
		if (state) {
			config.put(key, "y");
		}
		else {
			config.put(key, "n");
		}
	}

	/**
	 * Ask user to confirm transaction changes.
	 */
	public boolean getConfirmTransactionChanges() {
		return getBooleanValue("confirm_transaction_changes");
	}

	public void setConfirmTransactionChanges(boolean state) {
		setBooleanValue("confirm_transaction_changes", state);
	}

	/**
	 * toggle which determines whether or not a beep should be sounded when
	 * transactions change.
	 */
	public boolean getBeepOnTransactionChange() {
		return getBooleanValue("beep_on_transaction_change");
	}

	public void setBeepOnTransactionChange(boolean state) {
		setBooleanValue("beep_on_transaction_change", state);
	}

	/**
	 * Check for a new version at startup.
	 */
	public boolean getCheckVersionOnStartup() {
		return getBooleanValue("check_version_at_startup");
	}

	public void setCheckVersionOnStartup(boolean state) {
		setBooleanValue("check_version_at_startup", state);
	}

	/**
	 * Write errors are logged and shown to the user.
	 */
	public void save() {
		try {
			config.writeToFile(new File(Main.rootDir, "config.dict"));
		}
		catch(Exception e) {
			Main.printDebug(0, "Error writing config file");
			Main.showAlert("Error writing config file: " + e);
		}
	}

}
