/*
 * Abstract AWT panel that double-buffers a graph and overlays hover tooltips called balloon help.
 * renderGraph allocates an offscreen image at graphSize, exposes its Graphics as bufferG, lets the
 * subclass paint through drawGraph, and then copies the result into a second scratch image. update
 * paints the cached graph. When the pointer is over the panel, update first restores the graph
 * into the scratch image, lets the first BalloonHelp area containing the pointer draw over it, and
 * then paints the scratch image. The motion and enter/exit handlers just record the pointer
 * position and request a repaint, and resize events reset graphSize and re-render.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public abstract class GraphPanel extends Panel implements MouseMotionListener, MouseListener, ComponentListener
{
   /**
    * Hover areas, newest first because addBalloonHelpArea inserts at index 0; update uses the
    * first one that contains the pointer.
    */
   private Vector balloonHelpItems = new Vector();
   private Vector dataSets = new Vector();
   /**
    * Scratch copy of graphImage. It stays null until the first successful renderGraph, and update
    * paints nothing before then.
    */
   private Image bufferImage;
   /**
    * The graph exactly as drawDraw left it, never drawn over, so each repaint can restore it
    * underneath a new balloon position.
    */
   protected Image graphImage;
   protected Dimension graphSize;
   /**
    * Set by renderGraph just before drawGraph runs; subclasses paint into graphImage through it.
    */
   protected Graphics bufferG;
   /**
    * Last pointer position, or null before any mouse event and after the pointer leaves; null
    * makes update skip the overlay.
    */
   private Point mousePosition;
   private boolean balloonHelpEnabled = true;
   protected boolean threeD = true;
   private boolean dirty = true;

   public GraphPanel(Dimension d)
   {
      super();
      setBackground(Color.black);
      graphSize = d;
      addMouseListener(this);
      addMouseMotionListener(this);
      addComponentListener(this);
      repaint();
   }

   public boolean isThreeD()
   {
      return threeD;
   }

   public void setThreeD(boolean threeD)
   {
      this.threeD = threeD;
      // Re-render only after a first render has made the images; before that the new flag is
      // simply used by the first render.
      if (bufferImage != null)
         renderGraph();
   }

   public void setBalloonHelpEnabled(boolean balloonHelpEnabled)
   {
      this.balloonHelpEnabled = balloonHelpEnabled;
      if (bufferImage != null)
         renderGraph();
   }

   /**
    * Calls sortAscending on the given set before storing it with its color; the set appears only
    * after the next renderGraph.
    */
   public synchronized void addDataSetGraph(DataSet dataSet, Color color)
   {
      dataSet.sortAscending();
      dataSets.addElement(new DataSetInfo(dataSet, color));
   }

   public int getNumDataSets()
   {
      return dataSets.size();
   }

   public DataSet getDataSet(int i)
   {
      return ((DataSetInfo)dataSets.elementAt(i)).dataSet;
   }

   public Color getColor(int i)
   {
      return ((DataSetInfo)dataSets.elementAt(i)).color;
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
      // Adopts the laid-out size so the next images match the panel rather than the dimension
      // given to the constructor.
      graphSize = getSize();
      renderGraph();
   }

   public final synchronized void renderGraph()
   {
      // With an empty size nothing is drawn and the previous images, if any, stay on screen.
      if (graphSize.width <= 0 || graphSize.height <= 0)
         return;
      graphImage = createImage(graphSize.width, graphSize.height);
      // Component.createImage returns null while the panel is not displayable; the render is
      // abandoned and dirty records that.
      if (graphImage == null)
      {
         System.err.println("Couldn't create image!!" + " size:" +
            graphSize);
         dirty = true;
         return;
      }
      bufferG = graphImage.getGraphics();
      drawGraph();
      if (graphImage == null)
         return;
      // Same-size scratch surface: update redraws graphImage into it and adds the balloon on top,
      // so graphImage itself never holds a balloon.
      bufferImage = createImage(
         graphImage.getWidth(null), graphImage.getHeight(null));
      bufferImage.getGraphics().drawImage(graphImage, 0, 0, null);
      repaint();
   }

   public abstract void drawGraph();

   protected void addBalloonHelpArea(BalloonHelp bh)
   {
      // Inserting at the front means that when areas overlap, the one added last wins the hit test
      // in update.
      balloonHelpItems.insertElementAt(bh, 0);
   }

   protected void removeAllBalloonHelpItems()
   {
      balloonHelpItems.removeAllElements();
   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
   }

   public void mouseReleased(MouseEvent e)
   {
   }

   public void mouseMoved(MouseEvent e)
   {
      if (!balloonHelpEnabled)
         return;
      mousePosition = e.getPoint();
      repaint();
   }

   public void mouseDragged(MouseEvent e)
   {
      if (!balloonHelpEnabled)
         return;
      mousePosition = e.getPoint();
      repaint();
   }

   public void mouseEntered(MouseEvent e)
   {
      if (!balloonHelpEnabled)
         return;
      mousePosition = e.getPoint();
      repaint();
   }

   public void mouseExited(MouseEvent e)
   {
      if (!balloonHelpEnabled)
         return;
      // Clearing the position makes the next update paint the plain graph, which erases any
      // balloon.
      mousePosition = null;
      repaint();
   }

   public Dimension getMinimumSize()
   {
      // Layout managers get the constructor size or the last resized size as both minimum and
      // preferred size.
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

   /**
    * AWT's default update clears the panel before painting; overriding it and routing paint here
    * skips that clear, and the images are drawn straight over the old pixels.
    */
   public synchronized void update(Graphics g)
   {
      if (bufferImage == null)
         return;
      // With no pointer present the cached graph is drawn directly, without touching the scratch
      // image.
      if (mousePosition == null)
      {
         g.drawImage(graphImage, 0, 0, null);
         return;
      }
      Graphics ibg = bufferImage.getGraphics();
      // Restoring the clean graph first overwrites the balloon drawn at the previous pointer
      // position.
      ibg.drawImage(graphImage, 0, 0, null);
      if (balloonHelpEnabled)
      {
         Enumeration e = balloonHelpItems.elements();
         BalloonHelp bh = null;
         while (e.hasMoreElements())
         {
            bh = (BalloonHelp)e.nextElement();
            if (bh.isMouseInside(mousePosition))
            {
               bh.handleMouseInside(
                  ibg, mousePosition.x, mousePosition.y);
               // Only one balloon is drawn; older areas further down the list cannot paint over
               // it.
               break;
            }
         }
      }
      g.drawImage(bufferImage, 0, 0, null);
   }
}
