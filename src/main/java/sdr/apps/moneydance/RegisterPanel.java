/*
 * Edits the transactions of one register in a single AWT panel, with the transaction list in the
 * middle and a form of edit fields below it. Picking a row in the list calls selectTransaction,
 * which first closes the open edit through unselectCurrentTransaction and saveEdits, then loads
 * the chosen transaction into the form and makes the fields editable. currentTransaction and
 * splits hold the edit in progress, and null means nothing is being edited. Events from the
 * register and the category set keep the list and the choice menus up to date. Typing in the
 * description offers a completion from earlier transactions, and leaving that field can copy the
 * category and amount of the matched transaction.
 */
package sdr.apps.moneydance;

import atk.awt.DateField;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Vector;

import sdr.awt.AwtUtil;
import sdr.lang.Currency;
import sdr.lang.CurrencyFormatException;
import sdr.lang.StringUtils;

/**
 * The panel is its own listener for focus, action, key and item events on its widgets, and also
 * for the list, the register and the category set, so every callback works on the same editing
 * state below.
 */
public class RegisterPanel
    extends Panel
    implements FocusListener,
               ActionListener,
               KeyListener,
               RegisterListener,
               RegisterListListener,
               ItemListener,
               CategorySetListener {
  
  
  // Instance Fields
  GridBagLayout gridbag;
  Panel buttonPanel;
  Panel fieldPanel;
  Panel listPanel;
  Register register;
  CategorySet categorySet;
  
  /**
   * The transaction being edited, or null when none is. An id below zero marks a new transaction
   * that saveCurrentEdits will add rather than update.
   */
  RegisterTransaction currentTransaction;
  /**
   * Split array for the edit in progress. It starts as the transaction's own array and is replaced
   * only when the splits window returns a new one. transactionModified therefore spots a splits
   * change by comparing references.
   */
  TransactionSplit[] splits;
  
  String registerName;

  boolean dontAskToSave = false;
  boolean beepOnTransactionChange = true;
  /**
   * Set for the length of a completion call, so a key release that arrives meanwhile returns at
   * once.
   */
  boolean completing = false;
  /**
   * True when the last key release filled in a completion. focusLost reads it to decide whether to
   * copy fields from the matched transaction.
   */
  boolean descriptionWasCompleted = false;
  
  /**
   * Last completion applied to the description. Its transactionID names the source transaction
   * used in focusLost.
   */
  AutoCompletion descriptionCompletion;

  /**
   * Non-null while a reconciliation is open, so only one Reconciler exists at a time.
   */
  Reconciler reconciler;
  
  // Edit Fields
  DateField eDateField = new DateField(Common.dateFormatter, 12);
  DateField eDate2Field = new DateField(Common.dateFormatter, 12);
  TextField eCheckNumField = new TextField(6);
  TextField eDescField = new TextField(60);
  TextField eDebitField = new TextField(10);
  TextField eCreditField = new TextField(10);
  Button eSplitButton = new Button("Splits...");
  /**
   * Index 0, 1 and 2 map to the cleared flags ' ', 'x' and 'X' in populateEditFields and
   * verifyTransaction.
   */
  Choice eClearedChoice = new Choice();
  Button recordButton = new Button("Record");
  Button cancelButton = new Button("Cancel");
  Choice eCategoryChoice = new Choice();
  Choice eSubcategoryChoice = new Choice();
  
  RegisterList regList;
  
  Vector itemIDs = new Vector();
  
  
  
  public RegisterPanel(String regName, Register theRegister,
                       CategorySet theCategories) {
    registerName = regName;
    register = theRegister;
    categorySet = theCategories;
    
	regList = new RegisterList(register);
    
    setBackground(Color.white);
	setForeground(Color.black);
    
    gridbag = new GridBagLayout();
    setLayout(gridbag);
    
    GridBagConstraints c = new GridBagConstraints();
    
    // Fields start read-only because no transaction is selected yet. enableFields turns them on
    // once one is loaded.
    eDateField.setEditable(false);
    eDate2Field.setEditable(false);
    eCheckNumField.setEditable(false);
    eDescField.setEditable(false);
    eDebitField.setEditable(false);
    eCreditField.setEditable(false);
    
    
    // Setup the Category Choice objects...
    categorySet.addCategoryListener(this);
    
    // Runs before fieldPanel is created, which is why populateSubcategories checks fieldPanel for
    // null before laying it out.
    updateCategoryChoice();
    
    eClearedChoice.addItem("Uncleared");
    eClearedChoice.addItem("Reconciling");
    eClearedChoice.addItem("Cleared");
    
    // Use a grid-bag layout and add the components to the panel...
    buttonPanel = new Panel();
    // One GridBagLayout instance serves this panel and both sub-panels, since it stores
    // constraints per component.
    buttonPanel.setLayout(gridbag);
    
    fieldPanel = new Panel();
    fieldPanel.setLayout(gridbag);
    
    gridbag.setConstraints(buttonPanel,
                           AwtUtil.getConstraints(0, 0, 1, 0, 1, 1, true, false));
    gridbag.setConstraints(regList,
                           AwtUtil.getConstraints(0, 1, 1, 1, 1, 1, true, true)
                           );
    gridbag.setConstraints(fieldPanel,
                           AwtUtil.getConstraints(0, 2, 1, 0, 1, 1, true, false));
    
																
    Label dateLabel = new Label("Date");
	gridbag.setConstraints(dateLabel,
                           AwtUtil.getConstraints(0, 0, 0, 0, 1, 1, true, false));
	fieldPanel.add(dateLabel);
	
	gridbag.setConstraints(eDateField,
                           AwtUtil.getConstraints(0, 1, 0, 0, 1, 1, true, false));
	fieldPanel.add(eDateField);
    
	gridbag.setConstraints(eDate2Field,
                           AwtUtil.getConstraints(0, 2, 0, 0, 1, 1, true, false));
	fieldPanel.add(eDate2Field);
														
	Label ckLabel = new Label("Check#");
	gridbag.setConstraints(ckLabel,
                           AwtUtil.getConstraints(1, 0, 0, 0, 1, 1, true, false));
	fieldPanel.add(ckLabel);
	
	gridbag.setConstraints(eCheckNumField,
      AwtUtil.getConstraints(1, 1, 0, 0, 1, 1, true, false));
	fieldPanel.add(eCheckNumField);
														
	Label descLabel = new Label("Description");
	gridbag.setConstraints(descLabel,
      AwtUtil.getConstraints(2, 0, 1, 0, 1, 1, true, false));
	fieldPanel.add(descLabel);
	
	gridbag.setConstraints(eDescField,
      AwtUtil.getConstraints(2, 1, 1, 0, 3, 1, true, false));
	fieldPanel.add(eDescField);
    
    gridbag.setConstraints(eCategoryChoice,
                           AwtUtil.getConstraints(2, 2, 1, 0, 1, 1, true, false,
                                                  GridBagConstraints.EAST));
    fieldPanel.add(eCategoryChoice);
    
    gridbag.setConstraints(eSubcategoryChoice,
                           AwtUtil.getConstraints(3, 2, 1, 0, 1, 1, true, false,
                                                  GridBagConstraints.EAST));
    fieldPanel.add(eSubcategoryChoice);
    								
	Label clearedLabel = new Label("Status");
	gridbag.setConstraints(clearedLabel,
      AwtUtil.getConstraints(5, 0, 0, 0, 1, 1, true, false));
	fieldPanel.add(clearedLabel);
	
	gridbag.setConstraints(eClearedChoice,
      AwtUtil.getConstraints(5, 1, 0, 0, 1, 1, true, false));
	fieldPanel.add(eClearedChoice);
    
    gridbag.setConstraints(eSplitButton,
                           AwtUtil.getConstraints(5, 2, 0, 0, 1, 1, true, false));
	fieldPanel.add(eSplitButton);
														
	Label debitLabel = new Label("Debit");
	gridbag.setConstraints(debitLabel,
      AwtUtil.getConstraints(6, 0, 0, 0, 1, 1, true, false));
	fieldPanel.add(debitLabel);
	
	gridbag.setConstraints(eDebitField,
      AwtUtil.getConstraints(6, 1, 0, 0, 1, 1, true, false));
	fieldPanel.add(eDebitField);
														
	Label creditLabel = new Label("Credit");
	gridbag.setConstraints(creditLabel,
      AwtUtil.getConstraints(7, 0, 0, 0, 1, 1, true, false));
	fieldPanel.add(creditLabel);
	
	gridbag.setConstraints(eCreditField,
      AwtUtil.getConstraints(7, 1, 0, 0, 1, 1, true, false));
	fieldPanel.add(eCreditField);
	
	gridbag.setConstraints(recordButton,
      AwtUtil.getConstraints(6, 2, 0, 0, 1, 1, true, false));
	fieldPanel.add(recordButton);
	
	gridbag.setConstraints(cancelButton,
      AwtUtil.getConstraints(7, 2, 0, 0, 1, 1, true, false));
	fieldPanel.add(cancelButton);

    
    add(buttonPanel);
    add(regList);
    add(fieldPanel);
    
    // Make myself a RLListener...
    regList.addRegisterListListener(this);
    
    // Make myself an action listener
    
    eDateField.addFocusListener(this);
    eDate2Field.addFocusListener(this);
    eCheckNumField.addFocusListener(this);
    eDescField.addFocusListener(this);
    eDebitField.addFocusListener(this);
    eCreditField.addFocusListener(this);
    recordButton.addActionListener(this);
    cancelButton.addActionListener(this);
    eSplitButton.addActionListener(this);
	// Only the description field gets key events, for auto-completion.
	eDescField.addKeyListener(this);
    
    recordButton.setEnabled(true);
    cancelButton.setEnabled(true);
    
    // Make myself a register listener...
    register.addRegisterListener(this);
    
    // Only the category choice is watched, so the subcategory list is rebuilt whenever the
    // category changes.
    eCategoryChoice.addItemListener(this);
        
    // Fills the list from the register once all listeners are in place.
    resynchList();
  }
  
  
  /**
   * Rebuilds the category menu in sorted order and reselects the previous name when it is still
   * present. Otherwise the Choice keeps its first item. Subcategories are then rebuilt to match.
   */
  private void updateCategoryChoice() {
    // First store off the selection...
    String s = eCategoryChoice.getSelectedItem();
    
    String[] cats = categorySet.getCategoryNames();
    StringUtils.sortStringArray(cats);

    eCategoryChoice.removeAll();
    for (int i = 0; i < cats.length; ++i) {
      eCategoryChoice.addItem(cats[i]);
    }
    
    if (s != null) {
      eCategoryChoice.select(s);
    }
    
    populateSubcategories();
  }
  
  
  public String getRegisterName() {
    return registerName;
  }
  
  public void resynchList() {
    regList.resynchList();
  }
  
  /**
   * List selection callback, routed through selectTransaction so the old edit is saved first.
   */
  public void transactionSelected(int id) {
    selectTransaction(id);
  }
  
  /**
   * Record saves without asking (saveEdits(false)) and then closes the edit.
   * unselectCurrentTransaction runs saveEdits again, this time with confirmation, before
   * deselecting.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == recordButton) {
      if (currentTransaction == null) {
        return;
      }
      
      if (saveEdits(false)) {
        // Unselect the current item...
        unselectCurrentTransaction();
      }
      else {
        Main.showAlert("Transaction not saved..");
      }
    }
    else if (ae.getSource() == cancelButton) {
      if (currentTransaction == null) {
        return;
      }
      
      cancelCurrentEdits();
    }
    else if (ae.getSource() == eSplitButton) {
      editTransactionSplits();
    }
  }
  
  
  /**
   * editTransactionSplits returns null on cancel, leaving splits unchanged. A new array only
   * replaces the panel's splits field; currentTransaction.splits is written in saveCurrentEdits.
   * The button shows the count, e.g. three splits give "Splits(3)...".
   */
  protected synchronized void editTransactionSplits() {
    if (currentTransaction == null) {
      return;
    }
    
    EditSplitsWindow esw = new EditSplitsWindow(currentTransaction, splits);
    
    TransactionSplit[] newSplits = esw.editSplits();
    
    if (newSplits == null) {
      // A null return results from a cancel
      return;
    }
    else {
      splits = newSplits;
    }
    
    int splitsLen = (splits == null) ? 0 : splits.length;
    eSplitButton.setLabel("Splits(" + splitsLen + ")...");
    
    // TODO: Update the CURRENT amount somehow?  How?  What is the
    // correct user interaction?
    // Hmm, maybe disable splits if the amount isn't imbalanced.
    
    return;
  }
  
  
  /**
   * Drops the edit without saving. resetEditFields clears the text fields but leaves the dates and
   * choices as they were.
   */
  protected synchronized void cancelCurrentEdits() {
    resetEditFields();
    disableFields();
    
    regList.deselectCurrentTransaction();
    
    currentTransaction = null;
    splits = null;
  }
  
  
  /**
   * Returns true when nothing was open or the edit was saved or declined, and false only when the
   * fields hold invalid values. Fields stay disabled while a confirmation may be shown and are
   * re-enabled on failure so the user can correct them.
   */
  protected synchronized boolean unselectCurrentTransaction() {
    boolean successful = false;
    
    // If no current transaction, then don't need to do anything
    if (currentTransaction == null) {
      return true;
    }
    
    disableFields();
    
    if (saveEdits(true)) {
      successful = true;
      
      regList.deselectCurrentTransaction();
      resetEditFields();
      currentTransaction = null;
      splits = null;
    }
    else {
      // There was an error so reenable fields
      enableFields();
    }
    
    return successful;
  }
  
  
  /**
   * Order matters: the old edit is closed before the new one is looked up. If the id is then not
   * found, the old selection is already gone and nothing is selected. Fields stay disabled while
   * they are being filled.
   */
  public synchronized void selectTransaction(int id) {
    Common.controller.getTopFrame().toFront();
    
    // First check and see if selecting the same ID...
    if ((currentTransaction != null) &&
        (currentTransaction.id == id)) {
      
      // Just return
      Main.printDebug(0, "Selected the same item: id=" + id);
      return;
    }
    
    
    // Before changing selections, unselect the current one...
    if (!unselectCurrentTransaction()) {
      Main.printDebug(0, "Error:  For some reason, the last transaction couldn't be unselected.  Bad news.");
      return;
    }
    
    // Now find the corresponding RegisterItem...
    RegisterTransaction newTransaction = register.getRegisterItemByID(id);
    
    if (newTransaction == null) {
      Main.printDebug(0, "Error:  no such item to select: id=" + id);
      return;
    }
    
    disableFields();
    
    regList.selectID(id);
    currentTransaction = newTransaction;
    splits = currentTransaction.splits;

    populateEditFields();
    
    eDateField.requestFocus();
    
    enableFields();
  }
  
  
  public int getSelectedTransactionID() {
    if (currentTransaction != null) {
      return currentTransaction.id;
    }
    else {
      // -1 signals that no transaction is being edited.
      return -1;
    }
  }
  
  
  
  

  
  
  
  /**
   * Needs a non-null currentTransaction with a category. It also resets splits from the
   * transaction, which discards any splits chosen but not saved.
   */
  private void populateEditFields() {

    splits = currentTransaction.splits;

    eDateField.setDate(currentTransaction.date);
    eDate2Field.setDate(currentTransaction.date2);
    eCheckNumField.setText(currentTransaction.checkNum);
    eDescField.setText(currentTransaction.description);
    
    
    eCategoryChoice.select(currentTransaction.category.categoryName);
    // Subcategories depend on the category, so the list is rebuilt between the two selections.
    populateSubcategories();
    eSubcategoryChoice.select(currentTransaction.category.subcategoryName);
    
    int splitsLen = (splits == null) ? 0 : splits.length;
    eSplitButton.setLabel("Splits(" + splitsLen + ")...");
    
    if (currentTransaction.cleared == 'x') {
      eClearedChoice.select(1);
    }
    else if (currentTransaction.cleared == 'X') {
      eClearedChoice.select(2);
    }
    else {
      eClearedChoice.select(0);  // Blank
    }
    
    // The sign picks the column. An amount of -12.50 shows debit "12.50" and credit "0.00", and
    // verifyTransaction turns these back into credit minus debit.
    if (currentTransaction.amount.getValue() < 0) {
      eDebitField.setText(currentTransaction.amount.negate() + "");
      eCreditField.setText("0.00");
    }
    else {
      eDebitField.setText("0.00");
      eCreditField.setText(currentTransaction.amount + "");
    }
  }
  
  
  /**
   * Cancels first if the removed transaction is the one being edited, so the form never keeps
   * editing a transaction the register no longer holds.
   */
  public void registerItemRemoved(int id) {
    
    // If this is the item currently being edited, then reset the edit
    // fields.
    if ((currentTransaction != null) &&
        (currentTransaction.id == id)) {
      cancelCurrentEdits();
    }
    
    // Now remove this guy from the list...
    regList.removeItem(id);
    
    if (Common.controller.configuration.getBeepOnTransactionChange()) {
      // Beep...
      try {
        getToolkit().beep();
      } catch (Exception e) {}
    }
  }
  
  
  
  public synchronized void registerItemAdded(RegisterTransaction item) {
    Main.printDebug(0, "Register Item Added: " + item);
    
    // registerItemModified inserts the new row, and selectTransaction then makes it the edit
    // target.
    registerItemModified(item);
    selectTransaction(item.id);
    regList.makeItemVisible(item.id);
    
    resynchList();
  }
    
  
    
  /**
   * Also copies the flag into currentTransaction, so transactionModified does not see a change and
   * a later save does not write back the stale choice.
   */
  public synchronized void registerItemClearedFlagUpdated(RegisterTransaction item) {
    // Update the list item...
    regList.updateItem(item);
    
    if ((currentTransaction != null) &&
        (currentTransaction.id == item.id)) {
      
      if (item.cleared == 'x') {
        eClearedChoice.select(1);
      }
      else if (item.cleared == 'X') {
        eClearedChoice.select(2);
      }
      else {
        eClearedChoice.select(0);
      }
      
      currentTransaction.cleared = item.cleared;
    }
  }
  
  
  
  /**
   * A second call only brings the open reconciliation window forward.
   */
  public synchronized void reconcileRegister() {
    if (reconciler == null) {
      reconciler = new Reconciler(register, this);
      reconciler.beginReconciliation();
    }
    else {
      reconciler.toFront();
    }
  }
  
  
  /**
   * Clearing the field lets the next reconcileRegister start a fresh Reconciler.
   */
  public synchronized void doneReconciling() {
    reconciler = null;
  }
  
  
  
  /**
   * If the open edit holds invalid values, saveEdits returns false and nothing changes. Otherwise
   * the form is loaded from a fresh RegisterTransaction and made editable.
   */
  public synchronized void createNewTransaction() {
    // See if there are any changes that need saved to the current
    // transaction
    if (saveEdits(true)) {
      // Clear out the current fields...
      currentTransaction = new RegisterTransaction();
      splits = currentTransaction.splits;

      populateEditFields();
      
      enableFields();
      
      // reset the focus...
      eDateField.requestFocus();
    }
  }
    
  
  /**
   * Saves without confirmation and, unlike the Record button, keeps the transaction selected.
   */
  public synchronized void recordCurrentTransaction() {
    if (!saveEdits(false)) {
      Main.showAlert("Transaction not saved!");
    }
  }
  
  
  /**
   * Uses the list's selected id rather than currentTransaction. The panel updates its list and
   * fields in registerItemRemoved, not here.
   */
  public synchronized void deleteCurrentTransaction() {
    int id = regList.getSelectedID();
    
    if (id >= 0) {
      // Confirm...
      if (Main.ask("Delete transaction from register: " + register.getName() + " ?")) {
        register.deleteRegisterItemByID(id);
      }
    }
  }
  
  
  public void sortTransactions(int sortMode) {
    regList.sortTransactions(sortMode);
  }
  

  public void categoryCreated(CategoryItem item) {
    updateCategoryChoice();
  }
  
  public void categoryModified(CategoryItem item) {
  }
  
  
  /**
   * Removes and re-adds the row so it shows the new values, then reselects the id that was
   * selected before so the highlight survives.
   */
  public synchronized void registerItemModified(RegisterTransaction item) {
    if (item == null) { return; }
    
    // A brute force way of doing things...
    int id = regList.getSelectedID();
    regList.removeItem(item.id);
    regList.addItem(item);
    regList.selectID(id);
    
    // TODO: Need to figure out how to handle updates of a transaction
    // that is being edited.
  }
    
  
  
  /**
   * Only the cleared and current balances are shown; the future balance is not used.
   */
  public void registerBalanceUpdated(Currency cleared, Currency current, Currency future) {
    Common.controller.setStatusString("Cleared Balance: " + cleared.toFancyString() +
                                      ";  Current Balance: " + current.toFancyString());
  }

  
  public void closing() {
    registerClosing();
  }
  
  
  /**
   * Stops category events, cancels any reconciliation, then offers to save. The result of
   * saveEdits is ignored, so closing goes on even when the fields are invalid and nothing is
   * saved. Afterwards the panel is disabled and detached from the register.
   */
  public void registerClosing() {
    // Remove myself as a category listener...
    categorySet.removeCategoryListener(this);
    
    if (reconciler != null) {
      reconciler.cancelledReconciling();
    }

    // Save current edits...
    saveEdits(true);
    
    // Disable myself as a listener to events from the inner list
    // component...
    setEnabled(false);

    // Disable myself as a Register Listener
    register.removeRegisterListener(this);
    
    // TODO: come up with WAAAAAAY to put a flag in there so that
    // remaining events and activitiy from this guy are limited.
    Main.printDebug(0, "Register closing...");
  }
  
  
  


  /**
   * Checks to see if there are any unsaved changes to the current
   * transaction.  If so, they are saved; during a selection change the
   * user may be asked first (if so configured) whether to save them or
   * discard them and continue.
   * @return boolean, which is true if subsequent operations can
   * continue, and false if the edit fields hold invalid values.
   */
  public boolean saveEdits(boolean inSelectionChange) {
    Main.printDebug(0, "check current edits; confirm=" +
                    inSelectionChange);
    
    // Nothing is being edited, so callers may go on.
    if (currentTransaction == null) {
      return true;
    }
    
    // Builds a candidate from the fields. On the first bad field it alerts and returns null, which
    // this method reports as false.
    RegisterTransaction newTransaction = verifyTransaction(true);
    
    if (newTransaction == null) {
      // Unable to verify new transaction...
      return false;
    }
    
    else if (transactionModified(newTransaction)) {
      // A modified transaction is saved on every path except when the user declines the prompt.
      // Declining returns true, so the caller proceeds and the edits are dropped.
      if (inSelectionChange) {
        // Check to see if the setting calls for a confirmation first
        if (Common.controller.configuration.getConfirmTransactionChanges()) {
          if (Main.ask("Save Changes to transaction?")) {
            saveCurrentEdits(newTransaction);
            
            // Beep..
            if (Common.controller.configuration.getBeepOnTransactionChange()) {
              try {
                getToolkit().beep();
              } catch (Exception e) {}
            }
          }
          else {
            // return value is true, signalling user doesn't plan to cancel.
            return true;
          }
        }
        else {
          // If not confirming, just save and beep...
          saveCurrentEdits(newTransaction);
          
          if (Common.controller.configuration.getBeepOnTransactionChange()) {
            try {
              getToolkit().beep();
            } catch (Exception e) {}
          }
        }
      }
      else {
        // Explicit record path: save without asking.
        saveCurrentEdits(newTransaction);
        
        // Beep..
        if (Common.controller.configuration.getBeepOnTransactionChange()) {
          try {
            getToolkit().beep();
          } catch (Exception e) {}
        }
      }
    }

    // Either no changes or changes saved...
    return true;
  }


  /**
   * Copies the values into the existing object instead of replacing it, so the register and list
   * keep the same instance. Splits come from the panel field rather than from the candidate.
   */
  private void saveCurrentEdits(RegisterTransaction transaction) {
    if (currentTransaction == null) {
      Main.printDebug(0, "Unable to save edits!!  There is no current transaction!!!!!!!!");
      return;
    }
    
    currentTransaction.date = transaction.date;
    currentTransaction.date2 = transaction.date2;
    currentTransaction.checkNum = transaction.checkNum;
    currentTransaction.description = transaction.description;
    currentTransaction.category = transaction.category;
    currentTransaction.amount = transaction.amount;
    currentTransaction.cleared = transaction.cleared;
    currentTransaction.splits = splits;
    
    if (currentTransaction.id < 0) {
      // TODO: this should be an add method instead that returns the new
      // item with an id
      register.addNewRecord(currentTransaction);
    }
    else {
      register.updateRegisterItem(currentTransaction);
    }
  }
  
  
  /**
   * Category choices are not touched here or in disableFields.
   */
  private void enableFields() {
    eDateField.setEditable(true);
    eDate2Field.setEditable(true);
    eCheckNumField.setEditable(true);
    eDescField.setEditable(true);
    eDebitField.setEditable(true);
    eCreditField.setEditable(true);
    // TODO: Reenable category Choice fields
  }
  
  
  /**
   * Dates, category, status and the splits label are left as they are.
   */
  private void resetEditFields() {
    eCheckNumField.setText("");
    eDescField.setText("");
    eDebitField.setText("0.00");
    eCreditField.setText("0.00");
  }
  
  
  private void disableFields() {
    eDateField.setEditable(false);
    eDate2Field.setEditable(false);
    eCheckNumField.setEditable(false);
    eDescField.setEditable(false);
    eDebitField.setEditable(false);
    eCreditField.setEditable(false);
    // TODO: Disable part category fields
  }
  
  
  /**
   * Returns a new transaction built from the fields, or null at the first invalid date or amount,
   * after an alert when warnFlag is set. Every caller shown passes true.
   */
  private RegisterTransaction verifyTransaction(boolean warnFlag) {
    RegisterTransaction tran = new RegisterTransaction();
    
    tran.date = eDateField.getDate();
    if (tran.date == null) {
      if (warnFlag) {
	    Main.showAlert("Invalid Date Value: " + eDateField.getText());
      }
      return null;
    }
    tran.date2 = eDate2Field.getDate();
    if (tran.date2 == null) {
      if (warnFlag) {
	    Main.showAlert("Invalid Date Value: " + eDate2Field.getText());
      }
      return null;
    }
    tran.splits = splits;
    tran.checkNum = eCheckNumField.getText();
    tran.description = eDescField.getText();
    
    tran.category =
      categorySet.getCategoryByName(eCategoryChoice.getSelectedItem(),
        eSubcategoryChoice.getSelectedItem());
	
    // An index outside 0..2 leaves cleared at whatever RegisterTransaction sets by default.
    int selected = eClearedChoice.getSelectedIndex();
    if (selected == 0) {
      tran.cleared = ' ';
    }
    else if (selected == 1) {
      tran.cleared = 'x';
    }
    else if (selected == 2) {
      tran.cleared = 'X';
    }
    
    try {
      // The amount is credit minus debit. Debit "20.00" and credit "5.00" give -20.00 + 5.00 =
      // -15.00.
      tran.amount = new Currency(eDebitField.getText()).negate();
    } catch (Exception e) {
      if (warnFlag) {
	    Main.showAlert("Invalid currency value: " + eDebitField.getText());
      }
      return null;
    }
    
    try{
      tran.amount.incrementBy(new Currency(eCreditField.getText()));
    } catch (Exception e) {
      if (warnFlag) {
	    Main.showAlert("Invalid currency value: " + eCreditField.getText());
      }
      return null;
    }
    
    return tran;
  }

  public void keyPressed(KeyEvent ke) {
  }

  /**
   * Completion runs only on key release in the description field, so getText already includes the
   * typed key.
   */
  public void keyReleased(KeyEvent ke) {
    if (ke.getSource() == eDescField) {
			
	  if (completing) { return; }
	  // Completion needs at least three typed characters, so short prefixes are left alone and
	  // an earlier completion no longer applies.
	  if (eDescField.getText().length() < 3) { descriptionWasCompleted = false; return; }
		  
      // The flag is set before the completion call and cleared after it, keeping the call from
      // being re-entered.
      completing = true;
			
      descriptionWasCompleted =
        handleDescriptionKeyPress(ke);	
        
      completing = false;
    }
  }

  public void keyTyped(KeyEvent ke) {
  }
  
  
	/**
	 * Returns whether the description now holds a completion. Tab keeps the earlier result, so
	 * leaving the field by Tab still lets focusLost fill in the other fields.
	 */
	private boolean handleDescriptionKeyPress(KeyEvent ke) {
	  char keyChar = ke.getKeyChar();
		
	  if (keyChar == KeyEvent.VK_TAB) {
		  return descriptionWasCompleted;
	  }
		
	  // If none of these characters, then auto-completion is invalid
	  if (((keyChar >= 'a') && (keyChar <= 'z')) ||
          ((keyChar >= 'A') && (keyChar <= 'Z')) ||
          (keyChar == '\'') || (keyChar == '\"') || (keyChar == ' ') ||
          ((keyChar >= '0') && (keyChar <= '9')) ||
          (keyChar == '-') || (keyChar == '&')) {
			
      // If we just selected the completion region, then should abort
      // auto-complete...
      if (eDescField.getCaretPosition() != 
          (eDescField.getText().length())) {
        return false;
      }
		
      AutoCompletion complete = register.autoCompleteDescription(eDescField.getText());
			
      if (complete != null) {
        // The full completion replaces the text and its added tail is selected, so the next typed
        // key overwrites it. With a prefix of length 3 and a completion of length 13, positions 3
        // to 13 are selected.
        eDescField.setText(complete.completion);
				
        eDescField.setCaretPosition(complete.prefix.length());
        eDescField.select(complete.prefix.length(), complete.completion.length());
				
        descriptionCompletion = complete;
				
        return true;
      }
	  }
		
	  return false;
  }
  
  
  /**
   * Compares field by field and returns true at the first difference. Check numbers and
   * descriptions are trimmed, categories are compared by id, splits by reference, dates by day
   * only, and amounts by getValue. No current transaction, or an id below zero, always counts as
   * modified, so new transactions are always saved.
   */
  public boolean transactionModified(RegisterTransaction transaction) {
    
    if (currentTransaction == null) {
      Main.printDebug(0, "Null Trasaction");
      return true;
    }
    
    if (currentTransaction.id < 0) {
      // TODO: Is this right?  The fact that transaction id < 0 means
      // new transaction and thus always modified... not sure if this is
      // best...
      Main.printDebug(0, "New transaction");
      return true;
    }
    
    if (!currentTransaction.checkNum.trim().equals(transaction.checkNum.trim())) {
      Main.printDebug(0, "Checknum changed");
      return true;
    }
    
    if (currentTransaction.cleared != transaction.cleared) {
      Main.printDebug(0, "Cleared Changed");
      return true;
    }
    
    if (!currentTransaction.description.trim().equals(transaction.description.trim())) {
      Main.printDebug(0, "Description changed");
      return true;
    }
    
    if (currentTransaction.category.id !=
        transaction.category.id) {
      Main.printDebug(0, "Category changed");
      return true;
    }
    
    if (currentTransaction.splits != transaction.splits) {
      Main.printDebug(0, "Splits changed");
      return true;
    }
    
    // Only year, month and day are compared, so a different time of day on the same date does not
    // count as a change.
    Calendar cal0 = Calendar.getInstance();
    Calendar cal1 = Calendar.getInstance();
    
    cal0.setTime(currentTransaction.date);
    cal1.setTime(transaction.date);
    if (cal0.get(Calendar.YEAR) != cal1.get(Calendar.YEAR) ||
        cal0.get(Calendar.MONTH) != cal1.get(Calendar.MONTH) ||
        cal0.get(Calendar.DAY_OF_MONTH) != cal1.get(Calendar.DAY_OF_MONTH)) {
      Main.printDebug(0, "Date Changed");
      Main.printDebug(0, "old=" + currentTransaction.date + " new=" +
                      transaction.date);
      return true;
    }

    cal0.setTime(currentTransaction.date2);
    cal1.setTime(transaction.date2);
    if (cal0.get(Calendar.YEAR) != cal1.get(Calendar.YEAR) ||
        cal0.get(Calendar.MONTH) != cal1.get(Calendar.MONTH) ||
        cal0.get(Calendar.DAY_OF_MONTH) != cal1.get(Calendar.DAY_OF_MONTH)) {
      Main.printDebug(0, "Date2 Changed");
      Main.printDebug(0, "old=" + currentTransaction.date2 + " new=" +
                      transaction.date2);
      return true;
    }
    
    if (currentTransaction.amount.getValue() !=
        transaction.amount.getValue()) {
      Main.printDebug(0, "Amount changed");
      return true;
    }
    
    return false;
  }

  /**
   * Selecting all the text on focus lets typing replace the field's contents.
   */
  public void focusGained(FocusEvent fe) {
    if (fe.getSource() instanceof TextComponent) {
      TextComponent source = (TextComponent)fe.getSource();
      source.selectAll();
    }
  }

  
  /**
   * Rebuilds the sorted subcategories of the selected category and keeps the previous subcategory
   * if that name is still listed. fieldPanel is null during construction, hence the check before
   * doLayout.
   */
  private void populateSubcategories() {
    String category = eCategoryChoice.getSelectedItem();
    
    String[] subcategories = categorySet.getSubcategoryNames(category);
    String currSub = eSubcategoryChoice.getSelectedItem();

    eSubcategoryChoice.removeAll();
    StringUtils.sortStringArray(subcategories);
    
    for (int i = 0; i < subcategories.length; ++i) {
      eSubcategoryChoice.addItem(subcategories[i]);
    }
    
    if (currSub != null) {
      eSubcategoryChoice.select(currSub);
    }
    
    if (fieldPanel != null) {
      fieldPanel.doLayout();
    }
  }    

  
  public void itemStateChanged(ItemEvent ie) {
    if (ie.getSource() == eCategoryChoice) {
      populateSubcategories();
    }
  }

  
  /**
   * Runs only after a completion. The flag is reset first, so the copy happens once per
   * completion.
   */
  public void focusLost(FocusEvent fe) {
    if ((fe.getSource() == eDescField) &&
        descriptionWasCompleted &&
        (descriptionCompletion != null)) {
      
      descriptionWasCompleted = false;
      
      boolean emptyEditFields = false;
      try {
        // Fields are filled only when both amounts parse and are zero. An amount that does not
        // parse leaves emptyEditFields false, so the user's entries are kept.
        emptyEditFields = (((new Currency(eDebitField.getText())).getValue() == 0) &&
                           ((new Currency(eCreditField.getText())).getValue() == 0));
      } catch (CurrencyFormatException e) {
        // This is ok... just don't bother filling in the transaction
        // fields...
      }
       
      // Only autocomplete if the amount fields aren't filled
      if (emptyEditFields) {

        // TODO: Add config item for deciding when to autocomplete or not.
          RegisterTransaction sourceTrans =
            register.getRegisterItemByID(descriptionCompletion.transactionID);
    
          if (sourceTrans != null) {

            eCategoryChoice.select(sourceTrans.category.categoryName);
            populateSubcategories();
            eSubcategoryChoice.select(sourceTrans.category.subcategoryName);

            // The source amount's sign picks the debit or credit field, which then gets the focus
            // so the user can adjust it.
            if (sourceTrans.amount.getValue() < 0) {
              eDebitField.setText(sourceTrans.amount.negate() + "");
              eDebitField.requestFocus();
            }
            else {
              eCreditField.setText(sourceTrans.amount + "");
              eCreditField.requestFocus();
            }
          }
      }
    }
  }
    
  
} // RegisterPanel
