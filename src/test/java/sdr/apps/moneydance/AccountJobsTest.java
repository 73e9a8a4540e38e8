/*
 * Drives the running app through AppDriver to test the account and transaction jobs. startApp
 * writes the account files into a fresh home before start, so the app lists them. Each test then
 * opens its own account from the menu, acts on the widgets, and checks the list columns, the
 * Register records and the status line. Actions are posted with fire or click and then settled
 * with idle. The alerts and questions they raise are answered from the test thread by alert or
 * answer.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdr.awt.SuperTable;

/** The account and transaction jobs, driven from the app's menus, buttons, lists and dialogs. */
public class AccountJobsTest {

    @BeforeClass
    public static void startApp() throws Exception {
        newHome();
        // Rows hold dates as milliseconds, taken here from the app's own date format.
        long day = Common.dateFormatter.parse("2024/01/02").getTime();
        // category 3 is the third of the default categories, Miscellaneous
        writeAccount("Checking", "mdv2 2",
                "1\t" + day + "\t\tBank fee\t3\t-1500\tX\t" + day + "\t\t\t",
                "2\t" + day + "\t12\tRefund\t3\t1200\t \t" + day + "\t\t\t");
        writeAccount("Old", "mdv1 1", mdv1(1, "2023/12/31", "", "Opening", "Other Income:Gifts Received", 5000, 'X'));
        // The first line names a format the app does not know, which the open test expects to be
        // refused.
        writeAccount("Broken", "xyz 1");
        writeAccount("Rec", "mdv2 0");
        // mdv1 builds each row, and then the category name is swapped for the number 3 that this
        // mdv2 file holds.
        writeAccount("Edit", "mdv2 0",
                mdv1(1, "2024/01/01", "", "First", "Miscellaneous", -100, ' ').replace("Miscellaneous", "3"),
                mdv1(2, "2024/01/02", "", "Second", "Miscellaneous", -200, ' ').replace("Miscellaneous", "3"));
        writeAccount("Auto", "mdv1 1", mdv1(1, "2024/01/01", "", "Grocery Store", "Personal:Groceries", -4510, ' '));
        writeAccount("Split", "mdv1 1", mdv1(1, "2024/01/01", "", "Shop", "Miscellaneous", -1500, ' '));
        writeAccount("Del", "mdv1 2", mdv1(1, "2024/01/01", "", "Keep", "Miscellaneous", -100, ' '),
                mdv1(2, "2024/01/02", "", "Drop", "Miscellaneous", -200, ' '));
        // Each replaceFirst swaps the trailing date2 for a date of its own, so every sort order
        // puts the rows differently.
        writeAccount("Sort", "mdv1 3",
                mdv1(1, "2024/01/03", "2", "Bravo", "Bills:Rent", -300, 'X').replaceFirst("\t[0-9]+\t$", "\t" + Common.dateFormatter.parse("2024/02/01").getTime() + "\t"),
                mdv1(2, "2024/01/01", "3", "Charlie", "Auto:Fuel", 500, ' ').replaceFirst("\t[0-9]+\t$", "\t" + Common.dateFormatter.parse("2024/03/01").getTime() + "\t"),
                mdv1(3, "2024/01/02", "1", "Alpha", "Salary:Bonus", -100, 'x').replaceFirst("\t[0-9]+\t$", "\t" + Common.dateFormatter.parse("2024/01/01").getTime() + "\t"));
        start();
    }

    @AfterClass
    public static void closeWindows() throws Exception {
        // The app's windows stay open across the tests, so they are disposed once all the tests
        // have run.
        closeAll();
    }

    private static SuperTable list(RegisterPanel panel) {
        // The first SuperTable found in the panel is taken as its transaction list.
        return find(panel, SuperTable.class, null);
    }

    private static String balances() {
        return frame.statusField.getText();
    }

    @Test
    public void newAccountRefusesBlankAndExistingNames() throws Exception {
        fire(frame.newMenuItem);
        CreateNewRegisterDialog d = waitFor(CreateNewRegisterDialog.class, "Create Account");
        // A name of only spaces is trimmed and refused as empty, and an existing name is refused
        // too; after each alert the dialog is found again for the next try.
        setText(d.newRegNameField, "   ");
        click(d, "Create Account");
        assertEquals("Invalid registerName: \"\"", alert());
        d = waitFor(CreateNewRegisterDialog.class, "Create Account");
        setText(d.newRegNameField, "Checking");
        click(d, "Create Account");
        assertEquals("Register Checking already exists", alert());
        d = waitFor(CreateNewRegisterDialog.class, "Create Account");
        setText(d.newRegNameField, "Savings");
        click(d, "Create Account");
        waitGone(d);
        // A valid name closes the dialog, opens the new empty account, appends it as the last Open
        // menu item and enables the transaction menu.
        idle();
        assertEquals("Savings", frame.getCurrentPanel().getRegisterName());
        assertEquals(0, list(frame.getCurrentPanel()).getItemCount());
        assertEquals("Savings", frame.openMenu.getItem(frame.openMenu.getItemCount() - 1).getLabel());
        assertTrue(frame.transactionMenu.isEnabled());
    }

