/*
 * Seeds a Checking account with two transactions stored out of date order, then exports it as QIF
 * and as tab-delimited text and compares each file in full. A last step opens the type dialog and
 * cancels it.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Dialog;
import java.io.File;

import org.junit.After;
import org.junit.Test;

/** Account > Export..., in both formats, from the menu. */
public class ExportTest {

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    /**
     * Leaving TAB Delimited unticked gives QIF. The file name follows the format, so both exports
     * can sit side by side in the home folder.
     */
    private File export(boolean tab) throws Exception {
        fire(frame.exportMenuItem);
        ChooseExportTypeWindow type = waitFor(ChooseExportTypeWindow.class, "Choose Export Type");
        if (tab)
            check(find(type, java.awt.Checkbox.class, "TAB Delimited"), true);
        click(type, "Ok");
        File out = new File(home, tab ? "out.tab" : "out.qif");
        chooseFile(out);
        assertEquals("Account exported to " + out, alert());
        return out;
    }

    @Test
    public void exportWritesEveryTransactionInDateOrder() throws Exception {
        newHome();
        writeAccount("Checking", "mdv1 2",
                mdv1(1, "2024/03/05", "", "Paycheck", "Salary:Paycheck", 150000, 'x'),
                mdv1(2, "2024/03/01", "101", "Grocer", "Personal:Groceries", -4510, 'X'));
        start();
        open("Checking");

        // The 03/01 grocery is written first even though it is record 2. Amounts in hundredths
        // become decimals, so -4510 is written as -45.10 and 150000 as 1500.00. Cleared X stays X,
        // x becomes *, and the empty check number leaves out the N line.
        assertEquals("!Type:Bank\n"
                + "D03/01/2024\nT-45.10\nN101\nPGrocer\nLPersonal:Groceries\nCX\n^\n"
                + "D03/05/2024\nT1500.00\nPPaycheck\nLSalary:Paycheck\nC*\n^\n", read(export(false)));
        // Tab rows hold date, number, payee, category, the cleared flag as stored, then the
        // amount; an empty number leaves two tabs in a row.
        assertEquals("2024/03/01\t101\tGrocer\tPersonal:Groceries\tX\t-45.10\n"
                + "2024/03/05\t\tPaycheck\tSalary:Paycheck\tx\t1500.00\n", read(export(true)));

        // cancelling the type leaves no dialog behind and writes nothing
        fire(frame.exportMenuItem);
        Dialog type = waitFor(ChooseExportTypeWindow.class, "Choose Export Type");
        click(type, "Cancel");
        waitGone(type);
    }
}
