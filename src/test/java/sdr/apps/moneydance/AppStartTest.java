package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Component;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import sdr.awt.ProgressBar;

/** Starting the app as the README does, and leaving it by File > Exit. */
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    @Test
    public void firstStartMakesTheDataFolderAndExitSavesCategoriesAndPreferences() throws Exception {
        start();
        assertTrue(dataDir().isDirectory());
        assertTrue(frame.isShowing());
        String[] menus = { "File", "Tools", "Account", "Transaction" };
        for (int i = 0; i < menus.length; i++)
            assertEquals(menus[i], frame.getMenuBar().getMenu(i).getLabel());
        assertEquals("Help", frame.getMenuBar().getHelpMenu().getLabel());
        Component[] parts = frame.getComponents();
        assertTrue(parts[1] instanceof ProgressBar);
        assertTrue(parts[1].isShowing() && parts[2].isShowing());
        assertFalse(frame.transactionMenu.isEnabled());

        fire(frame.exitMenuItem);
        waitExit();
        assertEquals(Integer.valueOf(0), exitStatus);
        String categories = read(new File(dataDir(), "category.tab"));
        assertTrue(categories, categories.length() > 0);
        assertTrue(read(new File(dataDir(), "config.dict")).contains("\"check_version_at_startup\" = \"y\""));
    }
}