    @Test
    public void openAccountReadsMdv2AndMdv1AndRefusesAnUnknownFormat() throws Exception {
        RegisterPanel panel = open("Checking");
        // Opening the account must not add its name to the register list a second time.
        assertEquals(1, java.util.Collections.frequency(RegisterSet.getRegisterNames(), "Checking"));
        assertEquals("Bank fee,Refund", column(list(panel), 2));
        // Column 6 shows 15.00 for the fee of -1500 and 0.00 for the refund, which is a credit.
        assertEquals("15.00,0.00", column(list(panel), 6));
        assertEquals("Miscellaneous,Miscellaneous", column(list(panel), 3));
        // Only the X row counts as cleared, giving -15.00; the current balance adds the refund:
        // -15.00 + 12.00 = -3.00.
        assertEquals("Cleared Balance: $ -15.00;  Current Balance: $ -3.00", balances());

        panel = open("Old");
        // The mdv1 row holds its category as a name and is marked X, so both balances are its
        // 50.00.
        assertEquals("Other Income:Gifts Received", column(list(panel), 3));
        assertEquals("Cleared Balance: $ 50.00;  Current Balance: $ 50.00", balances());

        // The menu item is fired directly rather than through open, which would wait for a panel
        // that a refused file never shows.
        for (int i = 0; i < frame.openMenu.getItemCount(); i++)
            if (frame.openMenu.getItem(i).getLabel().equals("Broken"))
                fire(frame.openMenu.getItem(i));
        String alert = alert();
        assertTrue(alert, alert.endsWith("Broken.reg; Unknown file type: xyz 1"));
    }

    @Test
    public void newTransactionIsRecordedWithAllItsFieldsAndBadValuesAreRefused() throws Exception {
        RegisterPanel panel = open("Rec");
        Register reg = RegisterSet.getRegisterByName("Rec");
        fire(frame.newTransactionMenuItem);
        idle();
        assertTrue(panel.eDescField.isEditable());
        setText(panel.eDateField, "2024/04/01");
        setText(panel.eDate2Field, "2024/04/03");
        setText(panel.eCheckNumField, "55");
        setText(panel.eDescField, "Hardware store");
        choose(panel.eCategoryChoice, "Home");
        choose(panel.eSubcategoryChoice, "Maintenance");
        // "Reconciling" is stored as the flag x, and the 12.34 debit as an amount of -12.34, as
        // the joined string below shows.
        choose(panel.eClearedChoice, "Reconciling");
        setText(panel.eDebitField, "12.34");
        fire(frame.recordTransactionMenuItem);
        idle();
        assertEquals(1, reg.getNumRecords());
        RegisterTransaction t = reg.getRegisterItemByID(1);
        assertEquals("2024/04/01 2024/04/03 55 Hardware store Home:Maintenance x -12.34",
                Common.dateFormatter.format(t.date) + " " + Common.dateFormatter.format(t.date2) + " "
                + t.checkNum + " " + t.description + " " + t.category + " " + t.cleared + " " + t.amount);
        assertEquals("Hardware store", column(list(panel), 2));

        fire(frame.newTransactionMenuItem);
        idle();
        setText(panel.eDateField, "April 1");
        // fire returns before the action runs, so the test thread is free to answer the two alerts
        // in the order they appear.
        fire(frame.recordTransactionMenuItem);
        assertEquals("Invalid Date Value: April 1", alert());
        assertEquals("Transaction not saved!", alert());
        setText(panel.eDateField, "2024/04/05");
        setText(panel.eCreditField, "-");
        // The Record button refuses a lone minus sign in the same way, but with its own follow-up
        // message.
        click(panel, "Record");
        assertEquals("Invalid currency value: -", alert());
        assertEquals("Transaction not saved..", alert());
        click(panel, "Cancel");
        idle();
        assertEquals(1, reg.getNumRecords());
        assertFalse(panel.eDescField.isEditable());

        fire(frame.newTransactionMenuItem);
        idle();
        setText(panel.eDescField, "Deposit");
        setText(panel.eCreditField, "100");
        click(panel, "Record");
        idle();
        assertEquals(2, reg.getNumRecords());
        // A credit of 100 is stored as 10000 positive cents; after recording no row is selected,
        // so the id reads -1.
        assertEquals(10000, reg.getRegisterItemByID(2).amount.getValue());
        assertEquals(-1, panel.getSelectedTransactionID());
        // Neither the x row nor the deposit is in the cleared balance, which stays 0.00; the
        // current balance is -12.34 + 100.00 = 87.66.
        assertEquals("Cleared Balance: $ 0.00;  Current Balance: $ 87.66", balances());
    }

