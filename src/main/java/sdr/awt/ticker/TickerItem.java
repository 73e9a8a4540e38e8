/*
 * Default ticker entry that reports fixed sizes of 250x20 horizontal and 25x250 vertical. In
 * horizontal mode it draws "??" near the bottom left with a separator on its right edge, and in
 * vertical mode it draws nothing.
 */
package sdr.awt.ticker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class TickerItem
{
    protected Dimension myHorizontalSize = new Dimension(250,20);
    protected Dimension myVerticalSize = new Dimension(25,250);

    public Dimension getTickerSize(boolean myHorizontal)
    {
        if (myHorizontal)
            return myHorizontalSize;
        else 
            return myVerticalSize;
    }
    
    public void render(Graphics g, boolean myHorizontal, int width,int height)
    {
        g.getFontMetrics();
        
        if (myHorizontal)
        {
            g.setColor(Color.white);
            g.drawString("??",2,height-2);
            g.drawLine(width-1,0,width-1,height);
        }
    }
}
