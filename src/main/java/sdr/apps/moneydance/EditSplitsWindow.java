package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import sdr.awt.AwtUtil;
import sdr.lang.Currency;
import sdr.lang.StringUtils;

 //+----------------------------------------------------------------------+
 //|      EditSplitsWindow.java    
 //+----------------------------------------------------------------------+
public class EditSplitsWindow extends Dialog implements ActionListener, ItemListener, SplitListListener, FocusListener
{

 //||||||||||  properties and fields  ||||=======================\  
 
 private Panel buttonPanel, fieldPanel;
 private Button doneButton, cancelButton;
 
 private SplitList splitList;
 
 private TextField descriptionField;
 private Choice categoryChoice, subcategoryChoice;
 private TextField debitField, creditField;
 
 private GridBagLayout gridbag;
 
 private Button newSplitButton;
 private Button recordSplitButton;
 private Button cancelSplitButton;
 private Button deleteSplitButton;
 
 private TransactionSplit currentSplit;
 
 private CategorySet categorySet;
 
 /**
  * Starts true, so the dialog counts as cancelled unless Done is pressed.
  */
 private boolean operationCancelled = true;


 //||||||||||  public methods  |||||||||||==========================\
 
 public EditSplitsWindow(Transaction transaction, TransactionSplit[] splits)
 {
   // Modal dialog owned by the top frame; editSplits blocks in setVisible until it is closed.
   super(Common.controller.getTopFrame(), "Edit Transaction Splits", true);
 
   gridbag = new GridBagLayout();
   setLayout(gridbag);
   
   categorySet = CategorySet.getCategorySet();

   // the 'Done' and 'Cancel' buttons
   doneButton = new Button("Done");
   cancelButton = new Button("Cancel");

   newSplitButton = new Button("New Split");
   recordSplitButton = new Button("Record Split");
   cancelSplitButton = new Button("Cancel Split");
   deleteSplitButton = new Button("Delete Split");

   // The split list holds the working copies; editSplits returns whatever it holds when Done is
   // pressed.
   splitList = new SplitList(splits);
   descriptionField = new TextField("",33);
   categoryChoice = new Choice();
   subcategoryChoice = new Choice();
   creditField = new TextField("0.00",10);
   debitField = new TextField("0.00",10);

   buttonPanel = new Panel();             // create components
   buttonPanel.setLayout(gridbag);
   
   fieldPanel = new Panel();
   fieldPanel.setLayout(gridbag);
   
   // add the main table in the upper half
   gridbag.setConstraints(splitList, AwtUtil.getConstraints(0,0,1,1,5,1,true,true));
   add(splitList);

   // add the set of fields for the current split in the middle
   gridbag.setConstraints(descriptionField, AwtUtil.getConstraints(0,1,1,0,1,1,true,false));
   add(descriptionField);

   gridbag.setConstraints(categoryChoice, AwtUtil.getConstraints(1,1,0,0,1,1,true,false));
   add(categoryChoice);

   gridbag.setConstraints(subcategoryChoice, AwtUtil.getConstraints(2,1,1,0,1,1,true,false));
   add(subcategoryChoice);

   gridbag.setConstraints(debitField, AwtUtil.getConstraints(3,1,0,0,1,1,true,false));
   add(debitField);

   gridbag.setConstraints(creditField, AwtUtil.getConstraints(4,1,0,0,1,1,true,false));
   add(creditField);
   
   // and the buttons for the current split at the bottom
   gridbag.setConstraints(buttonPanel, AwtUtil.getConstraints(0,2,1,0,5,1,true,false));
   add(buttonPanel);

   gridbag.setConstraints(newSplitButton, AwtUtil.getConstraints(0,0,0,0,1,1,false,false));
   buttonPanel.add(newSplitButton);
   
   gridbag.setConstraints(recordSplitButton, AwtUtil.getConstraints(1,0,0,0,1,1,false,false));
   buttonPanel.add(recordSplitButton);
   
   gridbag.setConstraints(cancelSplitButton, AwtUtil.getConstraints(2,0,0,0,1,1,false,false));
   buttonPanel.add(cancelSplitButton);
   
   gridbag.setConstraints(deleteSplitButton, AwtUtil.getConstraints(3,0,1,0,1,1,false,false,GridBagConstraints.WEST));
   buttonPanel.add(deleteSplitButton);
   
   gridbag.setConstraints(cancelButton, AwtUtil.getConstraints(4,0,1,0,1,1,false,false,GridBagConstraints.EAST));
   buttonPanel.add(cancelButton);
   
   gridbag.setConstraints(doneButton, AwtUtil.getConstraints(5,0,0,0,1,1,false,false));
   buttonPanel.add(doneButton);
   
   //|| respond to certain events as they occur.  Most events will be ignored.
   deleteSplitButton.addActionListener(this);
   newSplitButton.addActionListener(this);
   recordSplitButton.addActionListener(this);
   cancelSplitButton.addActionListener(this);
   
   doneButton.addActionListener(this);               
   cancelButton.addActionListener(this);               
   categoryChoice.addItemListener(this);
   splitList.addSplitListListener(this);
   
   descriptionField.addFocusListener(this);
   debitField.addFocusListener(this);
   creditField.addFocusListener(this);
   // the window close box acts as Cancel, see processEvent
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   
   updateCategoryChoice();
   // Starts with no split selected and the edit fields disabled.
   uneditSplit();
   
   setSize(700,350);
 
   try {
     Dimension winSize = Common.controller.getTopFrame().getCenter();
     Dimension dlgSize = getSize();
     setLocation(winSize.width-(dlgSize.width/2), winSize.height-(dlgSize.height/2) );
   } catch (Exception noFrameAvailable) {
     // don't break the program on this
   }


 }

 
 //----------------------------------------------------------------------------------------
 
 
 private void editSplit(TransactionSplit split)
 {
   // Saves the split being edited before switching, so moving between splits keeps edits.
   recordCurrentSplit();       // save any previous edits
   // a split still open here had a bad amount; it stays in the form to be corrected
   if (currentSplit != null) {
     return;
   }
   
   currentSplit = split;

   descriptionField.setText( split.description );
   categoryChoice.select( split.category.categoryName );
   // Subcategories must be filled for the chosen category before the subcategory can be selected.
   populateSubcategories();
   subcategoryChoice.select( split.category.subcategoryName );
   
   // A negative amount shows as a positive debit; e.g. -12.50 gives debit 12.50 and credit 0.00.
   if (split.amount.getValue() < 0)
   {
     debitField.setText( String.valueOf(split.amount.negate()) );
     creditField.setText( String.valueOf(new Currency()) );
   } else {
     creditField.setText( String.valueOf(split.amount) );
     debitField.setText( String.valueOf(new Currency()) );
   }

   setEditsEnabled(true);
   validate();

   descriptionField.requestFocus();
 }
 
