/*
 * Modal yes/no dialog with the fixed title "Question". It puts the prompt above Yes and No buttons
 * and leaves the reply in answer. answer stays false unless Yes is pressed, because No and closing
 * the window both set it to false before the dialog is disposed.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/** Dialog thats asks a user some question, and sets the answer */

public class AskDialog extends Dialog implements ActionListener {
    /* Components in the Dialog */
    Button yesButton;
    Button noButton;
    /* Whether the user said Yes */
    boolean answer = false;

    public AskDialog(String prompt, Frame owner) {
        super(owner, "Question", true);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Creates the peer up front so the preferred size computed below uses real font metrics.
        addNotify();

        setLayout(gridbag);
        c.gridy = 0;
        c.gridx = 0;
        // The prompt spans both button columns.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        Label label = new Label(prompt);
        gridbag.setConstraints(label, c);
        add(label);

        c.gridwidth = 1;
        c.gridy = 1;
        // With zero weight the buttons keep their preferred width.
        c.weightx = 0.0;
        yesButton = new Button("Yes");
        gridbag.setConstraints(yesButton, c);
        add(yesButton);
        c.gridx++;
        noButton = new Button("No");
        gridbag.setConstraints(noButton, c);
        add(noButton);

        // add listeners
        noButton.addActionListener(this);
        yesButton.addActionListener(this);
        // Routes window events to processEvent so closing the window can be handled there.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setSize(getPreferredSize());

        try {
            Dimension dm = Common.controller.getTopFrame().getCenter();
            Dimension m = this.getSize();
            this.setLocation(dm.width - m.width / 2, dm.height - m.height / 2);
        } catch (Exception e) {

        }
    }

    public void processEvent(AWTEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Closing the window counts as No.
            answer = false;
            setVisible(false);
            dispose();
        }
        super.processEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        Object eventObject = e.getSource();
        if (eventObject == yesButton) {
            answer = true;
            setVisible(false);
            dispose();
        } else {
            answer = false;
            setVisible(false);
            dispose();
        }
    }
}
