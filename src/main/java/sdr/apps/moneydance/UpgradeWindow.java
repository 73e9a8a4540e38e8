/*
 * A modal dialog telling the user that a newer version exists. It stacks, in one GridBagLayout
 * column, the current and latest version labels, the release notes, an optional heading with one
 * label per feature, and an OK button. The constructor sizes the dialog to its preferred size,
 * centres it on the top frame's centre when that lookup works, and beeps twice. OK or the window's
 * close box hides and disposes it.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * A window to dislay information on an upgrade.
 */

public class UpgradeWindow
  extends Dialog
  implements ActionListener
{

  Button okButton;

  public UpgradeWindow(
	Frame parent,
	String releaseNotes, 
	String currentVersion, 
	String latestVersion,
        String[] features)
  {
    super(parent, "Upgrade Alert!", true);

    // Creates the native peer before any components are added and measured.
    addNotify();

    // Add stuff
    GridBagLayout g = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(g);

    // Set background color
    setBackground(Color.white);

    // Add messages to notify user
    gc.gridy = 0;
    gc.gridx = 0;
    // The same gc serves every row, and gridy grows by one per component, so components stack one
    // per row.
    gc.anchor = gc.CENTER;
    gc.weightx = 1.0;

    // Add a message describing this versions of the program
    Label currentVersionMessage = new Label(
             "You are running version: "+currentVersion, Label.LEFT);

    currentVersionMessage.setForeground(Color.red);
    g.setConstraints(currentVersionMessage, gc);
    add(currentVersionMessage);
    gc.gridy++;

    // Add a message describing the latest version
    Label latestVersionMessage = new Label(
             "The latest version is "+latestVersion, Label.LEFT);

    latestVersionMessage.setForeground(Color.red);
    g.setConstraints(latestVersionMessage, gc);
    add(latestVersionMessage);
    gc.gridy++;


    // Add release notes
    gc.weighty = 1.0;
    gc.weightx = 1.0;
    gc.fill = gc.BOTH;
    TextArea textArea = new TextArea(5, 50);
    textArea.setText(releaseNotes);
    g.setConstraints(textArea, gc);
    add(textArea);

    // If there are any features, add them
    if(features.length > 0) {
      gc.gridy++;
      // From here on, rows stretch only horizontally.
      gc.fill = gc.HORIZONTAL;
      Label descriptionLabel = new Label("New Features Include: ", Label.CENTER);
      try {
        // If the font cannot be set, the default is kept.
        descriptionLabel.setFont(new Font("Serif", Font.BOLD, 14));
      }
      catch(Exception E) {
        // Keep the default font
      }
      g.setConstraints(descriptionLabel, gc);
      add(descriptionLabel);

      // Add labels for all recent changes
      for(int i=0; i < features.length; i++) {
        gc.gridy++;
        Label change = new Label("--> "+features[i], Label.LEFT);
        g.setConstraints(change, gc);
        add(change);
      }
    }

    // Finally--show OK button
    gc.gridy++;
    okButton = new Button("OK");
    g.setConstraints(okButton, gc);
    add(okButton);

    // Enable listeners
    okButton.addActionListener(this);
    // Lets processEvent receive window events, such as closing, without a separate listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
				
    // Place dialog in center
    this.setSize(this.getPreferredSize());

    try {
      // Any failure, such as no top frame, leaves the default location.
      Dimension center = Common.controller.getTopFrame().getCenter();
      Dimension size = this.getSize();

      // For example, a centre of (400,300) and a size of 200x100 give a location of (300,250).
      this.setLocation(center.width - size.width/2, center.height - size.height/2);
    }
    catch(Exception E) {
      // Keep default location
    }

    // Beep twice to alert the user
    this.getToolkit().beep();
    try {
      Thread t = Thread.currentThread();
      // The 100 ms pause on the constructing thread keeps the two beeps audibly apart.
      Thread.sleep(100);
    } catch(Exception E) {}

    this.getToolkit().beep();
  }


/////////////////////////////////////////////////////////////////
// --> Event Handling
/////////////////////////////////////////////////////////////////

  /**
   * Listens for all window events.
   */
  public void processEvent(AWTEvent e) {
    // The close box hides and frees the dialog, and the event is still passed on to the
    // superclass.
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Cancel and close dialog
      setVisible(false);
      dispose();
    }

    // Pass action to super class
    super.processEvent(e);
  }



/////////////////////////////////////////////////////////////////
// --> Action Handling
/////////////////////////////////////////////////////////////////
  
  /**
   * Handles actions for when event handlers are called
   */
  public void actionPerformed(ActionEvent e) {
    // Only okButton has this listener registered.
    if(e.getSource() == okButton) {
      // Cancel and close dialog
      setVisible(false);
      dispose();

    } // if ok button pressed
  }


}
