/*
 * Starts the application and serves as its controller. main reads the "-d" flags. The constructor
 * prepares the data directory, loads categories and configuration, publishes itself through
 * Common.controller and shows a MainFrame, whose menu actions call back into the methods here.
 * Only one register is open at a time in currentRegister: opening another one first saves the
 * current one and closes its panel, and progress is shown through the frame's status bar. Version
 * checks hand this object to a VersionVerifier, and the results come back through the three
 * callback methods, with checkingVersion deciding which results are shown.
 */
package sdr.apps.moneydance;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.io.File;
import java.util.Hashtable;

import sdr.awt.graph.GraphControlWindow;
import sdr.util.VersionVerifier;
import sdr.util.VersionVerifierCallback;

public class Main implements VersionVerifierCallback, StatusMonitor {
    /**
     * Passed to the version verifier and shown in the About text and the upgrade window, for
     * example as "0.9".
     */
    public static double VERSION_NUMBER = 0.9;
    public static String APPLICATION_NAME = "moneydance";
    /**
     * Set by init. It is the root of all saved data: backupData zips it and restoreBackup unzips
     * into it.
     */
    public static File rootDir;
    private static Hashtable Configuration;

    private static MainFrame mainFrame;
    private Register currentRegister;

    public CategorySet categorySet;
    public Configuration configuration;

    // debug level; each "-d" argument raises it by one
    public static int DEBUG = 0;

    /**
     * True only during a user-requested check. Each callback shows its result only while this is
     * set and then resets it, so the automatic check at startup stays silent unless a newer
     * version is found.
     */
    private boolean checkingVersion = false;

    /**
     * Builds user.home + "/.moneydance/" with the platform separator and creates it with any
     * missing parents. Failures only go to printDebug at level 0, so they are printed only when at
     * least one "-d" was given.
     */
    public static void init() {
        // initialize data directory

        String dataDirPath = System.getProperty("user.home")+File.separator+ ".moneydance"
                + File.separator;
        try {
            rootDir = new File(dataDirPath);
            if (!rootDir.exists()) {
                // attempt to create it
                try {
                    rootDir.mkdirs();
                } catch (Exception e) {
                    Main.printDebug(0, "Cannot create data directory: " + dataDirPath );
                }
            }
        } catch (Exception e) {
            Main.printDebug(0, "Error: Cannot create/acces data directory: " + dataDirPath);
        }
    }

    public static void printUsage() {
        System.err.println("Usage: java sdr.apps.moneydance.Main [-d]");
    }

    /**
     * Prints only when DEBUG is strictly greater than level: level 0 needs one "-d" and level 1
     * needs two. String.valueOf turns a null message into "null".
     */
    public static void printDebug(int level, Object m) {
        if (DEBUG > level) {
            System.err.println(String.valueOf(m));
        }
    }

