/*
 * Draws a three-point line graph into two LineGraphPanels inside a frame that is made displayable
 * but never shown, then compares the two images pixel by pixel. A second test adds an item to a
 * KeyPanel that has never been shown. The shared data set puts 10.00, 20.00 and 30.00 at one, two
 * and three days after the epoch.
 */
package sdr.awt.graph;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The graph and its key drawn outside the graph window. */
public class GraphPanelsTest {

    private static DataSet data() {
        DataSet d = new DataSet("Amount", 3, DataSet.DATE_TYPE, DataSet.CURRENCY_TYPE);
        for (int i = 0; i < 3; i++) {
            d.xvalues[i] = Long.valueOf(86400000L * (i + 1));
            d.yvalues[i] = new sdr.lang.Currency(1000 * (i + 1));
        }
        return d;
    }

    /**
     * With first2D set, the panel draws once in 2D before switching to 3D, so its graphImage is a
     * redraw. Copying graphImage into a fresh 300 by 200 image lets both results be compared with
     * getRGB.
     */
    private static BufferedImage render3D(LineGraphPanel p, boolean first2D) {
        p.addDataSetGraph(data(), Color.red);
        if (first2D) {
            p.setThreeD(false);
            p.renderGraph();
        }
        p.setThreeD(true);
        p.renderGraph();
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(p.graphImage, 0, 0, null);
        return img;
    }

    /**
     * Adding a key item before the panel is shown must neither fail nor create graphImage.
     */
    @Test
    public void aKeyItemCanBeAddedBeforeTheKeyIsShown() {
        KeyPanel key = new KeyPanel(new Dimension(100, 100));
        key.addKeyItem(new KeyItem("Amount", data(), Color.red));
        assertNull(key.graphImage);
    }

    @Test
    public void aLineGraphIsDrawnIn3DAlsoAfterA2DDrawing() throws Exception {
        Frame f = new Frame();
        LineGraphPanel fresh = new LineGraphPanel(new Dimension(300, 200));
        LineGraphPanel reused = new LineGraphPanel(new Dimension(300, 200));
        BufferedImage[] img = new BufferedImage[2];
        try {
            EventQueue.invokeAndWait(() -> {
                f.setLayout(null);
                f.add(fresh);
                f.add(reused);
                // addNotify makes the frame and its panels displayable without making them
                // visible.
                f.addNotify();
            });
            EventQueue.invokeAndWait(() -> {
                img[0] = render3D(fresh, false);
                img[1] = render3D(reused, true);
            });
            for (int x = 0; x < 300; x++)
                for (int y = 0; y < 200; y++)
                    assertEquals(x + "," + y, img[0].getRGB(x, y), img[1].getRGB(x, y));
        } finally {
            f.dispose();
        }
    }
}
