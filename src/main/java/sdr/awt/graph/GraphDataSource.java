package sdr.awt.graph;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Supplies data set types, names, graphable values and DataSet contents to GraphControlWindow.
 */
public interface GraphDataSource
{
    /**
     * Grouping codes passed as range to getDataSetByDateRange; ALL is used for pie graphs and NONE
     * for ungrouped data.
     */
    public final static int DAY = 1;
    public final static int WEEK = 2;
    public final static int MONTH = 3;
    public final static int YEAR = 4;
    public final static int ALL = 5;
    public final static int NONE = 6;
    
    public SimpleDateFormat getDefaultDateFormat();
    
    //Returns a list of the different types of data sources available, i.e. This could return
    //{"Categories", "Customers", "Sales Reps"} if the data for a graph was being separated by one
    //of these criteria and the category to graph was not known until after the request was
    //made to the program
    public String[] getAvailableDataSetTypes();
    
    //Returns a list of different datasets available for this type, i.e. this could return
    //{"Food", "Appliances", "Hardware"} if "Categories" is passed to the function
    public String[] getAvailableDataSets(String dataSetType);
    
    //Returns a list of values that were saved to data sets that cached data can be graphed against
    //i.e. a cache that contained the results for all advertisements buys could return
    //{"Budget", "Expenses", "Profit"} so that one ad could be compared to another
    public String[] getPossibleGraphValues();
    
    //Returns the DataSet holding the requested value for the named data set within the date range,
    //grouped according to range (DAY, WEEK, MONTH, YEAR, ALL or NONE)
    public DataSet getDataSetByDateRange(String dataSetType, String dataSetName, Date beginDate, Date endDate,
        String graphValue, int range);
    /**
     * Overload without a grouping code; GraphControlWindow always calls the six-argument form.
     */
    public DataSet getDataSetByDateRange(String dataSetType, String dataSetName, Date beginDate, Date endDate,
        String graphValue);
}
