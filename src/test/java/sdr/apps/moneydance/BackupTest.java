/*
 * Seeds a home with one mdv1 Checking account, backs up the data folder through the menu and file
 * chooser, then deletes two files and restores them from the zip. The account text read after the
 * backup is kept so that the restored copy can be compared with it in full.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.Test;

/** File > Backup... zips the data folder; File > Restore Backup puts its files back. */
public class BackupTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    @Test
    public void backupZipsTheDataAndRestorePutsItBack() throws Exception {
        newHome();
        writeAccount("Checking", "mdv1 1", mdv1(1, "2024/01/01", "", "Rent", "Bills:Rent", -90000, ' '));
        start();
        open("Checking");
        fire(frame.backupMenuItem);
        // The chooser is given the name without an extension, and the zip is expected at
        // backup.zip.
        chooseFile(new File(home, "backup"));
        assertEquals("Backup completed.", alert());
        File zip = new File(home, "backup.zip");
        ZipFile z = new ZipFile(zip);
        assertNotNull(z.getEntry("Checking.reg"));
        assertNotNull(z.getEntry("category.tab"));
        assertNotNull(z.getEntry("config.dict"));
        z.close();
        String account = read(new File(dataDir(), "Checking.reg"));
        // By the time of the backup the file is already in the mdv2 form rather than the mdv1 text
        // written at setup, so the restore is checked against this text.
        assertTrue(account, account.startsWith("mdv2 1\n"));

        new File(dataDir(), "Checking.reg").delete();
        new File(dataDir(), "category.tab").delete();
        fire(frame.restoreBackupMenuItem);
        chooseFile(zip);
        assertEquals("Data Restored successfully.  You must now restart \"Money-Dance\"", alert());
        // Restore ends the app on its own; the exit status must still be 0.
        waitExit();
        assertEquals(Integer.valueOf(0), exitStatus);
        alert();   // the trapped exit, reported as an error
        assertEquals(account, read(new File(dataDir(), "Checking.reg")));
        assertTrue(new File(dataDir(), "category.tab").isFile());
    }
}
