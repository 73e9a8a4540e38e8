/*
 * Seeds a Bank account with one cleared and three uncleared transactions and reconciles it through
 * the menu. A single test walks the whole flow in order, sharing the account and its open panel: a
 * bad end balance, marking rows in the debit and credit tables, Edit, Delete and New from the
 * window, Done, and a second run that is cancelled. A mark changes the register's cleared flag at
 * once, and Done turns marked records to X while Cancel does not.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.TextField;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdr.awt.SuperTable;

/** Account > Reconcile...: the end balance, marking, the balances shown, Done, Cancel, New, Edit, Delete. */
public class ReconcileTest {

    @BeforeClass
    public static void startApp() throws Exception {
        newHome();
        writeAccount("Bank", "mdv1 4",
                mdv1(1, "2024/01/01", "", "Old", "Miscellaneous", -100, 'X'),
                mdv1(2, "2024/01/02", "", "Paid", "Miscellaneous", -2000, ' '),
                mdv1(3, "2024/01/03", "", "Pay", "Salary:Paycheck", 50000, ' '),
                mdv1(4, "2024/01/04", "", "Mistake", "Miscellaneous", -500, ' '));
        start();
    }

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    /**
     * Collects the amounts from the label lines that start with "$ ", with that prefix cut, in
     * label order and joined by spaces.
     */
    private static String balances(ReconciliationWindow w) {
        // start, current, target, difference
        String[] l = labels(w).split("\n");
        StringBuilder b = new StringBuilder();
        for (String s : l)
            if (s.startsWith("$ "))
                b.append(b.length() > 0 ? " " : "").append(s.substring(2));
        return b.toString();
    }

    /**
     * Begins a reconcile with the given end balance and returns its window, for the later run that
     * skips the error case.
     */
    private static ReconciliationWindow begin(String endBalance) throws Exception {
        fire(frame.reconcileRegisterMenuItem);
        BeginReconciliationDialog d = waitFor(BeginReconciliationDialog.class, "Reconcile Account: Bank");
        setText(find(d, TextField.class, null), endBalance);
        click(d, "OK");
        return waitFor(ReconciliationWindow.class, "Reconcile Account: Bank");
    }

    @Test
    public void reconcileMarksClearsOnDoneAndLeavesOnCancel() throws Exception {
        RegisterPanel panel = open("Bank");
        Register reg = RegisterSet.getRegisterByName("Bank");
        fire(frame.reconcileRegisterMenuItem);
        BeginReconciliationDialog d = waitFor(BeginReconciliationDialog.class, "Reconcile Account: Bank");
        setText(find(d, TextField.class, null), "-");
        click(d, "OK");
        // A lone minus sign is refused with an alert, and the begin dialog stays open for a new
        // value.
        assertEquals("Invalid End Balance: -", alert());
        assertTrue(d.isShowing());
        setText(find(d, TextField.class, null), "479");
        click(d, "OK");
        ReconciliationWindow w = waitFor(ReconciliationWindow.class, "Reconcile Account: Bank");

        List<SuperTable> lists = all(w, SuperTable.class);   // debits, credits
        SuperTable debits = lists.get(0), credits = lists.get(1);
        // Only uncleared records are listed, so Old, already X, is left out; column 2 holds the
        // description.
        assertEquals("Paid,Mistake", column(debits, 2));
        assertEquals("Pay", column(credits, 2));
        // Start and current are both -1.00 from Old's cleared -100 hundredths, and the target is
        // 479.00, so the difference is 479 - (-1) = 480.00.
        assertEquals("-1.00 -1.00 479.00 480.00", balances(w));

        pick(debits, 0);
        assertEquals('x', reg.getRegisterItemByID(2).cleared);
        // Marking Paid sets its flag to x and moves current by -20.00 to -21.00, so the difference
        // becomes 500.00.
        assertEquals("-1.00 -21.00 479.00 500.00", balances(w));
        pick(credits, 0);
        // Marking Pay adds 500.00, giving -21 + 500 = 479.00, which matches the target for a
        // difference of 0.00.
        assertEquals("-1.00 479.00 479.00 0.00", balances(w));
        // Picking a marked row again unmarks it and restores the earlier balances.
        pick(credits, 0);
        assertEquals(' ', reg.getRegisterItemByID(3).cleared);
        assertEquals("-1.00 -21.00 479.00 500.00", balances(w));
        // Pay is marked again so that Done below clears it.
        pick(credits, 0);

        // Edit selects the picked record, Mistake with ID 4, in the register panel.
        pick(debits, 1);
        click(w, "Edit");
        idle();
        assertEquals(4, panel.getSelectedTransactionID());
        click(w, "Delete");
        // Answering no keeps all four records, and the second Delete is confirmed.
        assertEquals("Delete the current transaction?", answer(false));
        assertEquals(4, reg.getNumRecords());
        click(w, "Delete");
        answer(true);
        assertEquals(3, reg.getNumRecords());
        assertEquals("Paid", column(debits, 2));
        click(w, "New");
        idle();
        // New opens an empty editable form with no selected transaction, and Cancel leaves it
        // without adding a record.
        assertTrue(panel.eDescField.isEditable());
        assertEquals(-1, panel.getSelectedTransactionID());
        click(panel, "Cancel");

        click(w, "Done");
        waitGone(w);
        assertEquals('X', reg.getRegisterItemByID(2).cleared);
        assertEquals('X', reg.getRegisterItemByID(3).cleared);
        // Done turns both marks into X, so the cleared and current balances are both 479.00.
        assertEquals("Cleared Balance: $ 479.00;  Current Balance: $ 479.00", frame.statusField.getText());

        // Paid is set back to blank and the change written through the register, so the next run
        // lists it again.
        reg.getRegisterItemByID(2).cleared = ' ';
        reg.updateClearedFlag(reg.getRegisterItemByID(2));
        w = begin("0");
        assertEquals("Paid", column(all(w, SuperTable.class).get(0), 2));
        pick(all(w, SuperTable.class).get(0), 0);
        click(w, "Cancel");
        waitGone(w);
        // Cancel leaves Paid's mark short of X.
        assertNotEquals('X', reg.getRegisterItemByID(2).cleared);
    }
}
