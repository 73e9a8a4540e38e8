/*
 * Runs one reconciliation session for a register. beginReconciliation shows the begin dialog with
 * the register name and its first balance. If the user cancels, only the register panel is told
 * that reconciling is over. Otherwise it builds a ReconciliationWindow aimed at the entered end
 * balance, subscribes it to register events and shows it. Done and cancel both end in the same
 * teardown: notify the panel, unsubscribe the window, then hide and dispose it.
 */
package sdr.apps.moneydance;

import java.util.Enumeration;

public class Reconciler {

	private Register register;
	private RegisterPanel registerPanel;
	private ReconciliationWindow reconciliationWindow;
	private BeginReconciliationDialog beginDialog;
	private RegisterTransaction serviceCharge;
	private RegisterTransaction miscCharge;
	private boolean areActive;

	public Reconciler(Register register, RegisterPanel registerPanel) {
		this.register=register;
		this.registerPanel=registerPanel;
		this.areActive=false;
		this.serviceCharge=null;
		this.miscCharge=null;
	};

	public void beginReconciliation() {
		beginDialog=new BeginReconciliationDialog(Common.controller.getTopFrame(),
							  register.getName(),
							  register.getBalances()[0]);
		
		// The dialog is modal, so this call returns only after the user has answered; wasCanceled
		// and getEndBalance are read after that.
		beginDialog.setVisible(true);
		if(beginDialog.wasCanceled()) {
			// put away the (modal) dialog.
			beginDialog.dispose();
			beginDialog=null;
			registerPanel.doneReconciling();
			return;
		} else {
			// get reconciling window
			// to get the target balance, call getEndBalance()
			reconciliationWindow=new ReconciliationWindow(register,this,beginDialog.getEndBalance(),
								      registerPanel);
			// put away the beginDialog!
			beginDialog.dispose();
			beginDialog=null;
			
			// register the reconciliation window to update the list
			register.addRegisterListener(reconciliationWindow);
		}
		reconciliationWindow.setVisible(true);
	}
	
	public void toFront() {
		reconciliationWindow.toFront();
		reconciliationWindow.requestFocus();
	}

	/**
	 * Marks set during the session are lowercase 'x'; here each becomes the final 'X' and is
	 * written back through the register. ReconciliationWindow skips 'X' items, so they stay out of
	 * later sessions.
	 */
	public void doneReconciling() {
		Enumeration enumEl=register.getTransactions();
		RegisterTransaction element;
		while(enumEl.hasMoreElements()) {
			element=(RegisterTransaction)enumEl.nextElement();
			
			if(element.cleared=='x') {
				element.cleared='X';
				register.updateClearedFlag(element);
			}
		}
		
		registerPanel.doneReconciling();
		register.removeRegisterListener(reconciliationWindow);
		reconciliationWindow.setVisible(false);
		reconciliationWindow.dispose();
		
		
	}

	/**
	 * Unlike doneReconciling, any 'x' marks are left as they are.
	 */
	public void cancelledReconciling() {
		registerPanel.doneReconciling();
		register.removeRegisterListener(reconciliationWindow);
		reconciliationWindow.setVisible(false);
		reconciliationWindow.dispose();
		
		
	}

}