    /**
     * Any argument other than "-d" prints the usage and returns without starting the program. For
     * example, "-d -d" sets DEBUG to 2.
     */
    public static void main(String[] args) {
        // process arguments
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-d")) {
                ++DEBUG;
            }
            else {
                System.err.println("Unknown argument: " + args[i]);
                printUsage();
                return;
            }
        }

        Main instance = new Main();
    }

    /**
     * init must run first so that rootDir is set before it is printed. Common.controller is
     * assigned before the frame exists, because MainFrame routes several menu commands through it.
     * The startup version check comes last, since its callbacks use mainFrame as the parent of
     * their dialogs.
     */
    public Main() {
        this.init();
        printDebug(0, "Starting Moneydance using dir:" + rootDir.toString() );

        categorySet = CategorySet.getCategorySet();

        Common.controller = this;
        configuration = new Configuration();

        // now start up GUI application
        mainFrame = new MainFrame(this);
        mainFrame.setVisible(true);

        if (configuration.getCheckVersionOnStartup()) {
            checkVersion(true);
        }
    }

    public void showAboutWindow() {
        showAlert("About Moneydance", "Moneydance (" + VERSION_NUMBER + ") by Jordan (jordan@ledgerapp.example)");
    }

    public void showHelpWindow() {
        HelpWindow helpWindow = new HelpWindow();
        helpWindow.setVisible(true);
    }

    /**
     * A manual check (auto false) sets checkingVersion so that every outcome is reported. The
     * verifier receives this object as its callback, so results arrive through
     * userHasCurrentVersion, errorCheckingVersion or userHasOldVersion.
     */
    public void checkVersion(boolean auto) {
        // only report the results if this is not the automatic check on startup
        if (!auto)
            checkingVersion = true;
        VersionVerifier v = new VersionVerifier("ledgerapp.example", APPLICATION_NAME, this,
                VERSION_NUMBER);
    }

    public void userHasCurrentVersion() {
        if (checkingVersion) {
            showAlert("Version Check Results", "You have the most current version");
            checkingVersion = false;
        }
    }

    public void errorCheckingVersion(String error) {
        if (checkingVersion) {
            showAlert("Error looking up latest version");
            checkingVersion = false;
        }
    }

    /**
     * The upgrade window is shown for both automatic and manual checks. Only a manual check first
     * beeps twice, 100 ms apart, and clears the flag. The current version is passed as text, e.g.
     * "0.9".
     */
    public void userHasOldVersion(String newVersion, String releaseNotes, String[] downloadURLs) {
        UpgradeWindow uWindow = new UpgradeWindow(mainFrame, releaseNotes, VERSION_NUMBER + "",
                newVersion, downloadURLs);
        if (checkingVersion) {
            uWindow.getToolkit().beep();
            try {
                Thread.currentThread();
                Thread.sleep(100);
            } catch (Exception e) {}
            uWindow.getToolkit().beep();
            checkingVersion = false;
        }
        uWindow.setVisible(true);
    }

    public MainFrame getTopFrame() {
        return mainFrame;
    }

    /**
     * Static, with mainFrame as the parent, so any class can raise an alert. Being synchronized on
     * the Main class, both overloads and ask run one at a time.
     */
    public synchronized static void showAlert(String title, String alertText) {
        AlertDialog alert = new AlertDialog(title, alertText, mainFrame);
        alert.setVisible(true);
    }

    public synchronized static void showAlert(String alertText) {
        AlertDialog alert = new AlertDialog(alertText, mainFrame);
        alert.setVisible(true);
    }

    // ask a question & return true/false answer
    public synchronized static boolean ask(String question) {
        // The answer is read after show returns, and the dialog is disposed on both branches
        // before the result is returned.
        AskDialog dialog = new AskDialog(question, mainFrame);
        dialog.show();
        if (dialog.answer) {
            dialog.dispose();
            return true;
        } else {
            dialog.dispose();
            return false;
        }
    }

    // called when a register is opened
    public synchronized void registerOpened(String registerName) {
        mainFrame.registerOpened(registerName);
    }

    // called when a transaction is selected
    public synchronized void transactionSelected() {
    }

    // called when a transaction is unselected
    public synchronized void transactionUnselected() {
    }

    /**
     * Repeats the dialog until the user cancels or enters a name that is neither blank nor already
     * used. For example, "   " trims to "" and triggers an alert, then the dialog reappears. Only
     * after a valid name is the menu entry added and the register opened.
     */
    public void createNewRegister() {
        boolean done = false;
        String newRegisterName;

        do {
            // show dialog and obtain new register name
            CreateNewRegisterDialog newRegDlg = new CreateNewRegisterDialog(mainFrame);
            newRegDlg.show();
            if (!newRegDlg.getStatus()) {
                // user pressed CANCEL; return to caller
                return;
            }
            newRegisterName = newRegDlg.getNewRegisterName();
            // does this register already exist (or for some reason, is it invalid?)
            if (newRegisterName.trim().length() <= 0)
                showAlert("Invalid registerName: \"" + newRegisterName.trim() + "\"");
            else if (Register.registerExists(newRegisterName)) {
                showAlert("Register " + newRegisterName + " already exists");
            } else
                done = true;
        } while (!done);

        // add register menu to open menu in main app:
        mainFrame.addRegister(newRegisterName);
        // now actually create new register panel & open it
        openRegister(newRegisterName);
    }

    /**
     * Order: show the busy indicator and wait cursor, save the previous register, close its panel,
     * then look the new name up. If the lookup fails, currentRegister stays null, progress is
     * reset to 0 and the cursor restored. Later save, export and graph commands then treat it as
     * "no account open".
     */
    public synchronized void openRegister(String registerName) {
        setProcessing();
        mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // save current register if it exists
        setStatusString("Saving Current Register...");
        if (currentRegister != null) {
            currentRegister.saveData();
        }

        // make sure current register is closed
        mainFrame.closeCurrentPanel();

        setStatusString("Opening Register: \"" + registerName + "\"");
        // create new register panel and add it to MainFrame
        currentRegister = RegisterSet.getRegisterByName(registerName);
        if (currentRegister == null) {
            // no register with this name could be found
            setStatus(0);
            mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            setStatusString("Error opening register: " + registerName + "; register doesn't exist!");
            return;
        }

        setStatusString("Creating Register Panel...");
        setProcessing();
        RegisterPanel registerPanel =
                new RegisterPanel(registerName, currentRegister, CategorySet.getCategorySet());

        // now make panel displayable
        mainFrame.setCurrentPanel(registerPanel);

        // Calls mainFrame.registerOpened, which enables the menu items that need an open register.
        registerOpened(registerName);

        // register panel now opened, clear status display
        mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        clearStatus();
    }

    /**
     * Does nothing, with no message, when no register is open.
     */
    public void saveCurrentRegister() {
        if (currentRegister != null) {
            currentRegister.saveData();
            showAlert("Register Saved", "Register \"" + currentRegister.getName() + "\" was saved");
        }
    }

    public void exportData() {
        if (currentRegister == null) {
            showAlert("Error", "Cannot export: No account open");
            return;
        }

        RegisterExporter reg = new RegisterExporter(currentRegister);
        reg.doExport();
    }

    /**
     * Silently returns when no register is open.
     */
    public void graphRegister() {
        if (currentRegister == null)
            return;

        GraphControlWindow gcw = new GraphControlWindow("Graph Register: "
                + currentRegister.getName(), currentRegister);
        gcw.setVisible(true);
    }

    public void editCategories() {
        new CategoryEditor(mainFrame, categorySet).setVisible(true);
    }

    public void editConfiguration() {
        new ConfigWindow(mainFrame, configuration).setVisible(true);
    }

    /**
     * A null directory or file from the dialog means the user cancelled. After unzipping into
     * rootDir the program exits at once through System.exit rather than closeAll, so no in-memory
     * data is saved over the restored files.
     */
    public void restoreBackup() {
        try {
            FileDialog fd = new FileDialog(getTopFrame(), "Restore from ZIP file...", FileDialog.LOAD);
            fd.show();

            String directory = fd.getDirectory();
            String file = fd.getFile();

            if (directory == null || file == null) {
                printDebug(0, "Restore cancelled");
                return;
            }

            // append file separator
            if (!directory.endsWith(File.separator))
                directory = directory + File.separator;

            // now do checks in directory
            File fileobj = new File(directory, file);
            if (!fileobj.exists()) {
                showAlert("File does not exist!");
                return;
            }
            if (!fileobj.canRead()) {
                showAlert("Can't read file: " + file);
                return;
            }


            // now we can restore backup data
            FileZipper.unzipdir(rootDir, fileobj);
            showAlert("Data Restored successfully.  You must now restart \"Money-Dance\"");
            System.exit(0);

        } catch (Exception e) {
            showAlert("Error trying to restore backup: " + e);
            return;
        }
    }

    /**
     * Saves everything first so the zip holds the current state. ".zip" is appended unless the
     * name already ends in it in any case: "june" becomes "june.zip", while "JUNE.ZIP" stays
     * unchanged. An existing target must be writable. Any exception is reported in an alert.
     */
    public void backupData() {
        try {
            // first, save data
            saveAllData();

            File destFile = null;
            // get output filename from user
            FileDialog fd = new FileDialog(getTopFrame(), "Choose Backup ZIP File", FileDialog.SAVE);
            fd.show();

            String directory = fd.getDirectory();
            String file = fd.getFile();
            if (directory == null || file == null) {
                printDebug(0, "Backup canceled");
                return;
            }
            if (!directory.endsWith(File.separator)) {
                directory = directory + File.separator;
            }

            String fullPath = directory + file;
            if (!fullPath.toUpperCase().endsWith(".ZIP")) {
                fullPath = fullPath + ".zip";
            }

            destFile = new File(fullPath);
            if (destFile.exists()) {
                // this file already exists, make sure we can overwrite it
                if (!destFile.canWrite()) {
                    showAlert("Error: I don't have access to write to this file: " + fullPath);
                    return;
                }
            }

            // user has chosen a filename and we can write to it; zip the files up
            FileZipper.zipdir(rootDir, destFile);
            showAlert("Backup completed.");
            return;
        } catch (Exception e) {
            showAlert("Exception performing backup: " + e);
        }
    }

    public void setStatusString(String s) {
        mainFrame.setStatusText(s);
    }

    /**
     * Forwards a progress value to the frame's progress bar.
     */
    public void setStatus(double val) {
        mainFrame.setProcessingStatus(val);
    }

    public void setProcessing() {
        mainFrame.setProcessingIndicator(true);
    }

    /**
     * Clears the indicator by setting progress back to 0.0.
     */
    public void clearStatus() {
        mainFrame.clearProcessingIndicator();
    }

    /**
     * Writes the configuration, every register in RegisterSet, and the category set.
     */
    public void saveAllData() {
        configuration.save();
        RegisterSet.saveAllRegisters();
        CategorySet.getCategorySet().saveData();
    }

    /**
     * Hides the window, saves all data, then ends the JVM, so this call never returns to its
     * caller.
     */
    public synchronized void closeAll() {
        // close current register, if one is open
        closeCurrentRegister();

        // disable and close main window
        mainFrame.setVisible(false);

        saveAllData();

        // now exit program
        System.exit(0);
    }

    // close currently opened register
    public synchronized void closeCurrentRegister() {
        mainFrame.closeCurrentPanel();
    }

}
