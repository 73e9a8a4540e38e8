/*
 * A modal dialog that asks for a category name and a subcategory name. The constructor lays out
 * two labelled text fields and a panel holding the Create and Cancel buttons, then centers the
 * dialog on the top frame. The caller shows the dialog, which blocks until it closes, and then
 * reads wasCancelled and getCategoryNames. The Create button stores the trimmed field texts.
 * Cancel or the window close box sets the cancelled flag instead.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import sdr.awt.AwtUtil;

 //+----------------------------------------------------------------------+
 //|      CreateNewCategoryDialog.java   
 //+----------------------------------------------------------------------+
public class CreateNewCategoryDialog extends Dialog implements ActionListener
{

 //||||||||||  properties and fields  ||||=======================\      
 
 // Buttons  
 private Panel buttonPanel;
 private Button okButton, cancelButton;
 
 // Data fields
 private boolean operationCancelled = false;
 private TextField categoryField, subcategoryField;
 
 /**
  * Both names stay empty strings unless Create is pressed, so after a cancel getCategoryNames
  * returns {"", ""}.
  */
 private String newCategoryName = "", newSubcategoryName = "";
 
 //||||||||||  public methods  |||||||||||==========================\
 public String[] getCategoryNames() {
   // Builds a new two-element array on each call: index 0 holds the category and index 1 the
   // subcategory, as they stood when the dialog closed.
   String[] strList = new String[2];
   strList[0] = newCategoryName;
   strList[1] = newSubcategoryName;
   
   return strList;
 }

 public boolean wasCancelled() {
   return operationCancelled;
 }

 
 
 //|||||||||||||||||||  constructor  ||||||||||||||||||||\  
 
 
 public CreateNewCategoryDialog(Frame owner) {
   
   // The true argument makes the dialog modal, so showing it blocks the caller until one of the
   // close paths hides and disposes it.
   super(owner, "Create New Category", true);
 
   // Creates the native peer now, before getPreferredSize is used below to size the dialog from
   // its components.
   this.addNotify();
   
   // Tell the layout manager to arrange the components using the constraints we specify
   GridBagLayout gbLayout = new GridBagLayout();
   setLayout(gbLayout);
   
   Label label1 = new Label("Category name: ", Label.RIGHT);
   Label label2 = new Label("Subcategory name: ", Label.RIGHT);
   
   categoryField = new TextField("", 15);
   subcategoryField = new TextField("", 15);
 
   buttonPanel = new Panel();
   // The dialog and the button panel share one GridBagLayout. This works because the layout keeps
   // constraints per component.
   buttonPanel.setLayout(gbLayout);
   
   okButton = new Button("Create Category");
   cancelButton = new Button("Cancel");

   gbLayout.setConstraints(label1, AwtUtil.getConstraints(0,0,0,0,1,1,true,true));
   add(label1);

   gbLayout.setConstraints(label2, AwtUtil.getConstraints(0,1,0,0,1,1,true,true));
   add(label2);

   gbLayout.setConstraints(categoryField, AwtUtil.getConstraints(1,0,1,0,1,1,true,true));
   add(categoryField);
 
   gbLayout.setConstraints(subcategoryField, AwtUtil.getConstraints(1,1,1,0,1,1,true,true));
   add(subcategoryField);
   
   gbLayout.setConstraints(buttonPanel, AwtUtil.getConstraints(0,2,1,0,2,1,true,true));
   add(buttonPanel);
   
   // The buttons sit at cells (0,0) and (1,0) of the shared layout; they are added to the panel,
   // not the dialog.
   gbLayout.setConstraints(okButton, AwtUtil.getConstraints(0,0,1,0,1,1,false,true));
   buttonPanel.add(okButton);
   
   gbLayout.setConstraints(cancelButton, AwtUtil.getConstraints(1,0,1,0,1,1,false,true));
   buttonPanel.add(cancelButton);
   
   // respond to the buttons, and to the window close button (treated as "cancel")
   cancelButton.addActionListener(this);
   okButton.addActionListener(this);
   
   // Enabling window events routes them to processEvent without a separate WindowListener.
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
 
   setSize( getPreferredSize() );
   
   try {
     // The returned Dimension is used as the center point. With a center of (400,300) and a
     // 200x100 dialog, the location is (300,250). If any exception is thrown here, the dialog
     // keeps its default position.
     Dimension winSize = Common.controller.getTopFrame().getCenter();
     Dimension dlgSize = getSize();
     setLocation(winSize.width-(dlgSize.width/2), winSize.height-(dlgSize.height/2) );
   } catch (Exception noFrameAvailable) {
     // don't break the program on this
   }
   
   

 }

 

 public void processEvent(AWTEvent e)
 {
   // The close box counts as a cancel. super.processEvent still runs afterwards, so normal window
   // event dispatch goes on.
   if (e.getID() == WindowEvent.WINDOW_CLOSING)
   {
     operationCancelled = true;
     setVisible(false);
     dispose();
   }

   super.processEvent(e);
 }



 public void actionPerformed(ActionEvent e) 
 {      
   if (e.getSource() == okButton)
   {
     operationCancelled = false;
     // Surrounding spaces are trimmed, so "  Food " becomes "Food". Blank fields are kept as empty
     // strings and not checked here.
     newCategoryName = categoryField.getText().trim();
     newSubcategoryName = subcategoryField.getText().trim();
    
     setVisible(false);
     dispose();
     
   } else  if ((e.getSource() == cancelButton) ) {
     operationCancelled = true;
     setVisible(false);
     dispose();
   }
 }

}
