/*
 * Draws each data set as a line graph into the buffer that GraphPanel provides, either flat or in
 * a pseudo-3D style where each set is a ribbon set back along a diagonal depth axis. drawGraph
 * first finds the combined X and Y range over the non-empty sets, asks DataSet.getTicks for tick
 * values, and stretches each axis to its first and last tick. It then draws labeled grid lines and
 * the box outline, maps every point linearly into the plot area, and in 3D shades each segment by
 * its slope. For each set it registers a BalloonHelp polygon around the line that shows the set's
 * description and its own Y max and min.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Polygon;

public class LineGraphPanel extends GraphPanel
{
   ///////////////////////////////////////////////////
   // local data
   ///////////////////////////////////////////////////
   protected int leftMargin = 80, rightMargin = 40;
   /**
    * Pixel margins around the plot area. drawGraph resets them on every call and shifts them again
    * while drawing each set, so these starting values last only until the first render.
    */
   protected int topMargin = 10, bottomMargin = 30;
   /**
    * Number of depth steps in 3D; each step moves threeDXOffset pixels right and threeDYOffset
    * pixels up.
    */
   protected int graphDepth = 10;
   /**
    * Depth steps taken by one set's ribbon, which is the total depth split evenly between the
    * sets.
    */
   protected int lineWidth = 1;
   protected int threeDXOffset = 3, threeDYOffset = 2;

   /**
    * Combined axis bounds over all sets, null until a non-empty set is found; after ticking they
    * hold the outermost ticks.
    */
   private Number maxXn, minXn, maxYn, minYn;

   ////////////////////////////////////////////////////
   // end local data, start methods
   ////////////////////////////////////////////////////

   public LineGraphPanel(Dimension d)
   {
      super(d);
   }

   public synchronized void drawGraph()
   {
      int numDataSets = getNumDataSets();

      // Cleared so that bounds from an earlier render cannot widen this one.
      maxYn = minYn = maxXn = minXn = null;
      bufferG.setColor(Color.black);
      bufferG.fillRect(0, 0, graphSize.width, graphSize.height);
      // With no sets the panel stays plain black.
      if (numDataSets <= 0) return;

      DataSet dataSet;

      // The first set supplies the axis types and label formatting for every set.
      dataSet = getDataSet(0);
      if (threeD)
      {
         // Depth grows by 9 per set up to 45: 3 sets give 27 steps and lineWidth 27/3 = 9, while 6
         // or more sets give 45.
         graphDepth = Math.min(45, 9*numDataSets);
         // Each step of depth moves 3 pixels right and 2 up, also after a 2D render zeroed them.
         threeDXOffset = 3;
         threeDYOffset = 2;
         lineWidth = graphDepth / numDataSets;
      }
      else
      {
         // Flat mode uses zero offsets, so every depth-direction line collapses to a point and the
         // margin shifts further down add nothing.
         graphDepth = 1;
         lineWidth = 1;
         threeDXOffset = threeDYOffset = 0;
      }
      FontMetrics metrics = bufferG.getFontMetrics();
      leftMargin = 40;
      // Leaves room for the depth shift: with 27 steps, rightMargin = 27*3+10 = 91 and topMargin =
      // max(27*2+10, 40) = 64.
      rightMargin = Math.max(graphDepth*threeDXOffset+10, 20);
      bottomMargin = 20;
      topMargin = Math.max(graphDepth*threeDYOffset+10, 40);

      Number dsMaxX, dsMaxY, dsMinX, dsMinY;
      for (int i = 0; i < numDataSets; ++i)
      {
         DataSet current = getDataSet(i);
         // Empty sets take no part in the range; their getMax/getMin values are never read.
         if (current.getNumValues() <= 0) continue;
         dsMaxX = current.getMaxXValue();
         if (maxXn == null || dsMaxX.doubleValue() > maxXn.doubleValue())
            maxXn = dsMaxX;

         dsMaxY = current.getMaxYValue();
         if (maxYn == null || dsMaxY.doubleValue() > maxYn.doubleValue())
            maxYn = dsMaxY;

         dsMinX = current.getMinXValue();
         if (minXn == null || dsMinX.doubleValue() < minXn.doubleValue())
            minXn = dsMinX;

         dsMinY = current.getMinYValue();
         if (minYn == null || dsMinY.doubleValue() < minYn.doubleValue())
            minYn = dsMinY;
      }

      // A null bound here means every set was empty, so only the message is drawn.
      if (maxXn == null || maxYn == null || minXn == null || minYn == null)
      {
         String message = "No Data to Graph";
         bufferG.setColor(Color.white);
         bufferG.drawString(message,
            (graphSize.width / 2) - metrics.stringWidth(message) / 2,
            (graphSize.height + metrics.getMaxAscent() + 
            metrics.getMaxDescent()) / 2);
         return;
      }

      ///////////////////////////////////////////////////////////
      // dataSet ranges set, fit grid to this
      ///////////////////////////////////////////////////////////
      Number tickValues[];
      // The Y ticks get the plot height and one text line's height. The X ticks get the plot width
      // and the width of the wider formatted extreme label.
      tickValues = DataSet.getTicks(minYn, maxYn, graphSize.height -
         bottomMargin - topMargin, getDataSet(0).getYType(),
         metrics.getMaxAscent() + metrics.getMaxDescent());
      Number tempTickValues[] = DataSet.getTicks(minXn, maxXn, 
         graphSize.width - rightMargin - leftMargin,
         getDataSet(0).getXType(), Math.max(metrics.stringWidth(
         DataSet.formatValue(maxXn, getDataSet(0).getXType())),
         metrics.stringWidth(DataSet.formatValue(minXn,
         getDataSet(0).getXType()))));
      
      // Stretching each axis to its outermost ticks puts the first and last grid lines exactly on
      // the plot edges.
      minYn = tickValues[0];
      maxYn = tickValues[tickValues.length - 1];
      minXn = tempTickValues[0];
      maxXn = tempTickValues[tempTickValues.length - 1];
      // Widens the left margin to fit the wider of the min and max Y labels plus 3 pixels, never
      // going below 40.
      leftMargin = Math.max(metrics.stringWidth(
         DataSet.formatValue(maxYn, getDataSet(0).getYType())) + 3,
         Math.max(metrics.stringWidth(DataSet.formatValue(minYn,
         getDataSet(0).getYType())) + 3, leftMargin));

      // If the margins leave no room for a plot, only the background is drawn.
      if (graphSize.height - bottomMargin <= topMargin ||
         graphSize.width - rightMargin <= leftMargin)
         return;
      
      double maxX, minX, maxY, minY;
      maxX = maxXn.doubleValue();
      minX = minXn.doubleValue();
      maxY = maxYn.doubleValue();
      minY = minYn.doubleValue();

      ////////////////////////////////////////////////////////////
      // draw graph lines
      ////////////////////////////////////////////////////////////
      for (int i = 0; i < tickValues.length; ++i)
      {
         // Tick i sits i/(n-1) of the way up the plot: with 5 ticks and a 200-pixel plot, tick 2
         // is 100 pixels above the bottom margin.
         String cur = DataSet.formatValue(tickValues[i],
            dataSet.getYType());
         int width = metrics.stringWidth(cur);

         // guide lines
         int y = (graphSize.height - bottomMargin) -
            (i * (graphSize.height - bottomMargin - topMargin)) /
            (tickValues.length - 1);
         bufferG.setColor(Color.white);
         bufferG.drawString(cur, leftMargin - width, y);
         bufferG.setColor(Color.gray);
         // Each Y tick gets a stub from the left edge to the axis, a diagonal into depth, and a
         // horizontal line across the back wall.
         bufferG.drawLine(2, y, leftMargin, y);
         bufferG.drawLine(leftMargin, y, leftMargin +
            graphDepth*threeDXOffset, y - graphDepth*threeDYOffset);
         bufferG.drawLine(
            leftMargin + threeDXOffset*graphDepth,
            y - threeDYOffset*graphDepth, graphSize.width -
            rightMargin + threeDXOffset*graphDepth,
            y - threeDYOffset*graphDepth);
      }
      for (int i = 0; i < tempTickValues.length; ++i)
      {
         String cur = DataSet.formatValue(tempTickValues[i],
            dataSet.getXType());
         int height = metrics.getMaxDescent() + metrics.getMaxAscent();
         // X ticks are spaced evenly across the plot width, measured from leftMargin; each label
         // sits just right of its tick and below the axis.
         int x = ((graphSize.width - leftMargin - rightMargin) * i) /
            (tempTickValues.length - 1);
         bufferG.setColor(Color.white);
         bufferG.drawString(cur, leftMargin + x + 2, 
            graphSize.height - bottomMargin + height);

         // make guide lines
         bufferG.setColor(Color.gray);
         bufferG.drawLine(leftMargin + x, graphSize.height - bottomMargin,
            leftMargin + x, graphSize.height - bottomMargin + height + 2);
         bufferG.drawLine(leftMargin + x, graphSize.height - bottomMargin,
            leftMargin + x + graphDepth*threeDXOffset,
            graphSize.height - bottomMargin - graphDepth*threeDYOffset);
         bufferG.drawLine(leftMargin + x + graphDepth*threeDXOffset,
            graphSize.height - bottomMargin - graphDepth*threeDYOffset,
            leftMargin + x + graphDepth*threeDXOffset,
            topMargin - graphDepth*threeDYOffset);
      }

      // make borders
      bufferG.setColor(Color.white);
      bufferG.drawLine(leftMargin, topMargin, leftMargin,
         graphSize.height - bottomMargin);
      bufferG.drawLine(leftMargin, graphSize.height - bottomMargin,
         graphSize.width - rightMargin, graphSize.height - bottomMargin);

      // The back-wall box and depth edges are drawn only in 3D; flat mode keeps just the two axes
      // drawn above.
      if (threeD)
      {
         bufferG.drawLine(leftMargin, topMargin, leftMargin +
            threeDXOffset*graphDepth, topMargin -
            threeDYOffset*graphDepth);
         bufferG.drawLine(leftMargin +
            threeDXOffset*graphDepth, topMargin -
            threeDYOffset*graphDepth, graphSize.width -
            rightMargin + threeDXOffset*graphDepth, topMargin -
            threeDYOffset*graphDepth);

         bufferG.drawLine(leftMargin, graphSize.height -
            bottomMargin, leftMargin + threeDXOffset*graphDepth,
            graphSize.height - bottomMargin -
            threeDYOffset*graphDepth);
         bufferG.drawLine(leftMargin + threeDXOffset*graphDepth,
            topMargin - threeDYOffset*graphDepth,
            leftMargin + threeDXOffset*graphDepth, graphSize.height -
            bottomMargin - threeDYOffset*graphDepth);
         bufferG.drawLine(leftMargin + threeDXOffset*graphDepth,
            graphSize.height - bottomMargin -
            threeDYOffset*graphDepth, graphSize.width - rightMargin +
            threeDXOffset*graphDepth, graphSize.height - bottomMargin -
            threeDYOffset*graphDepth);

         bufferG.drawLine(graphSize.width - rightMargin +
            threeDXOffset*graphDepth,
            topMargin - threeDYOffset*graphDepth,
            graphSize.width - rightMargin +
            threeDXOffset*graphDepth, graphSize.height - bottomMargin -
            threeDYOffset*graphDepth);
         bufferG.drawLine(graphSize.width - rightMargin +
            threeDXOffset*graphDepth, graphSize.height -
            bottomMargin - threeDYOffset*graphDepth,
            graphSize.width - rightMargin, graphSize.height -
            bottomMargin);
      }

      ////////////////////////////////////////////////////////////////
      // Now actually draw the data
      ////////////////////////////////////////////////////////////////
      double xRange, yRange, xScale, yScale;
      xRange = (maxX - minX);
      yRange = (maxY - minY);
      // Pixels per data unit: an X range of 0 to 50 across a 400-pixel plot gives xScale 8.
      xScale = (graphSize.width - rightMargin - leftMargin) / xRange;
      yScale = (graphSize.height - bottomMargin - topMargin) / yRange;

      // Old hover areas are dropped because point positions change with each layout.
      removeAllBalloonHelpItems();

      int[] polyX = new int[4], polyY = new int[4];
      // Moves the plot area back by the full depth, shifting it right by graphDepth*threeDXOffset
      // and up by graphDepth*threeDYOffset.
      rightMargin -= graphDepth*threeDXOffset;
      leftMargin += graphDepth*threeDXOffset;
      topMargin -= graphDepth*threeDYOffset;
      bottomMargin += graphDepth*threeDYOffset;
 
      for (int p = 0; p < numDataSets; ++p)
      {
         // Each set steps one ribbon width toward the viewer. With depth 27 and lineWidth 9, set 0
         // sits 18 steps back, set 1 sits 9 steps back and set 2 sits at the front. Later sets are
         // therefore painted over earlier ones.
         rightMargin += lineWidth*threeDXOffset;
         leftMargin -= lineWidth*threeDXOffset;
         bottomMargin -= lineWidth*threeDYOffset;
         topMargin += lineWidth*threeDYOffset;

         ///////////////////////////////////////////////////////////
         // Go through line(s) and plot points
         ///////////////////////////////////////////////////////////

         double x, y, prevx=0, prevy=0;
         dataSet = getDataSet(p);
         Color color = getColor(p);
         boolean first = true;
         double value, key;
         int[] borderValuesX, borderValuesY;

         String[] description = dataSet.getDescription();
         // Holds the description lines plus two final slots, filled below with the set's Y max and
         // min.
         String[] helpString = new String[description.length+2];
         for (int i = 0; i < description.length; ++i)
            helpString[i] = description[i];

         Polygon pa;

         // set drawing colors
         bufferG.setColor(color);

         int numValues = dataSet.getNumValues();
         // Border polygon of 2n points: the forward edge in order, then the back edge in reverse.
         // With n = 3, indices 0-2 run forward and 5, 4, 3 run back; slot 6 repeats the first
         // point.
         borderValuesX = new int[(numValues * 2) + 1];
         borderValuesY = new int[(numValues * 2) + 1];
         double xdiff = 0, ydiff = 0;
         double slope = 0, tmpDouble;
         boolean negative;
         int shadeAmt = 0;
         for (int i = 0; i < numValues; ++i)
         {
            bufferG.setColor(Color.white);
            // Redraws the front axes in white at this set's shifted margins, so they show over the
            // ribbons drawn before.
            bufferG.drawLine(leftMargin, topMargin, leftMargin,
               graphSize.height - bottomMargin);
            bufferG.drawLine(leftMargin, graphSize.height - bottomMargin,
            graphSize.width - rightMargin, graphSize.height - bottomMargin);
 
            ////////////////////////////////////////////////////////
            // First, plot the line graph
            ////////////////////////////////////////////////////////
            key = dataSet.xvalues[i].doubleValue();
            value = dataSet.yvalues[i].doubleValue();
            // Linear map into pixels; Y is subtracted from the bottom edge so larger values sit
            // higher.
            x = leftMargin + (key - minX) * xScale;
            y = graphSize.height - bottomMargin - (value - minY) *
               yScale;

            // A segment needs two points, so the first point only records its position.
            if (!first)
            {
               if (threeD)
               {
                  // show the depth
                  int[] depthX = new int[]{(int)prevx,
                     (int)prevx+threeDXOffset*lineWidth,
                     (int)x+threeDXOffset*lineWidth, (int)x};
                  // Strip along the bottom edge under the segment, one ribbon width deep. XOR mode
                  // against black makes it show in the darkened color where the background is
                  // black.
                  int[] depthY = new int[]{graphSize.height-bottomMargin,
                     graphSize.height-bottomMargin-
                     lineWidth*threeDYOffset,
                     graphSize.height-bottomMargin-
                     lineWidth*threeDYOffset,
                     graphSize.height-bottomMargin};
                  bufferG.setColor(color.darker().darker().darker());
                  bufferG.setXORMode(Color.black);
                  bufferG.fillPolygon(new Polygon(depthX,
                     depthY, depthX.length));
                  bufferG.setPaintMode();

                  if (x == prevx)
                     slope = 1000;
                  else
                     slope = (y - prevy) / (x - prevx);
                  negative = false;
                  // Screen Y grows downward, so a positive slope here is a falling line; falling
                  // segments are darkened and rising ones lightened.
                  if (slope > 0)
                     negative = true;
                  if (slope < 0)
                     slope *= -1;
                  // part of the line, shade it
                  if (slope <= 0.5)
                     shadeAmt = (int)(120 * slope);
                  else if (slope <= 1)
                     shadeAmt = (int)(70 * slope);
                  else if (slope < 6)
                  {
                     // Slopes from 1 to 6 map linearly onto 75 to 84: slope 3 gives tmpDouble 0.4
                     // and shade 79. Below that, slope 0.5 gives 60 and slope 1 gives 70.
                     tmpDouble = (slope - 1.0) / 5.0;
                     shadeAmt = 75 + (int)(10 * tmpDouble);
                  }
                  else
                     shadeAmt = 80;
                  if (negative)
                     shadeAmt *= -1;
                  // Every channel is shifted by shadeAmt and clamped to 0..255: a falling slope-3
                  // segment turns red 200 into 121 and red 50 into 0.
                  bufferG.setColor(new Color(Math.min(Math.max(color.getRed()+
                     shadeAmt,0), 255), Math.min(Math.max(
                     color.getGreen()+shadeAmt,0), 255),
                     Math.min(Math.max(color.getBlue()+shadeAmt,0),
                     255)));
                  // Top face of the ribbon: the segment plus its copy shifted one ribbon width
                  // into depth, filled with the shade and then outlined in the set's color.
                  polyX[0] = (int)prevx;
                  polyY[0] = (int)prevy;
                  polyX[1] = (int)prevx+lineWidth*threeDXOffset;
                  polyY[1] = (int)prevy-lineWidth*threeDYOffset;
                  polyX[2] = (int)x+lineWidth*threeDXOffset;
                  polyY[2] = (int)y-lineWidth*threeDYOffset;
                  polyX[3] = (int)x;
                  polyY[3] = (int)y;
                  bufferG.fillPolygon(polyX,polyY,polyX.length); 
                  bufferG.setColor(color);
                  bufferG.drawPolygon(polyX,polyY,polyX.length); 
               }
               else
               {
                  bufferG.setColor(color);
                  // Flat mode draws a plain one-pixel segment.
                  bufferG.drawLine((int)prevx,(int)prevy,(int)x,(int)y);
               }
            }

            // set points for balloon help area
            if (threeD)
            {
               // In 3D the border runs along the front edge and returns along the back edge, so
               // the hover polygon covers the ribbon face.
               borderValuesX[i] = (int)x;
               borderValuesX[(numValues*2)-i-1] =
                  (int)x+lineWidth*threeDXOffset;
               borderValuesY[i] = (int)y;
               borderValuesY[(numValues*2)-i-1] =
                  (int)y-lineWidth*threeDYOffset;
            }
            else
            {
               // Flat mode uses a band from 4 pixels below the line to 4 pixels above it.
               borderValuesX[i] = (int)x;
               borderValuesX[(numValues*2)-i-1] = (int)x;
               borderValuesY[i] = (int)y + 4;
               borderValuesY[(numValues*2)-i-1] = (int)y - 4;
            }

            first = false;
            prevx = x;
            prevy = y;
         }
         // The closing slot repeats the first point; Polygon is built from the first 2n entries
         // only.
         borderValuesX[borderValuesX.length-1] = borderValuesX[0];
         borderValuesY[borderValuesY.length-1] = borderValuesY[0];

         Number maxYn, minYn;
         // These locals shadow the fields and hold this set's own Y extremes, not the ticked axis
         // bounds.
         maxYn = dataSet.getMaxYValue();
         minYn = dataSet.getMinYValue();
         helpString[helpString.length-2] = new StringBuffer(
            "Max Y Value: ").append(DataSet.formatValue(maxYn,
            dataSet.getYType())).toString();
         helpString[helpString.length-1] = new StringBuffer(
            "Min Y Value: ").append(DataSet.formatValue(minYn,
            dataSet.getYType())).toString();

         try
         {
            // If building the hover area fails, the error is printed and drawing goes on with the
            // next set.
            pa = new Polygon(borderValuesX, borderValuesY, numValues * 2);
            addBalloonHelpArea(new BalloonHelp(helpString, pa, graphSize));
         }
         catch (Exception e)
         {
            System.err.println(
               "Got exception creating ballon help area: " + e);
         }
      }
   }

   private synchronized void drawThreeDGraph()
   {
   }

   private synchronized void drawTwoDGraph()
   {
   }
}
