/*
 * Pairs a DataSet with the Color used to draw it.
 */
package sdr.awt.graph;

import java.awt.Color;

class DataSetInfo
{
    public DataSet dataSet;
    public Color color;

    public DataSetInfo(DataSet dataSet, Color color)
    {
        this.dataSet = dataSet;
        this.color = color;
    }
}
