/*
 * Draws a legend with one row per KeyItem, in the order the items were added: a color swatch and
 * then a white label. The rows are painted into an offscreen image, and update copies that image
 * to the screen without clearing first. The image is rebuilt from scratch on every addKeyItem and
 * every resize, at the size the component last reported.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Vector;

public class KeyPanel extends Panel implements ComponentListener
{
   protected Vector keyItems;
   protected Image graphImage;
   protected Dimension graphSize;
   protected Graphics bufferG;

   public KeyPanel(Dimension d)
   {
      super();
      setBackground(Color.black);
      graphSize = d;
      keyItems = new Vector();
      addComponentListener(this);
      repaint();
   }

   public void componentMoved(ComponentEvent e)
   {
   }

   public void componentShown(ComponentEvent e)
   {
   }

   public void componentHidden(ComponentEvent e)
   {
   }

   public synchronized void componentResized(ComponentEvent e)
   {
      // Takes the laid-out size so the key image fills the panel and not the constructor's
      // dimension.
      graphSize = getSize();
      renderKey();
   }

   public void addKeyItem(KeyItem keyItem)
   {
      keyItems.addElement(keyItem);
      renderKey();
   }

   public final synchronized void renderKey()
   {
      // An empty size skips drawing; the previous image, if any, keeps being painted.
      if (graphSize.width <= 0 || graphSize.height <= 0)
         return;
      graphImage = createImage(graphSize.width, graphSize.height);
      // createImage returns null while the panel has no peer; the key is then drawn when the
      // shown panel gets its size.
      if (graphImage == null)
         return;
      bufferG = graphImage.getGraphics();
      FontMetrics metrics = bufferG.getFontMetrics();
      // Rows are spaced by the font's full maximum height plus 4 pixels.
      int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
      Enumeration e = keyItems.elements();
      KeyItem keyItem;
      int i = 0;
      while (e.hasMoreElements())
      {
         keyItem = (KeyItem)e.nextElement();
         bufferG.setColor(Color.white);
         // With lineHeight 12, row 1's swatch spans x 5..25 and y 22..33, since 6 + 16*1 = 22 and
         // the height is 11. Its label's baseline is at 16*2 = 32, starting at x 27, just right of
         // the swatch.
         bufferG.fillRect(
            5, 4 + 2 + (lineHeight + 4) * i, 20, lineHeight - 1);
         bufferG.setColor(keyItem.getColor());
         bufferG.fillRect(
            5, 4 + 2 + (lineHeight + 4) * i, 20, lineHeight - 1);
         bufferG.setColor(Color.white);
         bufferG.drawString(keyItem.getLabel(),
            25 + 2, (lineHeight + 4) * (i+1));
         ++i;
      }
      // Schedules a repaint so update copies the new image.
      repaint();
   }

   public Dimension getMinimumSize()
   {
      return graphSize;
   }

   public Dimension getPreferredSize()
   {
      return getMinimumSize();
   }

   public void paint(Graphics g)
   {
      update(g);
   }

   public synchronized void update(Graphics g)
   {
      // Nothing is painted until renderKey has produced an image.
      if (graphImage != null)
         g.drawImage(graphImage, 0, 0, null);
   }
}