 //----------------------------------------------------------------------------------------
   
 
 private void uneditSplit()
 {
   splitList.deselectCurrentTransaction();
   setEditsEnabled(false);
   resetFields();
   currentSplit = null;
 }
 
 
 //----------------------------------------------------------------------------------------
 
 
 private void setEditsEnabled(boolean enabled)
 {
   descriptionField.setEnabled(enabled);
   categoryChoice.setEnabled(enabled);
   subcategoryChoice.setEnabled(enabled);
   debitField.setEnabled(enabled);
   creditField.setEnabled(enabled);
 }
 
 //----------------------------------------------------------------------------------------
 
 
 private void resetFields()
 {
   descriptionField.setText( "" );
   
   categoryChoice.select(0);
   populateSubcategories();
   subcategoryChoice.select(0);
   
   debitField.setText(new Currency((long)0).toString());
   creditField.setText(new Currency((long)0).toString());
 }
 
 
 //----------------------------------------------------------------------------------------
 
 
 private synchronized void recordCurrentSplit()
 {
   if (currentSplit == null) {
     return;
   }

   currentSplit.description = descriptionField.getText();
   // A category/subcategory pair not found in the set is created and added below.
   currentSplit.category = categorySet.getCategoryByName(categoryChoice.getSelectedItem(), subcategoryChoice.getSelectedItem());
   
   if (currentSplit.category == null)
   {
     currentSplit.category = new CategoryItem( categoryChoice.getSelectedItem(), subcategoryChoice.getSelectedItem(), false, false);;
     categorySet.addNewCategory( currentSplit.category );
   }
   
   Currency debit=null, credit=null;
   
   try {
     // The debit is negated, so debit 12.50 and credit 0.00 store -12.50; filling both stores
     // their net.
     debit = new Currency( debitField.getText() ).negate();
   } catch (Exception err) {
     Main.showAlert("Invalid debit value: \"" + debitField.getText() + "\"");
     // On a bad value the alert shows and the split stays in edit mode; the description and
     // category are already written back.
     return;
   }
   
   try {
     credit = new Currency( creditField.getText() );
   } catch (Exception err) {
     Main.showAlert("Invalid credit value: \"" + creditField.getText() + "\"");
     return;
   }
   
   // we want the record to have a negative value for debits, and positive for credits so
   // we combine the two fields into the final amount.
   currentSplit.amount = new Currency( debit.getValue() + credit.getValue() ); 
   
   // A negative id marks a split not yet in the list.
   if (currentSplit.id < 0)
   {
     // it's a new split, add it to the list
     currentSplit.id = 0;
     // New id is one more than the largest existing id, e.g. ids 0, 3, 5 give 6; 0 if the list is
     // empty.
     Enumeration splitEnum = splitList.getAllSplits();

     while (splitEnum.hasMoreElements())
     {
       TransactionSplit otherSplit = (TransactionSplit)splitEnum.nextElement();
       if (otherSplit.id >= currentSplit.id) {
         currentSplit.id = otherSplit.id+1;     // force the split id to be greater than any other
       }                                        // to ensure it is unique.
     }
     splitList.appendItem( currentSplit );
   } else {
     splitList.updateItem( currentSplit );
   }
   
   // Clears currentSplit, so a second call does nothing.
   uneditSplit();       // the split is recorded, clear the form
 }
 
 
 //----------------------------------------------------------------------------------------
 
  
 private synchronized void deleteCurrentSplit()
 {
   if (currentSplit == null) {
     return;
   }
   
   // A pending split never reached the list, so only the form is cleared.
   if (currentSplit.id < 0)
   {
     // this is a pending record and can't actually be deleted because
     // it was never in the list.
     uneditSplit();
     return;
   }
     
   // the record is already part of the list, so remove it from there
   splitList.removeItem( currentSplit.id );
   uneditSplit();       // and clear the form, so the deleted split is not recorded back
 }
 
 
 //----------------------------------------------------------------------------------------
 
 
 private synchronized void createNewSplit()
 {
   TransactionSplit newSplit = new TransactionSplit();
   // editSplit records any split already being edited first.
   editSplit(newSplit);
 }
 
 
 //----------------------------------------------------------------------------------------
 
 
 private synchronized void updateCategoryChoice()
 {
   String currentSelectedItem = categoryChoice.getSelectedItem();
   String[] items = categorySet.getCategoryNames();

   StringUtils.sortStringArray(items);

   categoryChoice.removeAll();
   for (int i=0; i<items.length; i++) {
     categoryChoice.addItem(items[i]);
   }
   
   // A Choice with no items has no selection, so an empty entry keeps select(0) and
   // getSelectedItem working.
   if (items.length <= 0) {
     categoryChoice.addItem("");
   }
   
   // Keeps the previous choice if it still exists after the refill.
   if (currentSelectedItem != null) {
     categoryChoice.select(currentSelectedItem);
   }
   
   populateSubcategories();
 }