    @Test
    public void editsArePickedUpWithOrWithoutTheQuestion() throws Exception {
        RegisterPanel panel = open("Edit");
        Register reg = RegisterSet.getRegisterByName("Edit");
        pick(list(panel), 0);
        assertEquals("First", panel.eDescField.getText());
        setText(panel.eDescField, "First, renamed");
        pick(list(panel), 1);
        // Picking another row with unsaved edits asks first, and yes writes the rename to record 1
        // before the selection moves.
        assertEquals("Save Changes to transaction?", answer(true));
        assertEquals("First, renamed", reg.getRegisterItemByID(1).description);

        setText(panel.eDescField, "Second, not kept");
        pick(list(panel), 0);
        // No leaves record 2 as it was and drops the typed description.
        answer(false);
        assertEquals("Second", reg.getRegisterItemByID(2).description);

        // With confirmation off, the edit is saved without a question, so 9.99 in the debit field
        // becomes -999 cents; the finally restores the setting, which the one running app shares
        // with the other tests.
        main.configuration.setConfirmTransactionChanges(false);
        try {
            setText(panel.eDebitField, "9.99");
            pick(list(panel), 1);
            assertEquals(-999, reg.getRegisterItemByID(1).amount.getValue());
        } finally {
            main.configuration.setConfirmTransactionChanges(true);
        }
    }

    /** Types the text into the description, as its last key is released, then leaves the field. */
    private static void typeDescription(RegisterPanel panel, String text, boolean leave) throws Exception {
        setText(panel.eDescField, text);
        EventQueue.invokeAndWait(() -> {
            // The caret goes to the end and a released key is sent, so completion runs as if the
            // user had just typed the last letter.
            panel.eDescField.setCaretPosition(text.length());
            panel.eDescField.dispatchEvent(new KeyEvent(panel.eDescField, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_O, 'o'));
            // focusLost is called on the panel directly, standing in for the user leaving the
            // field.
            if (leave)
                panel.focusLost(new FocusEvent(panel.eDescField, FocusEvent.FOCUS_LOST));
        });
    }

    @Test
    public void descriptionCompletesFromAnEarlierTransactionAndFillsItsCategoryAndAmount() throws Exception {
        RegisterPanel panel = open("Auto");
        fire(frame.newTransactionMenuItem);
        idle();
        typeDescription(panel, "Gro", false);
        // Without leaving the field, "Gro" only completes the text from the earlier Grocery Store
        // row.
        assertEquals("Grocery Store", panel.eDescField.getText());
        typeDescription(panel, "Gr", true);
        // After "Gr" and leaving, the debit stays 0.00, so no earlier row's amount was taken.
        assertEquals("0.00", panel.eDebitField.getText());
        typeDescription(panel, "Gro", true);
        assertEquals("Grocery Store", panel.eDescField.getText());
        // "Gro" and leaving fill the category and subcategory from Personal:Groceries, and the
        // debit from the -4510 row as 45.10.
        assertEquals("Personal", panel.eCategoryChoice.getSelectedItem());
        assertEquals("Groceries", panel.eSubcategoryChoice.getSelectedItem());
        assertEquals("45.10", panel.eDebitField.getText());
        click(panel, "Cancel");
        idle();
    }

