/*
 * Holds a legend label, its data set and its drawing color, all set once in the constructor;
 * KeyPanel reads the label and color.
 */
package sdr.awt.graph;

import java.awt.Color;

public class KeyItem
{
   private String label;
   private DataSet dataSet;
   private Color color;

   public KeyItem(String label, DataSet dataSet, Color color)
   {
      this.label = label;
      this.dataSet = dataSet;
      this.color = color;
   }

   public String getLabel()
   {
      return label;
   }

   public DataSet getDataSet()
   {
      return dataSet;
   }

   public Color getColor()
   {
      return color;
   }
}