 //----------------------------------------------------------------------------------------
 
 
 private void populateSubcategories()
 {
   String selectedCategory = categoryChoice.getSelectedItem();
   String[] subcategories = categorySet.getSubcategoryNames(selectedCategory);
   String currentSubcategory = subcategoryChoice.getSelectedItem();

   subcategoryChoice.removeAll();
   StringUtils.sortStringArray(subcategories);

   for (int i=0; i<subcategories.length; i++) {
     subcategoryChoice.addItem(subcategories[i]);
   }

   // Same empty placeholder as for categories, used when the category has no subcategories.
   if (subcategories.length <= 0) {
     subcategoryChoice.addItem("");
   }

   if (currentSubcategory != null) {
     subcategoryChoice.select(currentSubcategory);
   }

   validate();
   doLayout();
 }


 //----------------------------------------------------------------------------------------

 
 private void doneButtonPressed()
 {
   recordCurrentSplit();      // save all current edits
   // a bad amount keeps the dialog open, so the split being edited is not lost
   if (currentSplit != null) {
     return;
   }
   operationCancelled = false;
   setVisible(false);
   dispose();
 }
 
 //----------------------------------------------------------------------------------------
 
 
 private void cancelButtonPressed()
 {
   // Cancel still records the open split into the list, but editSplits returns null so it is
   // discarded.
   recordCurrentSplit();      // might as well save the current edits in case the user doesn't want to lose them.
   operationCancelled = true;
   setVisible(false);
   dispose();
 }