    @Test
    public void splitsAreKeptOnDoneAndDroppedOnCancel() throws Exception {
        RegisterPanel panel = open("Split");
        Register reg = RegisterSet.getRegisterByName("Split");
        pick(list(panel), 0);
        fire(panel.eSplitButton, "Splits");
        EditSplitsWindow w = waitFor(EditSplitsWindow.class, "Edit Transaction Splits");
        // The lists are taken once, and the same fields serve every split edited in this window.
        List<TextField> fields = all(w, TextField.class);   // description, debit, credit
        List<Choice> choices = all(w, Choice.class);        // category, subcategory
        click(w, "New Split");
        idle();
        setText(fields.get(0), "part a");
        choose(choices.get(0), "Home");
        choose(choices.get(1), "Misc");
        setText(fields.get(1), "10.00");
        click(w, "Record Split");
        idle();
        click(w, "New Split");
        idle();
        // A split cancelled before recording is not added, so only part a and part b are counted.
        setText(fields.get(0), "never");
        click(w, "Cancel Split");
        click(w, "New Split");
        idle();
        setText(fields.get(0), "part b");
        setText(fields.get(2), "5");
        click(w, "Record Split");
        idle();
        SuperTable splits = find(w, SuperTable.class, null);
        assertEquals(2, splits.getItemCount());
        pick(splits, 1);
        assertEquals("part b", fields.get(0).getText());
        // A debit of "-" is refused on moving to another split, and the selection stays on part b.
        setText(fields.get(1), "-");
        pick(splits, 0);
        assertEquals("Invalid debit value: \"-\"", alert());
        assertEquals("part b", fields.get(0).getText());
        // The debit is made valid again before deleting, and deleting leaves the editor empty and
        // disabled.
        setText(fields.get(1), "0");
        click(w, "Delete Split");
        idle();
        assertEquals(1, splits.getItemCount());
        assertEquals("", fields.get(0).getText());
        assertFalse(fields.get(0).isEnabled());
        click(w, "Done");
        waitGone(w);
        // Done keeps the one split, which the button label counts; Record then stores it with the
        // debit as -10.00, and saveData writes it to the file.
        assertEquals("Splits(1)...", panel.eSplitButton.getLabel());
        click(panel, "Record");
        idle();
        RegisterTransaction t = reg.getRegisterItemByID(1);
        assertEquals(1, t.splits.length);
        assertEquals("part a Home:Misc -10.00", t.splits[0].description + " " + t.splits[0].category + " " + t.splits[0].amount);
        reg.saveData();
        assertTrue(read(new File(dataDir(), "Split.reg")).contains("part a"));

        pick(list(panel), 0);
        fire(panel.eSplitButton, "Splits");
        w = waitFor(EditSplitsWindow.class, "Edit Transaction Splits");
        click(w, "New Split");
        idle();
        setText(all(w, TextField.class).get(0), "part c");
        // Cancel on the window drops the new part c, so after Record the transaction still has one
        // split.
        click(w, "Cancel");
        waitGone(w);
        click(panel, "Record");
        idle();
        assertEquals(1, reg.getRegisterItemByID(1).splits.length);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        RegisterPanel panel = open("Del");
        Register reg = RegisterSet.getRegisterByName("Del");
        pick(list(panel), 1);
        fire(frame.deleteTransactionMenuItem);
        // No keeps both records; the second delete, answered yes, removes the selected Drop row.
        assertEquals("Delete transaction from register: Del ?", answer(false));
        assertEquals(2, reg.getNumRecords());
        fire(frame.deleteTransactionMenuItem);
        answer(true);
        assertEquals(1, reg.getNumRecords());
        assertEquals("Keep", column(list(panel), 2));
        // Only Keep remains, so its -100 cents give a current balance of -1.00 and nothing is
        // cleared.
        assertEquals("Cleared Balance: $ 0.00;  Current Balance: $ -1.00", balances());
    }

    @Test
    public void sortByEachOrder() throws Exception {
        RegisterPanel panel = open("Sort");
        // Worked from the rows: dates put Charlie on Jan 1, Alpha on Jan 2 and Bravo on Jan 3;
        // date2 and the check numbers run Alpha, Bravo, Charlie; the categories run Auto, Bills,
        // Salary; the flags come out as space, X, x; and the amounts run -300, -100, 500.
        Object[][] orders = {
            { frame.registerSortDateMenuItem, "Charlie,Alpha,Bravo" },
            { frame.registerSortDate2MenuItem, "Alpha,Bravo,Charlie" },
            { frame.registerSortCheckNumMenuItem, "Alpha,Bravo,Charlie" },
            { frame.registerSortDescMenuItem, "Alpha,Bravo,Charlie" },
            { frame.registerSortCategoryMenuItem, "Charlie,Bravo,Alpha" },
            { frame.registerSortStatusMenuItem, "Charlie,Bravo,Alpha" },
            { frame.registerSortAmountMenuItem, "Bravo,Alpha,Charlie" },
        };
        for (Object[] o : orders) {
            fire((java.awt.MenuItem)o[0]);
            idle();
            // The item's label names the failing order in the assertion message.
            assertEquals(((java.awt.MenuItem)o[0]).getLabel(), o[1], column(list(panel), 2));
        }
    }
}
