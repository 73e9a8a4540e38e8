/*
 * Drives a first start of the app in a fresh data folder through AppDriver's static helpers, then
 * checks what reaches disk: the account saved by Account > Save, a later record written by File >
 * Exit, and the version-check setting written by the close box. The single test runs start, create
 * account, record, save, record, exit, then a close-box exit, so each step depends on the frame
 * and files left by the one before. tearDown calls the driver's closeAll after each test.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import sdr.awt.ProgressBar;

/** Starting the app as the README does; Account > Save, File > Exit and the close box saving. */
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    /**
     * Records one debit of 20 with the given description in the given panel; the first idle lets
     * the new transaction form open before its fields are filled, and the second lets the Record
     * click finish before the caller saves or exits.
     */
    private static void record(RegisterPanel panel, String description) throws Exception {
        fire(frame.newTransactionMenuItem);
        idle();
        setText(panel.eDescField, description);
        setText(panel.eDebitField, "20");
        click(panel, "Record");
        idle();
    }

    @Test
    public void firstStartMakesTheDataFolderAndSaveExitAndCloseKeepTheData() throws Exception {
        start();
        assertTrue(dataDir().isDirectory());
        assertTrue(frame.isShowing());
        // The first four menus must appear in this order; Help is the menu bar's help menu, so it
        // is checked on its own.
        String[] menus = { "File", "Tools", "Account", "Transaction" };
        for (int i = 0; i < menus.length; i++)
            assertEquals(menus[i], frame.getMenuBar().getMenu(i).getLabel());
        assertEquals("Help", frame.getMenuBar().getHelpMenu().getLabel());
        Component[] parts = frame.getComponents();
        // The frame's second component must be the progress bar, and both it and the third
        // component must be showing at start.
        assertTrue(parts[1] instanceof ProgressBar);
        assertTrue(parts[1].isShowing() && parts[2].isShowing());
        // No account is open yet, so the Transaction menu is off, and category.tab does not exist
        // until the exit below writes it.
        assertFalse(frame.transactionMenu.isEnabled());
        assertFalse(new File(dataDir(), "category.tab").exists());

        fire(frame.newMenuItem);
        CreateNewRegisterDialog d = waitFor(CreateNewRegisterDialog.class, "Create Account");
        setText(d.newRegNameField, "Home");
        click(d, "Create Account");
        // Waiting for the dialog to close makes sure the new account's panel is the frame's
        // current panel before it is read.
        waitGone(d);
        RegisterPanel panel = frame.getCurrentPanel();
        record(panel, "Lamp");
        fire(frame.saveMenuItem);
        assertEquals("Register \"Home\" was saved", alert());
        File account = new File(dataDir(), "Home.reg");
        assertTrue(read(account).startsWith("mdv2 1\n"));

        // Chair is recorded after the save, so finding it in the file later shows that Exit saved
        // the open account itself.
        record(panel, "Chair");
        fire(frame.exitMenuItem);
        waitExit();
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(read(account).contains("\tChair\t"));
        assertTrue(read(new File(dataDir(), "category.tab")).startsWith("mdv1 88\n"));
        assertTrue(read(new File(dataDir(), "config.dict")).contains("\"check_version_at_startup\" = \"y\""));

        // exitStatus is cleared so that the next waitExit and assertion see the close-box exit and
        // not the earlier File > Exit.
        exitStatus = null;
        // The setting is changed in memory only, so the file turning from y to n shows the close
        // box writes config.dict too.
        main.configuration.setCheckVersionOnStartup(false);
        // The closing event is dispatched on the AWT event thread, the same path a click on the
        // window's close box takes.
        EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        waitExit();
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(read(new File(dataDir(), "config.dict")).contains("\"check_version_at_startup\" = \"n\""));
    }
}
