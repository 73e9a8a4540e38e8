/*
 * Builds the top-level window: a menu bar, plus a GridBag layout with the register area on top and
 * a progress bar and status field below. It fills the "Open Account" submenu from RegisterSet's
 * names. Every menu selection goes through actionPerformed to either the Main controller or the
 * current RegisterPanel. At most one RegisterPanel is held: setCurrentPanel closes the previous
 * one before adding the new one. registerOpened and registerClosed switch the register-dependent
 * menu items on and off to match. Window closing is caught in processEvent and handed to
 * controller.closeAll.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import sdr.awt.ProgressBar;

// this class is the top-level application frame
public class MainFrame extends Frame implements ActionListener {
    /**
     * Container with a BorderLayout that holds the current RegisterPanel in its center.
     * closeCurrentPanel empties it.
     */
    Panel registerPanel = new Panel();
    /**
     * Null while no register is open. The transaction, sort and reconcile commands check it before
     * acting.
     */
    RegisterPanel currentPanel;
    Main controller; // a handle onto the "controller" part of the program

    GridBagLayout gridbag;

    MenuBar menuBar = new MenuBar();
    Menu fileMenu = new Menu("File");
    Menu toolsMenu = new Menu("Tools");
    Menu registerMenu = new Menu("Account");
    Menu transactionMenu = new Menu("Transaction");
    /**
     * Submenu with one item per register name, all sharing registerOpener.
     */
    Menu openMenu = new Menu("Open Account");
    MenuItem newMenuItem = new MenuItem("New Account");
    Menu helpMenu = new Menu("Help");

    ProgressBar progressBar = new ProgressBar();
    TextField statusField = new TextField();

    MenuItem checkVersionMenuItem = new MenuItem("Check Version Info");
    MenuItem aboutMenuItem = new MenuItem("About Moneydance");
    MenuItem helpMenuItem = new MenuItem("Help");
    MenuItem recordTransactionMenuItem = new MenuItem("Record", new MenuShortcut('r'));
    MenuItem newTransactionMenuItem = new MenuItem("New", new MenuShortcut('n'));
    MenuItem deleteTransactionMenuItem = new MenuItem("Delete", new MenuShortcut('d'));
    MenuItem configurationMenuItem = new MenuItem("Preferences...");
    MenuItem backupMenuItem = new MenuItem("Backup...");
    MenuItem restoreBackupMenuItem = new MenuItem("Restore Backup");
    MenuItem saveMenuItem = new MenuItem("Save");
    MenuItem exportMenuItem = new MenuItem("Export...");
    MenuItem reconcileRegisterMenuItem = new MenuItem("Reconcile...");
    Menu registerSortMenu = new Menu("Sort By");
    MenuItem registerSortDateMenuItem = new MenuItem("Date 1");
    MenuItem registerSortDate2MenuItem = new MenuItem("Date 2");
    MenuItem registerSortCheckNumMenuItem = new MenuItem("Check#");
    MenuItem registerSortDescMenuItem = new MenuItem("Description");
    MenuItem registerSortCategoryMenuItem = new MenuItem("Category");
    MenuItem registerSortStatusMenuItem = new MenuItem("Cleared Status");
    MenuItem registerSortAmountMenuItem = new MenuItem("Amount");
    MenuItem graphRegisterMenuItem = new MenuItem("Graph...");
    MenuItem exitMenuItem = new MenuItem("Exit");
    MenuItem editCategoriesMenuItem = new MenuItem("Edit Categories...");

    RegisterOpener registerOpener = new RegisterOpener();

    /**
     * An AWT MenuItem with no explicit action command reports its label, so the chosen menu label
     * is the register name passed to openRegister.
     */
    private class RegisterOpener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String regName = e.getActionCommand();
            if (regName != null) {
                // open the chosen register
                controller.openRegister(regName);
            }
        }
    } // end class RegisterOpener

    /**
     * Lays out the window, fills the register submenu, assembles the menus and attaches listeners.
     * registerClosed is then called so the register-only items start out disabled.
     */
    public MainFrame(Main cont) {
        super("Moneydance");

        this.controller = cont;

        GridBagConstraints c;

        gridbag = new GridBagLayout();
        this.setLayout(gridbag);
        registerPanel.setLayout(new BorderLayout());

        c = new GridBagConstraints();

        statusField.setEditable(false);

        // arrange main parts of window using a gridbag layout
        c.gridy = 0; // top row
        c.gridx = 0;
        // This gridwidth is overwritten below. The effective value is 2, so the register area
        // spans both columns of row 0 and takes all of the vertical stretch through weighty 1.
        c.gridwidth = 10;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = 2;
        gridbag.setConstraints(registerPanel, c);
        c.gridwidth = 1;
        c.gridy++; // go to next row
        // Row 1 has weighty 0, so it keeps its preferred height. The progress bar (weightx 1) and
        // status field (weightx 4) share extra width 1:4: for example, 500 spare pixels give 100
        // and 400.
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(progressBar, c);
        c.gridx++;
        c.weightx = 4.0;
        gridbag.setConstraints(statusField, c);

        // Names are trimmed, and addRegister ignores any that end up empty.
        Vector registerSet = RegisterSet.getRegisterNames();
        Enumeration en = registerSet.elements();
        while (en.hasMoreElements()) {
            String name = ((String) en.nextElement()).trim();
            addRegister(name);
        }

        // add Register menu items
        registerSortMenu.add(registerSortDateMenuItem);
        registerSortMenu.add(registerSortDate2MenuItem);
        registerSortMenu.add(registerSortCheckNumMenuItem);
        registerSortMenu.add(registerSortDescMenuItem);
        registerSortMenu.add(registerSortCategoryMenuItem);
        registerSortMenu.add(registerSortStatusMenuItem);
        registerSortMenu.add(registerSortAmountMenuItem);
        registerMenu.add(registerSortMenu);
        registerMenu.add(reconcileRegisterMenuItem);
        registerMenu.add(graphRegisterMenuItem);
        registerMenu.add(exportMenuItem);
        registerMenu.add(saveMenuItem);

        // add items to File menu
        fileMenu.add(openMenu);
        fileMenu.add(newMenuItem);
        fileMenu.add(configurationMenuItem);
        fileMenu.add(backupMenuItem);
        fileMenu.add(restoreBackupMenuItem);
        fileMenu.add(exitMenuItem);

        toolsMenu.add(editCategoriesMenuItem);

        // add items to Transaction menu
        transactionMenu.add(recordTransactionMenuItem);
        transactionMenu.add(newTransactionMenuItem);
        transactionMenu.add(deleteTransactionMenuItem);

        // add items to Help menu
        helpMenu.add(aboutMenuItem);
        helpMenu.add(checkVersionMenuItem);
        helpMenu.add(helpMenuItem);
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);
        menuBar.add(registerMenu);
        menuBar.add(transactionMenu);
        // The help menu is set as the menu bar's designated help menu rather than added like the
        // others.
        menuBar.setHelpMenu(helpMenu);

        // register action listeners
        configurationMenuItem.addActionListener(this);
        backupMenuItem.addActionListener(this);
        restoreBackupMenuItem.addActionListener(this);
        newMenuItem.addActionListener(this);
        editCategoriesMenuItem.addActionListener(this);
        saveMenuItem.addActionListener(this);
        reconcileRegisterMenuItem.addActionListener(this);
        graphRegisterMenuItem.addActionListener(this);
        exportMenuItem.addActionListener(this);
        exitMenuItem.addActionListener(this);

        recordTransactionMenuItem.addActionListener(this);
        newTransactionMenuItem.addActionListener(this);
        deleteTransactionMenuItem.addActionListener(this);
        aboutMenuItem.addActionListener(this);
        helpMenuItem.addActionListener(this);
        checkVersionMenuItem.addActionListener(this);

        // register action listeners for register sorts
        registerSortDateMenuItem.addActionListener(this);
        registerSortDate2MenuItem.addActionListener(this);
        registerSortCheckNumMenuItem.addActionListener(this);
        registerSortDescMenuItem.addActionListener(this);
        registerSortCategoryMenuItem.addActionListener(this);
        registerSortStatusMenuItem.addActionListener(this);
        registerSortAmountMenuItem.addActionListener(this);

        // create menubar
        this.setMenuBar(menuBar);
        // add panels & components to frame
        this.add(registerPanel);
        this.add(progressBar);
        this.add(statusField);
        // Needed so that processEvent receives WINDOW_CLOSING without a separate WindowListener.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.setSize(815, 400);
        // No register is shown yet, so the register-dependent items start disabled.
        registerClosed();
        this.setVisible(true);
        this.invalidate();
    }

    // this method adds a register name to the
    // register submenu
    // example: addRegister("Brokerage Account");
    public void addRegister(String registerName) {
        // Empty names are skipped. Duplicates are not checked, so the same name added twice gives
        // two items.
        if (registerName.length() > 0) {
            MenuItem mi = new MenuItem(registerName);
            mi.addActionListener(registerOpener);
            openMenu.add(mi);
        }
    }

    public RegisterPanel getCurrentPanel() {
        return currentPanel;
    }

    // close currently active panel
    public void closeCurrentPanel() {
        // With no panel open, this still disables the register items and empties the container.
        RegisterPanel panel = currentPanel;
        currentPanel = null; // clear the reference before notifying the panel
        if (panel != null) {
            // let the panel know it is being closed
            panel.closing();
        }
        registerClosed();
        this.registerPanel.removeAll();
    }

    // make this new panel the "current" panel
    // the current panel is the panel that can be manipulated
    // by the user
    public void setCurrentPanel(RegisterPanel panel) {
        // Closing first keeps at most one panel inside registerPanel. validate then lays the new
        // panel out inside the already visible frame.
        closeCurrentPanel();
        currentPanel = panel;
        this.registerPanel.add("Center", panel);
        registerOpened(panel.getRegisterName());
        // add register name to mainframe title
        this.setTitle("Moneydance: " + panel.getRegisterName());
        // trigger layout of registerPanel
        this.validate();
        this.doLayout();
    }

    /**
     * Turns the progress bar's busy state on or off.
     */
    public void setProcessingIndicator(boolean status) {
        progressBar.setProcessingStatus(status);
    }

    /**
     * Sets the progress bar to the given value; openRegister uses 0 to reset it.
     */
    public void setProcessingStatus(double status) {
        progressBar.setProgressStatus(status);
    }

    public void clearProcessingIndicator() {
        progressBar.setProgressStatus(0.0);
    }

    public void setStatusText(String s) {
        statusField.setText(s);
    }

    protected void registerOpened(String registerName) {
        // make it possible to save the register now
        saveMenuItem.setEnabled(true);
        exportMenuItem.setEnabled(true);

        // enable Transaction menu
        transactionMenu.setEnabled(true);
        recordTransactionMenuItem.setEnabled(true);
        newTransactionMenuItem.setEnabled(true);

        // enable Register menu items
        reconcileRegisterMenuItem.setEnabled(true);
        graphRegisterMenuItem.setEnabled(true);
        registerSortMenu.setEnabled(true);
        registerSortDateMenuItem.setEnabled(true);
        registerSortDate2MenuItem.setEnabled(true);
        registerSortCheckNumMenuItem.setEnabled(true);
        registerSortDescMenuItem.setEnabled(true);
        registerSortCategoryMenuItem.setEnabled(true);
        registerSortStatusMenuItem.setEnabled(true);
        registerSortAmountMenuItem.setEnabled(true);
    }

    protected void registerClosed() {
        // disable register save
        saveMenuItem.setEnabled(false);
        exportMenuItem.setEnabled(false);

        // disable Transaction menu
        transactionMenu.setEnabled(false);
        recordTransactionMenuItem.setEnabled(false);
        newTransactionMenuItem.setEnabled(false);
        // disable Reconcile, Sort by, graph
        reconcileRegisterMenuItem.setEnabled(false);
        graphRegisterMenuItem.setEnabled(false);
        registerSortMenu.setEnabled(false);
        registerSortDateMenuItem.setEnabled(false);
        registerSortDate2MenuItem.setEnabled(false);
        registerSortCheckNumMenuItem.setEnabled(false);
        registerSortDescMenuItem.setEnabled(false);
        registerSortCategoryMenuItem.setEnabled(false);
        registerSortStatusMenuItem.setEnabled(false);
        registerSortAmountMenuItem.setEnabled(false);
    }

    /**
     * Each panel-level command below shows an alert and returns when no register is open.
     */
    public void reconcileRegister() {
        if (currentPanel == null) {
            Main.showAlert("No open account to reconcile");
            return;
        }

        currentPanel.reconcileRegister();
    }

    // sortType is a sort code understood by RegisterPanel.sortTransactions
    public void sortRegister(int sortType) {
        if (currentPanel == null) {
            Main.showAlert("No Register Opened!");
            return;
        }

        // sort the current register in the indicated fashion
        currentPanel.sortTransactions(sortType);
    }

    public void deleteCurrentRegisterItem() {
        if (currentPanel == null) {
            Main.showAlert("No Register Opened!");
            return;
        }

        this.currentPanel.deleteCurrentTransaction();
    }

    public void createNewRegisterItem() {
        if (currentPanel == null) {
            Main.showAlert("No Register Opened!");
            return;
        }

        this.currentPanel.createNewTransaction();
    }

    public void recordRegisterItem() {
        if (currentPanel == null) {
            Main.showAlert("No Register Opened!");
            return;
        }

        this.currentPanel.recordCurrentTransaction();
    }

    /**
     * Dispatches by comparing the event source with each menu item. Some commands go through
     * controller and some through Common.controller, which Main's constructor sets to the same
     * instance it passes here. Any other source is only logged at debug level 0.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == newMenuItem) {
            // show create new register dialog
            controller.createNewRegister();
        } else if (e.getSource() == saveMenuItem) {
            controller.saveCurrentRegister();
        } else if (e.getSource() == reconcileRegisterMenuItem) {
            reconcileRegister();
        } else if (e.getSource() == graphRegisterMenuItem) {
            controller.graphRegister();
        } else if (e.getSource() == configurationMenuItem) {
            Common.controller.editConfiguration();
        } else if (e.getSource() == backupMenuItem) {
            Common.controller.backupData();
        } else if (e.getSource() == restoreBackupMenuItem) {
            Common.controller.restoreBackup();
        } else if (e.getSource() == exportMenuItem) {
            Common.controller.exportData();
        } else if (e.getSource() == newTransactionMenuItem) {
            createNewRegisterItem();
        } else if (e.getSource() == recordTransactionMenuItem) {
            recordRegisterItem();
        } else if (e.getSource() == deleteTransactionMenuItem) {
            deleteCurrentRegisterItem();
        } else if (e.getSource() == aboutMenuItem) {
            controller.showAboutWindow();
        } else if (e.getSource() == helpMenuItem) {
            controller.showHelpWindow();
        } else if (e.getSource() == checkVersionMenuItem) {
            controller.checkVersion(false);
        } else if (e.getSource() == editCategoriesMenuItem) {
            controller.editCategories();
        } else if (e.getSource() == exitMenuItem) {
            // closeAll saves all data and terminates the program.
            controller.closeAll();
            this.setVisible(false);
        } else if (e.getSource() == registerSortDateMenuItem) {
            // Each sort item passes its matching Register constant to the current panel.
            sortRegister(Register.DATE);
        } else if (e.getSource() == registerSortDate2MenuItem) {
            sortRegister(Register.DATE2);
        } else if (e.getSource() == registerSortCheckNumMenuItem) {
            sortRegister(Register.CHECK_NUMBER);
        } else if (e.getSource() == registerSortDescMenuItem) {
            sortRegister(Register.DESCRIPTION);
        } else if (e.getSource() == registerSortCategoryMenuItem) {
            sortRegister(Register.CATEGORY);
        } else if (e.getSource() == registerSortStatusMenuItem) {
            sortRegister(Register.STATUS);
        } else if (e.getSource() == registerSortAmountMenuItem) {
            sortRegister(Register.AMOUNT);
        } else {
            Main.printDebug(0, "Unexpected action:" + e);
        }
    }

    /**
     * WINDOW_CLOSING is handled before the call to super, which still dispatches the event to any
     * registered listeners.
     */
    public void processEvent(AWTEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // user has clicked on the X
            controller.closeAll();
            this.setVisible(false);
        }
        super.processEvent(e);
    }

    /**
     * Returns the frame's center in screen coordinates, packed into a Dimension. For example,
     * location (100,50) and size 815x400 give (507,250).
     */
    public Dimension getCenter() {
        Point topLeft = getLocation();
        Dimension size = this.getSize();
        return new Dimension(topLeft.x + (size.width / 2), topLeft.y + (size.height / 2));
    }

}
