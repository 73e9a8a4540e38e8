/*
 * A modal dialog that asks for one account name. It lays out a prompt, a text field and two
 * buttons, then centers itself on the top frame. After the caller's blocking show returns,
 * getStatus is true only if Create Account was pressed, and only then does getNewRegisterName hold
 * the trimmed text.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

 //+----------------------------------------------------------------------+
 //|      CreateNewRegisterDialog.java    
 //+----------------------------------------------------------------------+
public class CreateNewRegisterDialog extends Dialog implements ActionListener {
  
  Button okButton, cancelButton;
  
  TextField newRegNameField = new TextField("", 30);
  
  /**
   * Stays null until Create Account is pressed. Callers should check getStatus first.
   */
  private String newRegisterName;
  public String getNewRegisterName() { return newRegisterName; }
  
  private boolean status=false;
  public boolean getStatus() { return status; }
  
  public CreateNewRegisterDialog(Frame owner)
  {
    super(owner, "Create Account", true);

    this.addNotify();
    GridBagLayout gbLayout;
    gbLayout = new GridBagLayout();
    // One constraints object is reused for every component. This is possible because
    // GridBagLayout.setConstraints stores a copy, so later changes to gbc don't affect components
    // already placed.
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbLayout);

    gbc.gridy = 0;
    gbc.gridx = 0;
    // A width of 2 lets the prompt and the text field span both button columns.
    gbc.gridwidth=2;
    gbc.anchor=GridBagConstraints.CENTER;

    Label label = new Label("Please enter a name for the new Account:");
    gbLayout.setConstraints(label, gbc);
    add(label);

    gbc.gridy++;
    gbLayout.setConstraints(newRegNameField, gbc);
    add(newRegNameField);

    // The width is set back to 1 so the two buttons sit side by side in row 2, at columns 0 and 1.
    gbc.gridwidth=1;

    gbc.gridy++;
    okButton = new Button("Create Account");
    gbLayout.setConstraints(okButton, gbc);
    add(okButton);

    gbc.gridx++;
    cancelButton = new Button("Cancel");
    gbLayout.setConstraints(cancelButton, gbc);
    add(cancelButton);

    // respond to the buttons, and to the window close button (treated as "cancel")
    cancelButton.addActionListener(this);
    okButton.addActionListener(this);

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    setSize( getPreferredSize() );

    try {
      Dimension winSize = Common.controller.getTopFrame().getCenter();
      Dimension dlgSize = getSize();
      // Centers the dialog on the top frame's center point. On any failure it keeps its default
      // position.
      setLocation(winSize.width-(dlgSize.width/2), winSize.height-(dlgSize.height/2) );
    } catch (Exception noFrameAvailable) {
      // don't break the program on this
    }

  }



  public void processEvent(AWTEvent e)
  {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // The close box counts as a cancel, and super.processEvent still runs.
      status = false;
      setVisible(false);
      dispose();
    }

    super.processEvent(e);
  }



  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == okButton) {
      status = true;
      newRegisterName = newRegNameField.getText().trim();

      setVisible(false);
      dispose();
    }
    else {
      status = false;
      setVisible(false);
      dispose();
    }
  }




}
