/*
 * Draws one stock quote as a ticker entry: symbol in white, last price in yellow, change in green
 * with a plus sign or in red when negative, and volume in white. Horizontal mode places them side
 * by side on one baseline with a separator on the right edge, and vertical mode stacks them with a
 * separator along the bottom.
 */
package sdr.awt.ticker;

import atk.quote.Quote;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class StockTickerItem extends TickerItem
{
    /**
     * getTickerSize returns these objects themselves, so a caller that changes one changes this
     * item's size.
     */
    protected Dimension myHorizontalSize = new Dimension(220,20);
    protected Dimension myVerticalSize = new Dimension(25,100);
    String text = "???";
    Quote quote;

    /** constructor */
    public StockTickerItem(Quote quote)
    {
        this.quote = quote;
    }

    public Dimension getTickerSize(boolean myHorizontal)
    {
        if (myHorizontal)
            return myHorizontalSize;
        else
            return myVerticalSize;
    }

    public void render(Graphics g, boolean myHorizontal, int parentSizex, int parentSizey)
    {
        FontMetrics fm = g.getFontMetrics();
        // now perform actual layout of strings
        if (myHorizontal)
        {
            int xoff = 10;
            // The baseline sits 3 pixels above the bottom of the cell height the caller passes in.
            int yoff = parentSizey - 3;

            // draw strings for horizontal
            g.setColor(Color.white);
            g.drawString(quote.symbol,xoff,yoff);

            // Each field starts 10 pixels after the measured width of the previous one.
            xoff += 10 + fm.stringWidth(quote.symbol);
            
            String last = String.valueOf(quote.last);
            g.setColor(Color.yellow);
            g.drawString(last,xoff,yoff);

            xoff += 10 + fm.stringWidth(last);
            
            String sym;
            // Negative values already carry a minus sign from string conversion, so only zero and
            // positive changes get a leading plus.
            if (quote.change >= 0)
            {
                g.setColor(Color.green);
                sym = "+"+quote.change;
            }
            else
            {
                g.setColor(Color.red);
                sym = String.valueOf(quote.change);
            }
            g.drawString(sym,xoff,yoff);

            xoff += 10 + fm.stringWidth(sym);
            
            String vol = String.valueOf(quote.volume);
            g.setColor(Color.white);
            g.drawString(vol,xoff,yoff);

            g.setColor(Color.white);
            g.drawLine(parentSizex-1,0,parentSizex-1,parentSizey);
        }
        else
        {
            // vertical strings, one per line
            int xoff = 3;
            // The first baseline is one line height plus 3 pixels below the top.
            int yoff = fm.getAscent()+fm.getDescent() + 3;
            
            g.setColor(Color.white);
            g.drawString(quote.symbol, xoff, yoff);

            // Each later line sits one line height plus 5 pixels lower.
            yoff += 5 + fm.getAscent()+fm.getDescent();
            
            String last = String.valueOf(quote.last);
            g.setColor(Color.yellow);
            g.drawString(last, xoff, yoff);

            yoff += 5 + fm.getAscent()+fm.getDescent();
            
            String sym;
            if (quote.change >= 0)
            {
                g.setColor(Color.green);
                sym = "+"+quote.change;
            }
            else
            {
                g.setColor(Color.red);
                sym = String.valueOf(quote.change);
            }
            g.drawString(sym, xoff, yoff);

            yoff += 5 + fm.getAscent()+fm.getDescent();
            
            String vol = String.valueOf(quote.volume);
            g.setColor(Color.white);
            g.drawString(vol, xoff, yoff);

            g.setColor(Color.white);
            g.drawLine(0,parentSizey-1,parentSizex,parentSizey-1);
        }
    }
}
