/*
 * Changes the preferences through the configuration window and checks both main.configuration in
 * memory and config.dict on disk. Ok saves two unticked boxes while the third stays on. A second
 * visit unticks one box and cancels, which must leave memory and the file as they were.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Checkbox;
import java.io.File;

import org.junit.AfterClass;
import org.junit.Test;

/** File > Preferences...: the three settings, kept in config.dict; Cancel keeps the old ones. */
public class PreferencesTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    /**
     * Each call opens a new window, so the checkbox states read from it come from the current
     * settings.
     */
    private static ConfigWindow openPreferences() throws Exception {
        fire(frame.configurationMenuItem);
        return waitFor(ConfigWindow.class, "Moneydance Configuration");
    }

    @Test
    public void preferencesAreSavedOnOkAndKeptOnCancel() throws Exception {
        start();
        ConfigWindow w = openPreferences();
        // The version check is on in a fresh start.
        assertTrue(find(w, Checkbox.class, "Check for new version at startup").getState());
        check(find(w, Checkbox.class, "Check for new version at startup"), false);
        check(find(w, Checkbox.class, "Beep when transactions change"), false);
        click(w, "Ok");
        waitGone(w);
        assertFalse(main.configuration.getCheckVersionOnStartup());
        assertFalse(main.configuration.getBeepOnTransactionChange());
        // Confirm was left untouched, and its y in the file shows that Ok writes this setting
        // along with the changed ones.
        assertTrue(main.configuration.getConfirmTransactionChanges());
        String saved = read(new File(dataDir(), "config.dict"));
        assertTrue(saved, saved.contains("\"check_version_at_startup\" = \"n\""));
        assertTrue(saved, saved.contains("\"beep_on_transaction_change\" = \"n\""));
        assertTrue(saved, saved.contains("\"confirm_transaction_changes\" = \"y\""));

        w = openPreferences();
        // The reopened window starts from the saved values rather than from defaults.
        assertFalse(find(w, Checkbox.class, "Beep when transactions change").getState());
        check(find(w, Checkbox.class, "Confirm transaction changes"), false);
        click(w, "Cancel");
        waitGone(w);
        assertTrue(main.configuration.getConfirmTransactionChanges());
        // Comparing the whole file shows that Cancel wrote nothing.
        assertEquals(saved, read(new File(dataDir(), "config.dict")));
        // a new start reads them back
        assertFalse(new Configuration().getCheckVersionOnStartup());
    }
}