 //----------------------------------------------------------------------------------------
 
 
 public TransactionSplit[] editSplits()
 {
   // the dialog is modal, so setVisible blocks the caller until it is closed
   setVisible(true);
   
   // Cancelled edits return null, not an empty array, so callers must tell the two apart.
   if (operationCancelled) {
     return null;
   }
   
   Vector returnedSplits = new Vector();
   Enumeration splitEnum = splitList.getAllSplits();
   
   while (splitEnum.hasMoreElements()) {
     returnedSplits.addElement( splitEnum.nextElement() );
   }
     
   TransactionSplit[] splitArray = new TransactionSplit[returnedSplits.size()];
   
   for (int i=0; i<splitArray.length; i++) {
     splitArray[i] = (TransactionSplit)returnedSplits.elementAt(i);
   }

   return splitArray; 
 }

 public void processEvent(AWTEvent e)
 {
   if (e.getID() == WindowEvent.WINDOW_CLOSING) {
     cancelButtonPressed();
   }
   super.processEvent(e);
 }

 // ||||||||||  FocusListener methods  ||||||||||||||||||||||=====/
   
 // tries to select all the text in the field to make it easy
 // for someone to paste in their own value without having to select
 // and overwrite the existing value.
 public void focusGained(FocusEvent e) {
   // Only text fields select their contents; the Choice components are skipped.
   if (e.getSource() instanceof TextComponent) {
     ((TextComponent)e.getSource()).selectAll();
   }
 }
 
 public void focusLost(FocusEvent e) {}
   
   
 // ||||||||||  ItemListener methods  ||||||||||||||||||||||=====/
  
  public void itemStateChanged(ItemEvent e)
  {
   // |||| - indicates that a category change has occurred.  Repopulate subcategories
   // using the new category selected.
    if (e.getSource() == categoryChoice)
    {
      populateSubcategories();
    }
  }
  
  
 // ||||||||||  ActionListener methods  ||||||||||||||||||||||=====/
   
   public void actionPerformed(ActionEvent e)
   {
     if (e.getSource() == doneButton) {
       doneButtonPressed();
       return;
     }

     if (e.getSource() == cancelButton) {
       cancelButtonPressed();
       return;
     }

     if (e.getSource() == newSplitButton) {
       recordCurrentSplit();
       createNewSplit();
       return;
     }
     
     if (e.getSource() == recordSplitButton) {
       recordCurrentSplit();
       return;
     }
     
     if (e.getSource() == cancelSplitButton) {
       uneditSplit();
       return;
     }
     
     if (e.getSource() == deleteSplitButton) {
       deleteCurrentSplit();
       return;
     }

   }
  
 
 // *********  SplitListListener methods  *************************************
 
   public void splitSelected(int splitId) {
     // If the selected split is already being edited then there is nothing to be done.
     if (currentSplit != null && currentSplit.id == splitId) {
       return;
     }
     editSplit(splitList.getSplitById(splitId));
   }
   
}
