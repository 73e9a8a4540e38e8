/*
 * Window for reconciling one register. Transactions not yet marked 'X' are split into a debit list
 * (amount zero or less) and a credit list (amount above zero), shown next to the start, current
 * and target balances and their difference. Clicking a row flips its cleared mark between 'x' and
 * ' ' and writes it to the register. As a register listener, the window moves, updates or drops
 * rows and refreshes the balance labels when the register changes. Buttons go to the register
 * panel (new, edit), the register (delete) or the Reconciler (done, cancel), and closing the
 * window counts as cancel.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import sdr.awt.AwtUtil;
import sdr.lang.Currency;

public class ReconciliationWindow extends Frame implements ActionListener,
							   ReconciliationListListener,
							   RegisterListener {

	private ReconciliationList debitList;
	private ReconciliationList creditList;
	private Reconciler reconciler;
	private Register register;
	private RegisterPanel registerPanel;
	private Label currentBalanceLabel;
	private Label beginBalanceLabel;
	private Label targetBalanceLabel;
	/**
	 * Fixed when the window is built; each difference shown is this value minus the current
	 * balance.
	 */
	private Currency targetBalance;
	private Label balanceDiffLabel;
	private Button doneButton;
	private Button cancelButton;
	private Button newTransactionButton;
	private Button deleteTransactionButton;
	private Button editTransactionButton;

	public ReconciliationWindow(Register register,
				    Reconciler reconciler,
				    Currency targetBalance,
				    RegisterPanel registerPanel) {
		super("Reconcile Account: "+register.getName());

		this.registerPanel=registerPanel;
		this.reconciler=reconciler;
		this.register=register;
		this.targetBalance=targetBalance;
		debitList=new ReconciliationList(this.register);
		creditList=new ReconciliationList(this.register);
		// Index 0 fills the start label and index 2 the current label; registerBalanceUpdated
		// later rewrites these labels from its balance and availableBalance arguments.
		Currency []curValues=this.register.getBalances();
		beginBalanceLabel=new Label("$ "+curValues[0], Label.RIGHT);
		targetBalanceLabel=new Label("$ "+this.targetBalance, Label.RIGHT);
		currentBalanceLabel=new Label("$ "+curValues[2], Label.RIGHT);
		// Computed in getValue units; for example, a target of 50000 and a current value of 42000
		// show a difference of 8000.
		balanceDiffLabel=new Label("$ "+new Currency(this.targetBalance.getValue()-curValues[2].getValue()), Label.RIGHT);
		doneButton=new Button("Done");

		// Any failure while setting the font is swallowed, so the button keeps its default font.
		try {
			doneButton.setFont(new Font("Serif",Font.BOLD,12));
		} catch (Exception e) {
		}
		cancelButton=new Button("Cancel");
		Container debitPane=new Panel();
		Container creditPane=new Panel();
		newTransactionButton=new Button("New");
		deleteTransactionButton=new Button("Delete");
		editTransactionButton=new Button("Edit");
		// One GridBagLayout is shared by every pane. This works because setConstraints stores the
		// constraints for each component.
		GridBagLayout layout=new GridBagLayout();
		// One row, two cells: debit pane on the left, credit pane on the right.
		setLayout(new GridLayout(1,2));
		debitPane.setLayout(layout);
		add(debitPane);
		creditPane.setLayout(layout);
		add(creditPane);

		// add debits and credits labels
		Label dLabel=new Label("Debits", Label.CENTER);
		layout.setConstraints(dLabel, AwtUtil.getConstraints(0,0,0.0f,0.0f,1,1,true,false));
		debitPane.add(dLabel);
		Label cLabel=new Label("Credits", Label.CENTER);
		layout.setConstraints(cLabel, AwtUtil.getConstraints(0,0,0.0f,0.0f,1,1,true,false));
		creditPane.add(cLabel);

		// add lists
		layout.setConstraints(debitList, AwtUtil.getConstraints(0,1,1.0f,1.0f,1,1,true,true));
		debitPane.add(debitList);
		layout.setConstraints(creditList, AwtUtil.getConstraints(0,1,1.0f,1.0f,1,1,true,true));
		creditPane.add(creditList);

		// add done and cancel buttons
		Container doneCancelPanel=new Panel();
		// The credit pane stacks its rows as 0 title, 1 list, 2 done and cancel, 3 transaction
		// buttons, 4 balances; the debit pane has only rows 0 and 1.
		layout.setConstraints(doneCancelPanel,AwtUtil.getConstraints(0,2,0.0f,0.5f,1,1,false,false));
		creditPane.add(doneCancelPanel);
		doneCancelPanel.setLayout(layout);
		layout.setConstraints(cancelButton,AwtUtil.getConstraints(0,0,0.0f,0.0f,1,1,true,true));
		doneCancelPanel.add(cancelButton);
		layout.setConstraints(doneButton,AwtUtil.getConstraints(1,0,0.0f,0.0f,1,1,true,true));
		doneCancelPanel.add(doneButton);

		// add the new, edit and delete buttons
		Container newPanel=new Panel();
		layout.setConstraints(newPanel,AwtUtil.getConstraints(0,3,0.0f,0.5f,1,1,false,false));
		creditPane.add(newPanel);
		newPanel.setLayout(layout);
		Label transactionLabel=new Label("Transaction Functions:");
		layout.setConstraints(transactionLabel, AwtUtil.getConstraints(0,0,0.0f,0.0f,3,1,true,false));
		newPanel.add(transactionLabel);
		layout.setConstraints(editTransactionButton, AwtUtil.getConstraints(0,1,0.0f,0.0f,1,1,true,false));
		newPanel.add(editTransactionButton);
		layout.setConstraints(newTransactionButton, AwtUtil.getConstraints(1,1,0.0f,0.0f,1,1,true,false));
		newPanel.add(newTransactionButton);
		layout.setConstraints(deleteTransactionButton, AwtUtil.getConstraints(2,1,0.0f,0.0f,1,1,true,false));
		newPanel.add(deleteTransactionButton);

		// add the balance fields
		Container balancePane=new Panel();
		balancePane.setLayout(layout);
		layout.setConstraints(balancePane,AwtUtil.getConstraints(0,4,0.0f,0.0f,1,1,false,false));
		creditPane.add(balancePane);
		Label labelLabel=new Label("Start Balance: ", Label.RIGHT);
		layout.setConstraints(labelLabel, AwtUtil.getConstraints(0,0,0.0f,0.0f,1,1,false,false));
		balancePane.add(labelLabel);
		layout.setConstraints(beginBalanceLabel, AwtUtil.getConstraints(1,0,0.0f,0.0f,1,1,false,false));
		balancePane.add(beginBalanceLabel);
		Label labelLabel2=new Label("Current Balance: ", Label.RIGHT);
		layout.setConstraints(labelLabel2, AwtUtil.getConstraints(0,1,0.0f,0.0f,1,1,false,false));
		balancePane.add(labelLabel2);
		layout.setConstraints(currentBalanceLabel, AwtUtil.getConstraints(1,1,0.0f,0.0f,1,1,false,false));
		balancePane.add(currentBalanceLabel);
		Label labelLabel3=new Label("Target Balance: ", Label.RIGHT);
		layout.setConstraints(labelLabel3, AwtUtil.getConstraints(0,2,0.0f,0.0f,1,1,false,false));
		balancePane.add(labelLabel3);
		layout.setConstraints(targetBalanceLabel, AwtUtil.getConstraints(1,2,0.0f,0.0f,1,1,false,false));
		balancePane.add(targetBalanceLabel);
		Label labelLabel4=new Label("Difference: ", Label.RIGHT);
		layout.setConstraints(labelLabel4, AwtUtil.getConstraints(0,3,0.0f,0.0f,1,1,false,false));
		balancePane.add(labelLabel4);
		layout.setConstraints(balanceDiffLabel, AwtUtil.getConstraints(1,3,0.0f,0.0f,1,1,false,false));
		balancePane.add(balanceDiffLabel);


		// register listeners
		debitList.addReconciliationListListener(this);
		creditList.addReconciliationListListener(this);
		newTransactionButton.addActionListener(this);
		editTransactionButton.addActionListener(this);
		deleteTransactionButton.addActionListener(this);
		cancelButton.addActionListener(this);
		doneButton.addActionListener(this);

		// Creates the native peer first, so the following validate can lay out the components with
		// real sizes.
		addNotify();
		setSize(700,400);
		validate();

		// sort the list
		resynchLists();
		
		
		// Lets processEvent receive WINDOW_CLOSING without a separate WindowListener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * Rebuilds both lists from scratch while holding the register lock, so the register cannot
	 * change during the pass. A zero amount counts as a debit, and each addItem puts its row in
	 * sorted position.
	 */
	private void resynchLists() {
		synchronized(register) {
			debitList.removeAll();
			creditList.removeAll();
			Enumeration transactions=register.getTransactions();
			RegisterTransaction tmp;
			while(transactions.hasMoreElements()) {
				tmp=(RegisterTransaction)transactions.nextElement();
				if(tmp.cleared=='X') continue; // skip finished items!!
				if(tmp.amount.getValue()<=0) {
					debitList.addItem(tmp);
				} else {
					creditList.addItem(tmp);
				}
				Main.printDebug(0,
						"Added transaction for reconciliation: "+tmp.id);
			}
		}
	}

	/**
	 * Both lists are checked so the id is removed wherever it appears.
	 */
	public void registerItemRemoved(int id) {
		// first, try removing item from both lists
		if(creditList.isItemInList(id)) {
			creditList.removeItem(id);
		}
		if(debitList.isItemInList(id)) {
			debitList.removeItem(id);
		}
	}

	/**
	 * Uses the same split as resynchLists: 'X' items are skipped, amounts of zero or less are
	 * debits.
	 */
	public void registerItemAdded(RegisterTransaction item) {
		// if the register's item isn't already cleared, then add it!
		if(item.cleared=='X') return;
		if(item.amount.getValue()<=0) {
			debitList.addItem(item);
		} else {
			creditList.addItem(item);
		}
	}

	/**
	 * When the amount changes sign, the row moves to the other list. For example, a credit edited
	 * from 25 to -10 is removed from creditList and inserted in debitList. If the row stays in the
	 * same list, it is only rewritten in place. Items shown in neither list, such as ones already
	 * marked 'X' when the lists were built, end in the log branch and are not added.
	 */
	public void registerItemModified(RegisterTransaction item) {
		// first look for the item in the credit list and see if
		// it now belongs in the debit list instead.
		if(creditList.isItemInList(item.id)) {
			// if the amount is now zero or less, remove the item from
			// the list and add it to the debit list.
			if(item.amount.getValue()<=0) {
				// remove from creditlist
				creditList.removeItem(item.id);
				// add to debit list
				debitList.addItem(item);
			} else { // otherwise, just update it here
			       creditList.updateItem(item);
			}
		} else if(debitList.isItemInList(item.id)) {
			// if the amount is now greater than zero,
			// remove the item from the debit list and add it
			// to the credit list
			if(item.amount.getValue()<=0) {
				// update here...
				debitList.updateItem(item);
			} else {
				// remove item from debit list...
				debitList.removeItem(item.id);
				// add item to credit list.
				creditList.addItem(item);
			}
		} else {
			// oops, the item isn't in either list...complain!
			Main.printDebug(-1,
					"Horrible Error: Item not in either list for registerItemClearedFlagUpdate: "+item);
			return;
		}
	}

	public void registerBalanceUpdated(Currency balance,
					   Currency clearedBalance,
					   Currency availableBalance) {
		// The start label takes balance, while the current label and the difference both use
		// availableBalance.
		beginBalanceLabel.setText("$ "+balance);
		currentBalanceLabel.setText("$ "+availableBalance);
		balanceDiffLabel.setText("$ "+new Currency(
			targetBalance.getValue()-availableBalance.getValue()));
	}

	public void registerClosing() {
		// dismiss this window!
		closeWindow();
	}

	/**
	 * Delegates to registerItemModified so the row shows the new flag and, if the amount's sign
	 * also changed, moves to the other list.
	 */
	public void registerItemClearedFlagUpdated(RegisterTransaction item) {
		// this one's updated...remove it from the original list,
		// and add it to the appropriate list.
		registerItemModified(item);
	}

	/**
	 * Toggles the mark: 'x' or 'X' becomes ' ', and anything else becomes 'x'.
	 */
	public void transactionSelected(int id, ReconciliationList sender) {

		// adjust the status of the item selected.
		RegisterTransaction item=register.getRegisterItemByID(id);
		if(item==null) {
			Main.printDebug(-1,
					"Horrible Error:  no such ID: "+id);
			return;
		}

		// deselect the other list
		if(sender==debitList) {
			creditList.deselectAll();
		} else {
			debitList.deselectAll();
		}

		if(item.cleared=='x'||item.cleared=='X') {
			item.cleared=' ';
		} else {
			item.cleared='x';
		}
		// The new flag is written back through the register.
		register.updateClearedFlag(item);
	}

	public void actionPerformed(ActionEvent e) {
		// The debit list's selection wins; the credit list is used only when no debit row is
		// selected.
		int selectedID=debitList.getSelectedID();
		if(selectedID<0) {
			selectedID=creditList.getSelectedID();
		}
		if(e.getSource()==newTransactionButton) {
			registerPanel.createNewTransaction();
			return;
		}
		if(e.getSource()==editTransactionButton) {
			if(selectedID>=0) {
				registerPanel.selectTransaction(selectedID);
			} else {
				Main.showAlert("No Transaction Selected!");
			}
			return;
		}
		if(e.getSource()==deleteTransactionButton) {
			if(selectedID>=0) {
				// The register entry is deleted only after confirmation; this method does not
				// touch the list rows itself.
				if(!Main.ask("Delete the current transaction?")) return; // cancel
				// remove the transaction from the register.
				register.deleteRegisterItemByID(selectedID);
				return;
			} else {
				Main.showAlert("No Transaction Selected!");
			}
			return;
		}
		// Done and cancel hand over to the Reconciler, which unsubscribes and disposes this
		// window.
		if(e.getSource()==doneButton) {
			reconciler.doneReconciling();
			return;
		}
		if(e.getSource()==cancelButton) {
			reconciler.cancelledReconciling();
			return;
		}
	}



	/**
	 * Also reached from registerClosing, so closing the register cancels the session too.
	 */
	public void closeWindow() {
		// the user tried to close the window, so assume it's a cancel operation
		reconciler.cancelledReconciling();
	}

	/**
	 * WINDOW_CLOSING is handled first, then every event still goes to the superclass for normal
	 * processing.
	 */
	public void processEvent(AWTEvent e) {
		if(e.getID()==WindowEvent.WINDOW_CLOSING) {
			closeWindow();
		}
		super.processEvent(e);
	}

}
