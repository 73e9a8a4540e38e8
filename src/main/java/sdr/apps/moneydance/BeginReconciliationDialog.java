/*
 * Modal dialog that shows an account's beginning statement balance and asks for the ending
 * balance. The caller shows it, then checks wasCanceled and reads getEndBalance. canceled starts
 * true, so any way of closing it other than a successful OK leaves it canceled. OK parses the
 * field into a Currency; text that fails to parse brings up an alert and keeps the dialog open for
 * correction.
 */
package sdr.apps.moneydance;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sdr.lang.Currency;
import sdr.lang.CurrencyFormatException;

/* Dialog that prompts the user to enter the end balance for an account */

public class BeginReconciliationDialog extends Dialog implements ActionListener {
	private Button okButton,cancelButton;
	private TextField endBalanceField;
	private GridBagLayout gridbag;
	private Label beginBalanceLabel;
	private Currency beginStatementBalance;
	private Currency endBalance;
	private boolean canceled;

	public BeginReconciliationDialog(Frame parent,String accountName,Currency beginBalance) {
		super(parent,"Reconcile Account: "+accountName,true);
		// Stays true until OK parses a valid balance.
		canceled = true;
		beginBalanceLabel = new Label();
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");
		gridbag = new GridBagLayout();
		endBalanceField = new TextField("",12);
		// Zero until OK succeeds.
		endBalance = new Currency(0L);
		beginStatementBalance = beginBalance;
		// A null beginning balance is shown as zero.
		if(beginStatementBalance == null) beginStatementBalance = new Currency(0L);
		beginBalanceLabel.setText(beginStatementBalance.toString());
		endBalanceField.setText("");
		setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill=c.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth=5;
		Label headerLabel = new Label("Reconcile Account: "+accountName,Label.CENTER);
		// If the font can't be set, the header keeps the default font.
		try {
			headerLabel.setFont(new Font("SansSerif",Font.BOLD,18));
		} catch(Exception e) {}
		gridbag.setConstraints(headerLabel,c);
		add(headerLabel);
		c.gridwidth=1;
		c.fill=c.BOTH;
		c.weightx = 0.0;
		c.gridy++;
		Label prompt1 = new Label("Beginning Statement Balance:",Label.RIGHT);
		gridbag.setConstraints(prompt1,c);
		this.add(prompt1);
		c.gridx++;
		c.weightx = 1.0;
		gridbag.setConstraints(beginBalanceLabel,c);
		this.add(beginBalanceLabel);
		c.weightx = 0.0;
		c.gridy++;
		c.gridx = 0;
		Label prompt2 = new Label("End Statement Balance:",Label.RIGHT);
		gridbag.setConstraints(prompt2,c);
		this.add(prompt2);
		c.gridx++;
		c.weightx = 1.0;
		gridbag.setConstraints(endBalanceField,c);
		add(endBalanceField);
		c.gridy++;
		c.gridx = 0;
		c.fill=c.HORIZONTAL;
		c.weightx = 1.0;
		c.gridwidth = 2;
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gridbag.setConstraints(buttonPanel,c);
		add(buttonPanel);
		// The peer must exist before getPreferredSize so the computed size matches the real
		// components.
		addNotify();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		setSize(getPreferredSize());
		try {
			// Centers on the top frame, treating dm's width and height as x and y. A failure is
			// printed to stderr and the default location stays.
			Dimension dm = Common.controller.getTopFrame().getCenter();
			Dimension m = this.getSize();
			this.setLocation(dm.width-m.width/2,dm.height-m.height/2);
		} catch(Exception e) {
			System.err.println("Exception:"+e);
		}
	}

	/**
	 * True for Cancel and for any close that did not pass through a successful OK.
	 */
	public boolean wasCanceled() { return canceled; }

	/**
	 * Returns zero unless OK parsed a value.
	 */
	public Currency getEndBalance() { return endBalance; }

	/**
	 * Text the Currency constructor rejects leaves endBalance and canceled unchanged and the
	 * dialog open. Otherwise the parsed value is kept and canceled is cleared.
	 */
	private void okButtonPressed() {
		String endBalanceString = endBalanceField.getText();
		try {
			endBalance = new Currency(endBalanceString);
		} catch(CurrencyFormatException e) {
			Main.showAlert("Invalid End Balance: "+endBalanceString);
			return;
		}
		canceled = false;
		// Disposing closes the modal dialog, which lets a blocked setVisible(true) call in the
		// caller return.
		dispose();
	}
	
	private void cancelButtonPressed() {
		canceled = true;
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			okButtonPressed();
		} else if (e.getSource() == cancelButton) {
			cancelButtonPressed();
		}
	}
}
