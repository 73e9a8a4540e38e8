/*
 * Edits three on/off application settings of a Configuration in a modal dialog. The constructor
 * copies the current values into checkboxes. Ok copies them back into the Configuration and saves
 * it to disk. Cancel and the close box only dispose the dialog, so changes made to the checkboxes
 * are dropped. The Configuration is supplied by the caller and is changed only on Ok.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import sdr.awt.AwtUtil;

/**
 * Window to display and edit the various application settings
 */
public class
ConfigWindow extends Dialog
	implements ActionListener
{

	private Panel settingsPanel;
	private Panel buttonPanel;
	private Checkbox versionCheck;
	private Checkbox confirmTransactionChanges;
	private Checkbox beepOnModification;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Supplied by the caller; this dialog reads it when built and writes and saves it only on Ok.
	 */
	private Configuration configuration;

	public ConfigWindow(Frame parent, Configuration c) {
		super(parent, "Moneydance Configuration", true);

		configuration = c;

		GridBagLayout bag = new GridBagLayout();
		setLayout(bag);

		versionCheck = new Checkbox("Check for new version at startup");
		beepOnModification = new Checkbox("Beep when transactions change");
		confirmTransactionChanges = new Checkbox("Confirm transaction changes");

		settingsPanel = new Panel();
		// One bag lays out the dialog, settingsPanel and buttonPanel, with constraints set per
		// component.
		settingsPanel.setLayout(bag);

		buttonPanel = new Panel();
		buttonPanel.setLayout(bag);

		okButton = new Button("Ok");
		cancelButton = new Button("Cancel");

		bag.setConstraints(settingsPanel, AwtUtil.getConstraints(0, 0, 1.0f, 1.0f, 1, 1, true, true));
		add(settingsPanel);
		bag.setConstraints(versionCheck, AwtUtil.getConstraints(0, 0, 1.0f, 1.0f, 1, 1, false, false));
		settingsPanel.add(versionCheck);
		bag.setConstraints(beepOnModification, AwtUtil.getConstraints(0, 1, 1.0f, 1.0f, 1, 1, false, false));
		settingsPanel.add(beepOnModification);
		bag.setConstraints(confirmTransactionChanges, AwtUtil.getConstraints(0, 2, 1.0f, 1.0f, 1, 1, false, false));
		settingsPanel.add(confirmTransactionChanges);

		// Zero vertical weight keeps the button row at its natural height while settingsPanel
		// takes any extra space.
		bag.setConstraints(buttonPanel, AwtUtil.getConstraints(0, 1, 1.0f, 0.0f, 1, 1, true, true));
		add(buttonPanel);

		bag.setConstraints(okButton, AwtUtil.getConstraints(0, 0, 1.0f, 1.0f, 1, 1, false, true));
		buttonPanel.add(okButton);
		bag.setConstraints(cancelButton, AwtUtil.getConstraints(1, 0, 1.0f, 1.0f, 1, 1, false, true));
		buttonPanel.add(cancelButton);

		// Fills the checkboxes before the dialog is shown, so they start at the stored values.
		setValuesFromConfiguration();

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// the window close box acts as Cancel, see processEvent
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Creates the native peer; the size is then fixed at 300 by 200 instead of being taken
		// from the preferred size.
		addNotify();

		int h_size = 300;
		int v_size = 200;
		setSize(h_size, v_size);

		try {
			// Subtracts half the dialog's size from the parent's center to center it; on any
			// exception the default position is kept.
			Dimension parSize = Common.controller.getTopFrame().getCenter();
			Dimension mySize = getSize();
			setLocation(parSize.width - mySize.width / 2, parSize.height - mySize.height / 2);
		}
		catch(Exception e) {
			System.err.println("Exception:" + e);
		}
	}

	private void setValuesFromConfiguration() {
		versionCheck.setState(configuration.getCheckVersionOnStartup());
		beepOnModification.setState(configuration.getBeepOnTransactionChange());
		confirmTransactionChanges.setState(configuration.getConfirmTransactionChanges());
	}

	/**
	 * Configuration stores each state as a y or n value; nothing reaches disk until save is
	 * called.
	 */
	private void setConfigurationFromValues() {
		configuration.setCheckVersionOnStartup(versionCheck.getState());
		configuration.setBeepOnTransactionChange(beepOnModification.getState());
		configuration.setConfirmTransactionChanges(confirmTransactionChanges.getState());
	}

	private void okButtonPressed() {
		setConfigurationFromValues();
		// Runs only after all three values are copied, so the file gets the full set; save reports
		// write errors itself and the dialog closes either way.
		configuration.save();
		setVisible(false);
		dispose();
	}

	/**
	 * The Configuration was never touched, so reopening the dialog shows the stored values again.
	 */
	private void cancelButtonPressed() {
		setVisible(false);
		dispose();
	}

	public void processEvent(AWTEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancelButtonPressed();
		}
		super.processEvent(e);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			okButtonPressed();
		}
		else if (e.getSource() == cancelButton) {
			cancelButtonPressed();
		}
	}
}
