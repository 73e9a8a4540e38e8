package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

/** A category file the app can't read is reported at start and not saved over at exit. */
public class CategoryFileTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    @Test
    public void anUnreadableCategoryFileIsLeftAsItWas() throws Exception {
        newHome();
        dataDir().mkdirs();
        File cats = new File(dataDir(), "category.tab");
        String kept = "mdv9 1\n1\tHome\tRent\t \t \n";
        Files.write(cats.toPath(), kept.getBytes());
        // the alert is modal and comes while the app starts, so it starts on another thread
        Thread starter = new Thread(() -> {
            try {
                start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        starter.start();
        String alert = alert();
        assertTrue(alert, alert.endsWith("category.tab; Unknown file type: mdv9 1"));
        starter.join(20000);
        fire(frame.exitMenuItem);
        waitExit();
        assertEquals(Integer.valueOf(0), exitStatus);
        assertEquals(kept, read(cats));
    }
}
