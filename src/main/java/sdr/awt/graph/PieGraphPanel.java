/*
 * Draws a pie chart from the first y value of each data set into the inherited buffer, and
 * registers one balloon-help polygon per slice. drawGraph fits a square pie into the area and sums
 * the values. It then paints all slices once, or 15 times shifted one pixel per pass when threeD
 * is set, darker on every pass but the last. Only that last pass builds the polygons and their
 * percentage and value lines, using formatPercentage.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;

import sdr.lang.StringUtils;

public class PieGraphPanel extends GraphPanel
{
    protected int leftMargin   = 20;
    protected int rightMargin  = 20;
    protected int topMargin    = 20;
    protected int bottomMargin = 20;

    public PieGraphPanel(Dimension graphSize)
    {
        super(graphSize);
    }

    /**
     * Only yvalues[0] of each data set counts, and a set with no values gives a zero slice. If all
     * values are zero the sum is zero, and every slice is empty.
     */
    public synchronized void drawGraph()
    {
        int numDataSets = getNumDataSets();
        
        bufferG.setColor(Color.black);
        bufferG.fillRect(0,0,graphSize.width, graphSize.height);

        removeAllBalloonHelpItems();

        if (numDataSets <= 0)
        {
            return;
        }
        
        DataSet dataSet = getDataSet(0);
        double sum = 0;
        
        this.leftMargin = 10;
        this.topMargin = 10;
        this.bottomMargin = 20;
        this.rightMargin = 20;

        int dsTicks = threeD ? 15 : 1;
        int width=0,height=0;
        
        // Keeps the pie square in the smaller dimension and gives the spare space to the right or
        // bottom margin; for a 300x200 area, width and height are 170 and rightMargin becomes 120.
        if (graphSize.width > graphSize.height)
        {
            height = graphSize.height - (topMargin + bottomMargin);
            width = height;
            rightMargin = graphSize.width - (leftMargin + width);
        }
        else
        {
            // snag the width first
            width = graphSize.width - (leftMargin + rightMargin);
            height = width;
            bottomMargin = graphSize.height - (topMargin + height);
        }
            
        for(int dsidx = 0; dsidx < numDataSets;dsidx++)
        {
            dataSet = getDataSet(dsidx);
            sum += ((dataSet.yvalues.length>0)?dataSet.yvalues[0].doubleValue():0);
        }

        // calculate the center of the circle for future reference
        
        int radius = width / 2;
        // Center and radius come from the margins before the 3-D shift, and they place only the
        // hit polygons, not the drawn arcs.
        Point center = new Point(leftMargin+radius, topMargin+radius);
        
        // Start the box dsTicks pixels down and right; the opposite margin changes keep its size
        // equal to the pie's.
        topMargin += dsTicks;
        leftMargin += dsTicks;
        bottomMargin -= dsTicks;
        rightMargin -= dsTicks;

        for(int dstick = 0; dstick < dsTicks; dstick++)
        {
            // fillArc angles are degrees counterclockwise from three o'clock, so each pass
            // restarts the slices at nine o'clock.
            double angle = -180;
            for(int dsidx = 0; dsidx < numDataSets; dsidx++)
            {
                dataSet = getDataSet(dsidx);
                Number ynum = (dataSet.yvalues.length>0)?dataSet.yvalues[0]:new Integer(0);
                double yvalue = ynum.doubleValue();

                Color color = getColor(dsidx);
                
                // Lower passes darken each channel by 30, floored at 0, which forms the pie's
                // side.
                if (dstick != dsTicks-1)
                {
                    color = new Color(Math.max(color.getRed()-30,0),
                                      Math.max(color.getGreen()-30,0),
                                      Math.max(color.getBlue()-30,0));
                }
                
                bufferG.setColor(color);
                // A zero sum gives every slice zero degrees. Example: values 1, 1, 2 sum to 4,
                // giving arcs of 90, 90 and 180 that start at -180, -90 and 0.
                double arclen = (sum == 0) ? 0 : ((yvalue / sum) * 360);
                bufferG.fillArc(leftMargin, topMargin,
                                graphSize.width - (rightMargin+leftMargin),
                                graphSize.height - (bottomMargin+topMargin),
                                (int)angle, (int)arclen);

                if (dstick == dsTicks-1)
                {
                    // One boundary point per 5 degrees, plus the center and the exact end point;
                    // an arc of 90 leaves numPts at 20, with points at +0 to +85 and one at +90,
                    // while a zero arc gives just the center and the end point.
                    int ptsUsed = 0;
                    int increment = 5;
                    int numPts = 2;
                    
                    while(ptsUsed<arclen || numPts==0)
                    {
                        ptsUsed += increment;
                        numPts++;
                    }
                    
                    int[] xpoints = new int[numPts];
                    int[] ypoints = new int[numPts];

                    xpoints[0] = center.x;
                    ypoints[0] = center.y;

                    ptsUsed = 0;
                    for(int arg=1;arg<numPts-1;arg++,ptsUsed+=increment)
                    {
                        xpoints[arg] = center.x + (int)(radius*Math.cos(((int)angle+ptsUsed)/(double)180*Math.PI));
                        // The sine is negated because screen y grows downward while the arc angles
                        // run counterclockwise.
                        ypoints[arg] = center.y + (int)(-1*radius*Math.sin(((int)angle+ptsUsed)/(double)180*Math.PI));
                    }

                    xpoints[numPts-1] = center.x + (int)(radius*Math.cos(((int)angle+(int)arclen)/(double)180*Math.PI));
                    ypoints[numPts-1] = center.y + (int)(-1*radius*Math.sin(((int)angle+(int)arclen)/(double)180*Math.PI));
                    
                    String[] description = dataSet.getDescription();

                    String[] description_ = new String[description.length + 2];
                    for(int i=0;i<description.length;i++)
                        description_[i]=description[i];

                    description_[description_.length-2] = formatPercentage(arclen/360.0) + " % ";
                    description_[description_.length-1] = "Value: " + DataSet.formatValue(ynum,dataSet.getYType());
                    
                    addBalloonHelpArea(new BalloonHelp(description_,
                                                       new Polygon(xpoints,ypoints,xpoints.length),
                                                       graphSize));
                }
                
                angle += arclen;
            }
            // Move one pixel up and left per pass, so the last, full-color pass lands 11 pixels
            // from the top and left edges.
            topMargin--;
            leftMargin--;
            bottomMargin++;
            rightMargin++;
        }

        bottomMargin -= dsTicks;
        rightMargin -= dsTicks;
    }

    /**
     * Multiplies by 100 and keeps at most two fraction digits by cutting, not rounding, so 1/3
     * gives 33.33; the kept digits go to fillRight with width 2 and '0', and text with no point
     * gets ".00".
     */
    protected String formatPercentage(double value)
    {
        String valueStr = String.valueOf(value*100.0);
        int didx = valueStr.indexOf('.');
        int len = 2;

        if (didx >= 0)
        {
            int end = Math.min(didx+len+1, valueStr.length());

            return valueStr.substring(0,didx) + '.' + StringUtils.fillRight(valueStr.substring(didx+1,end),len,'0');
        }
        else
            return valueStr + ".00";
    }
}
