/*
 * Modal AWT dialog that shows a one-line message above an OK button. It centers itself on the
 * application's top frame when that frame's center can be read. Pressing OK or closing the window
 * hides and disposes it.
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

public class AlertDialog extends Dialog implements ActionListener {
    Button okButton;

    /**
     * Uses "Alert" as the title.
     */
    public AlertDialog(String msg, Frame owner) {
        this("Alert", msg, owner);
    }

    public AlertDialog(String title, String prompt, Frame owner) {
        super(owner, title, true);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();


        setLayout(gridbag);
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        c.weightx = 1.0;
        Label label = new Label(prompt);
        gridbag.setConstraints(label, c);
        add(label);
        c.gridy++;

        okButton = new Button("OK");
        gridbag.setConstraints(okButton, c);
        add(okButton);

        // Creates the native peer before getPreferredSize is called, so the size reflects real
        // font metrics.
        addNotify();

        // add listeners
        okButton.addActionListener(this);

        // Lets processEvent receive WINDOW_CLOSING without a separate WindowListener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setSize(getPreferredSize());

        try {
            // dm.width and dm.height serve as the x and y of the point to center on; e.g. a center
            // of (400,300) and a 200x100 dialog put the corner at (300,250). Any exception leaves
            // the default location.
            Dimension dm = Common.controller.getTopFrame().getCenter();
            Dimension m = this.getSize();
            this.setLocation(dm.width - m.width / 2, dm.height - m.height / 2);
        } catch (Exception e) {

        }
    }

    public void processEvent(AWTEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
            dispose();
        }
        super.processEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        Object eventObject = e.getSource();
        if (eventObject == okButton) {
            setVisible(false);
            dispose();
        }
    }
}
