package sdr.awt.ticker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A scrolling strip. Every item is drawn once into slidingImage, which is then tiled at an offset
 * that grows by speed every 200 ms.
 */
public class Ticker extends Component implements Runnable
{
    private Dimension size;
    private Image bim;
    private Graphics bg;
    private Vector items;
    private Image slidingImage;
    protected int location;
    protected int speed = 1;
    private boolean horizontal = true;
    /** the thread that moves the ticker; others stop when it changes, none runs while removed */
    private volatile Thread runner;

    /** constructor */
	public Ticker()
    {
        // Only the width and height are changed later, in setBounds.
        size = this.getSize();
        items = new Vector();
		setBackground(Color.black);
		repaint();

		/** start thread */
		runner = new Thread(this);
		runner.start();
	}

    /** runnable */
	public void run()
    {
        // adjust the x-offset . . . until the ticker is removed
        Thread me = runner;
        while (me != null && runner == me)
        {
            // Location never wraps. The tiling loop in renderTicker starts at zero each time, so
            // it runs more times as location grows.
            location += speed;

            renderTicker();
            this.repaint();
            try
            {
                Thread.sleep(200);
            }
            catch(Exception e)
            {}
        }
	}

    /** the ticker moves again when it is added back */
    public void addNotify()
    {
        super.addNotify();
        if (runner == null)
        {
            runner = new Thread(this);
            runner.start();
        }
    }

    /** stop moving once the ticker is removed or its window disposed */
    public void removeNotify()
    {
        runner = null;
        super.removeNotify();
    }

    /** reshape the Ticker */
	public void setBounds(int x, int y, int width, int height)
    {
        // The size is set before the rebuild because recalculateTicker uses it to choose the
        // direction.
        size.width = width;
        size.height = height;

        // flush the buffer
        bim = null;

        // reshape the components
        recalculateTicker();

        // redraw . . .
		repaint();

        // delegate to the superclass
        super.setBounds(x,y,width,height);
    }

    /** add an item to the ticker */
    public void addTickerItem(TickerItem item)
    {
        items.addElement(item);

        // recalculate cached image
        recalculateTicker();
    }

    /**
     * recalculate the image cached for the ticker to minimize work
     * that has to be done when moving the strings . . .
     */

    protected synchronized void recalculateTicker()
    {
        // A strip taller than it is wide scrolls vertically.
        if (size.width < size.height)
            horizontal = false;
        else
            horizontal = true;
        
        // create a new image buffer
        Image ci = null;

        if (horizontal)
        {
            // create a single image and render all of the labels at a
            // position . . .
            ci = null;
            int maxWidth = 0;
            int maxHeight = 0;
            
            Enumeration elements = items.elements();
            while(elements.hasMoreElements())
            {
                TickerItem item = (TickerItem)elements.nextElement();
                Dimension d = item.getTickerSize(horizontal);
                if (d.width > maxWidth)
                    maxWidth = d.width;
            }

            // do not draw a buffer
            if (maxWidth <= 0 || size.height <= 0)
                return;

            // Each item gets a cell as wide as the widest item, so the strip is that width times
            // the item count.
            ci = createImage(maxWidth * items.size(), size.height);
            // do not draw a buffer
            if (ci == null)
                return;

            Graphics g = ci.getGraphics();

            // clear out item buffer
            g.setColor(Color.black);
            // this will be over written
            g.fillRect(0,0,maxWidth * items.size(),size.height);

            int xoff = 0;
            elements = items.elements();
            while(elements.hasMoreElements())
            {
                TickerItem item = (TickerItem)elements.nextElement();
                Graphics ig = g.create(xoff,0,maxWidth,size.height);
                item.render(ig,horizontal,maxWidth,size.height);
                ig.dispose();
                xoff += maxWidth;
            }
            g.dispose();
        }
        else
        {
            System.out.println("recalc vertical ");
            ci = null;
            int maxWidth = 0;
            int maxHeight = 0;
            
            Enumeration elements = items.elements();
            while(elements.hasMoreElements())
            {
                TickerItem item = (TickerItem)elements.nextElement();
                Dimension d = item.getTickerSize(horizontal);
                if (d.height > maxHeight)
                    maxHeight = d.height;
            }

            System.out.println("maxheight="+maxHeight+"; width="+size.width);
            // do not draw a buffer
            if (maxHeight <= 0 || size.width <= 0)
                return;

            // Adds 20 pixels of space between items when they are stacked.
            maxHeight += 20;
            
            ci = createImage(size.width, maxHeight * items.size());
            // do not draw a buffer
            if (ci == null)
                return;

            Graphics g = ci.getGraphics();

            // clear out item buffer
            g.setColor(Color.black);
            // this will be over written
            g.fillRect(0,0,size.width,maxHeight * items.size());

            int yoff = 0;
            elements = items.elements();
            while(elements.hasMoreElements())
            {
                TickerItem item = (TickerItem)elements.nextElement();
                Graphics ig = g.create(0,yoff,size.width,maxHeight);
                item.render(ig,horizontal,size.width,maxHeight);
                ig.dispose();
                yoff += maxHeight;
            }
            g.dispose();
        }
            
        // This stays unchanged if one of the early returns above was taken.
        slidingImage = ci;
    }
    
    /** this should just place the image on screen */
    public synchronized void paint(Graphics g)
    {
        super.paint(g);
        
		// check bounds . . .
		if (size.width <= 0 || size.height <= 0)
        {
			return;
		}

		/** use page buffer */
		if (bim == null)
        {
			// generate buffer image . . .
			bim = createImage(size.width, size.height);
			// bg is set only once the component can create an image, and renderTicker does nothing
			// until then.
			bg = bim.getGraphics();

			bg.setFont(new Font("timesRoman", Font.PLAIN, 12));

			// this will draw the ticker
			renderTicker();
		}

		// draw buffer image to screen . . .
		g.drawImage(bim, 0, 0, null);
    }

    /** this should update the image */
    public void update(Graphics g)
    {
        // Calls paint straight away without clearing first, because the buffer covers the whole
        // area.
        renderTicker();
        paint(g);
    }
    
    /** this will draw the Ticker to the buffer */
    protected synchronized void renderTicker()
    {
        // quit if no image buffer or if layout didnt work
        if (bg == null)
            return;
        
        // draw cached image to buffer . . .
        if (null == slidingImage)
            recalculateTicker();

        // quit if couldnt create image
        if (null == slidingImage)
            return;

        int xstart = 0;
        if (horizontal)
        {
            int xsize = slidingImage.getWidth(null);

            if (xsize <= 0)
                return;
    
            // Draws copies of the strip one after another until the visible area is full. Location
            // moves them left, or up in vertical mode.
            while(xstart - location < size.width)
            {
                bg.drawImage(slidingImage,xstart-location,0,null);
                xstart += xsize;
            }
        }
        else
        {
            int ysize = slidingImage.getHeight(null);

            if (ysize <= 0)
                return;
            
            while(xstart - location < size.height)
            {
                bg.drawImage(slidingImage,0,xstart-location,null);
                xstart += ysize;
            }
        }
    }
}
