/*
 * Builds a borderless window holding a Ticker, sized as a strip along one screen edge, with a main
 * that fills it with four sample stock quotes and shows it on the right edge. The constructor lays
 * out the ticker inside a black panel, computes the strip bounds from the screen size and frame
 * insets, and starts a thread on the ticker.
 */
package sdr.awt.ticker;

import atk.quote.Quote;
import atk.util.StreamTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;

public class TickerWindow extends Window
{
    // edge window should be drawn on
    public final static int TOP = 0;
    public final static int RIGHT = 1;
    public final static int LEFT = 2;
    public final static int BOTTOM = 3;

    // ticker itself
    private Panel tickerPanel;
    private Ticker ticker;
    private boolean inWindow;
    
    public static void main(String args[])
    {
        TickerWindow window = new TickerWindow(RIGHT,false);
        Ticker ticker = window.getTicker();

        // One table is refilled with a new symbol, price and volume before each Quote is built.
        StreamTable table = new StreamTable();
        table.put("SYM","MCIC");
        table.put("Last Trade","41.25");
        table.put("Volume","3000000");
        ticker.addTickerItem(new StockTickerItem(new Quote(table)));
        table.put("SYM","MSFT");
        table.put("Last Trade","323");
        table.put("Volume","90000000");
        ticker.addTickerItem(new StockTickerItem(new Quote(table)));        
        table.put("SYM","NSCP");
        table.put("Last Trade","19.23");
        table.put("Volume","1000000");
        ticker.addTickerItem(new StockTickerItem(new Quote(table)));
        table.put("SYM","SUNW");
        table.put("Last Trade","54.75");
        table.put("Volume","1500000");
        ticker.addTickerItem(new StockTickerItem(new Quote(table)));
        
        window.setVisible(true);
    }
    
    /**
     * edge picks the strip: TOP spans the screen width less the insets and is 20 pixels plus the
     * insets high, LEFT and RIGHT are 100 pixels wide at full height, and any other value gives a
     * 20-pixel strip at the bottom.
     */
    public TickerWindow(int edge, boolean inWindow)
    {
        super(new Frame("Stockdance Stock Ticker"));
        this.inWindow = inWindow;

        // add a marquee to the ticker window
        setLayout(new BorderLayout());
        ticker = new Ticker();
        setBackground(Color.black);
        
        tickerPanel = new Panel();
        tickerPanel.setBackground(Color.black);
        tickerPanel.setLayout(new BorderLayout());
        // An AWT component has only one parent, so adding the ticker to tickerPanel next moves it
        // there, and the panel then becomes the window's center component.
        add(ticker,BorderLayout.CENTER);
        tickerPanel.add(ticker,BorderLayout.CENTER);
        add(tickerPanel,BorderLayout.CENTER);

        // find screen size
        Dimension size = getToolkit().getScreenSize();

        // find the frame that ticker window is a part of
        Container c = tickerPanel;
        // Climbs parents from the panel to the first Frame; if none is found, this window's own
        // insets are used instead.
        while(c != null && !(c instanceof Frame))
            c = c.getParent();

        Insets insets = (c==null)?getInsets():c.getInsets();

        if (edge == TOP)
            setBounds(0,0,size.width - insets.left - insets.right,
                      20+insets.top+insets.bottom);
        else if (edge == LEFT)
            setBounds(0,0,100,size.height);
        else if (edge == RIGHT)
            setBounds(size.width-100,0,100,size.height);
        else
            setBounds(0,size.height-20,size.width,20);

        new Thread(ticker).start();
    }

    /** getTicker */
    public Ticker getTicker()
    {
        return ticker;
    }
}
