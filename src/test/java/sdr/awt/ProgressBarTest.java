package sdr.awt;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ProgressBarTest {

    /** How many pixels of the bar's middle row are painted blue. */
    private static int blue(ProgressBar bar) {
        BufferedImage img = new BufferedImage(100, 16, BufferedImage.TYPE_INT_RGB);
        bar.paint(img.getGraphics());
        int n = 0;
        for (int x = 0; x < 100; x++)
            if (img.getRGB(x, 8) == Color.blue.getRGB())
                n++;
        return n;
    }

    @Test
    public void showsTheFractionDoneOrABusyBlockAndZeroClearsBoth() {
        ProgressBar bar = new ProgressBar();
        bar.setSize(100, 16);
        assertEquals(0, blue(bar));
        bar.setProgressStatus(0.5);
        assertEquals(49, blue(bar));   // half, less the border
        bar.setProcessingStatus(true);
        int busy = blue(bar);           // a moving block a fifth of the width
        assertTrue(busy > 0 && busy <= 20);
        bar.setProgressStatus(0.0);
        assertEquals(0, blue(bar));
    }
}
