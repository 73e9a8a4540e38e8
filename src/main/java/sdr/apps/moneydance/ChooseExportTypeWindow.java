/*
 * Shows a modal dialog that lets the user pick QIF or tab-delimited export, with QIF preselected.
 * The caller shows the dialog, which blocks until Ok, Cancel or the close box hides and disposes
 * it, and then asks getExportType for the choice. operationCancelled is the only state shared
 * between the button handlers and that query, and every way out except Ok leaves it true.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import sdr.awt.AwtUtil;

/**
 * Dialog to modally select the export type
 */
public class
ChooseExportTypeWindow extends Dialog
	implements ActionListener 
{

	private Checkbox qifFormatCheckbox;
	private Checkbox tabDelimitedCheckbox;
	private Panel buttonPanel;
	private Button doneButton;
	private Button cancelButton;
	private boolean operationCancelled;

	public ChooseExportTypeWindow(MainFrame parent) {
		super(parent, "Choose Export Type", true);

		// Starts true so that any close which does not pass through operationCompleted reads as a
		// cancel.
		operationCancelled = true;

		GridBagLayout bag = new GridBagLayout();
		setLayout(bag);

		// Both boxes share one group, so they act as radio buttons: selecting one clears the
		// other.
		CheckboxGroup cg = new CheckboxGroup();

		qifFormatCheckbox = new Checkbox("QIF Format", true, cg);
		tabDelimitedCheckbox = new Checkbox("TAB Delimited", false, cg);

		doneButton = new Button("Ok");
		cancelButton = new Button("Cancel");

		buttonPanel = new Panel();
		// The same bag object also lays out buttonPanel, with the buttons' constraints set on it
		// below.
		buttonPanel.setLayout(bag);

		bag.setConstraints(qifFormatCheckbox, AwtUtil.getConstraints(0, 0, 1.0f, 1.0f, 1, 1, true, true));
		add(qifFormatCheckbox);
		bag.setConstraints(tabDelimitedCheckbox, AwtUtil.getConstraints(0, 1, 1.0f, 1.0f, 1, 1, true, true));
		add(tabDelimitedCheckbox);
		bag.setConstraints(buttonPanel, AwtUtil.getConstraints(0, 4, 1.0f, 1.0f, 2, 1, true, true));
		add(buttonPanel);

		bag.setConstraints(doneButton, AwtUtil.getConstraints(0, 0, 1.0f, 0.0f, 1, 1, false, true));
		buttonPanel.add(doneButton);
		bag.setConstraints(cancelButton, AwtUtil.getConstraints(1, 0, 1.0f, 0.0f, 1, 1, false, true));
		buttonPanel.add(cancelButton);

		doneButton.addActionListener(this);
		cancelButton.addActionListener(this);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Creates the native peer before measuring, so getPreferredSize can size the components;
		// 30 pixels of margin are then added in each direction.
		addNotify();
		setSize(getPreferredSize().width + 30, getPreferredSize().height + 30);

		try {
			// getCenter's width and height are used as the x and y of the parent's center, so a
			// center of 400,300 and a size of 200,100 give a location of 300,250. On any exception
			// the dialog keeps its default position.
			Dimension parSize = Common.controller.getTopFrame().getCenter();
			Dimension mySize = getSize();
			setLocation(parSize.width - mySize.width / 2, parSize.height - mySize.height / 2);
		}
		catch(Exception e) {
			System.err.println("Exception:" + e);
		}
	}

	/**
	 * Returns -1 when cancelled, else RegisterExporter.QIF or RegisterExporter.TAB_DELIMITED.
	 */
	public int getExportType() {
		// Pressing Ok with TAB Delimited selected sets operationCancelled to false, QIF's state is
		// false and TAB's is true, so TAB_DELIMITED is returned.
		if (operationCancelled) {
			return -1;
		}
		else if (qifFormatCheckbox.getState()) {
			return RegisterExporter.QIF;
		}
		else if (tabDelimitedCheckbox.getState()) {
			return RegisterExporter.TAB_DELIMITED;
		}
		return -1;
	}

	private void operationCancelled() {
		operationCancelled = true;
		setVisible(false);
		dispose();
	}

	private void operationCompleted() {
		operationCancelled = false;
		setVisible(false);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == doneButton) {
			operationCompleted();
		}
		else if (e.getSource() == cancelButton) {
			operationCancelled();
		}
	}

	/**
	 * The close box counts as Cancel, and the event still goes to super so normal window handling
	 * runs.
	 */
	public void processEvent(AWTEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			operationCancelled();
		}

		super.processEvent(e);
	}

}
