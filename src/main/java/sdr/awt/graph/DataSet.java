/*
 * Holds one named series of x/y points as two parallel Number arrays plus axis type codes, and
 * supplies the statistics and axis labels a graph needs to draw it. Callers fill xvalues and
 * yvalues after construction. The min/max methods scan them with doubleValue, and sortAscending or
 * sortDescending reorder both arrays together by x and record the order, so later x min/max
 * lookups read an end element instead of scanning. The static getTicks and formatValue work from a
 * value range and a type code alone: they choose tick positions that fit the given pixel size and
 * turn each tick into label text.
 */
package sdr.awt.graph;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sdr.lang.Currency;

public class DataSet
{

    private String setName;
    /**
     * Defaults to an empty array, so getDescription returns a non-null array until setDescription
     * replaces it; setDescription stores the caller's array itself, not a copy.
     */
    String description[] = new String[0];

    /**
     * Both arrays get the same length and start full of nulls; every slot must be filled before
     * the min/max or sort methods run, since they dereference each element. The type codes are not
     * checked here; getTicks and formatValue dispatch on the *_TYPE constants below.
     */
    public DataSet(String name, int length, int xType, int yType)
    {
        setName = name;
        yvalues = new Number[length];
        xvalues = new Number[length];
        this.xType = xType;
        this.yType = yType;
    }

    public int getYType()
    {
        return yType;
    }

    public int getXType()
    {
        return xType;
    }

    public String getName()
    {
        return setName;
    }

    public void setDescription(String desc[])
    {
        description = desc;
    }

    public String[] getDescription()
    {
        return description;
    }

    /**
     * Index i of xvalues and index i of yvalues form one point, and the sort methods keep that
     * pairing by swapping both arrays at the same index.
     */
    public Number[] yvalues;
    public Number[] xvalues;
    private int xType;
    private int yType;
    /**
     * Records the last sort direction, with -1 meaning never sorted; nothing resets it, so after a
     * sort the x min/max shortcuts assume the arrays are not edited or replaced.
     */
    private int sorted = -1;
    private static final int ascending = 1;
    private static final int descending = 2;
    public static final int DATE_TYPE = 1;
    public static final int CURRENCY_TYPE = 2;
    public static final int FLOAT_TYPE = 3;
    public static final int INT_TYPE = 4;
    public static final int TIME_TYPE = 5;
    public static final int OTHER_TYPE = 6;
    /**
     * Shared public static formatters used by formatValue for every DataSet; changing their
     * pattern changes every date or time label.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * An empty set yields Integer 0 rather than null. When sorted, the maximum is read from an
     * end; otherwise a linear scan compares doubleValue and returns the original element, so x =
     * {3, 9, 4} returns the 9 instance itself.
     */
    public synchronized Number getMaxXValue()
    {
        if(xvalues.length <= 0)
            return new Integer(0);
        if(sorted == ascending)
            return xvalues[xvalues.length - 1];
        if(sorted == descending)
            return xvalues[0];
        Number max = xvalues[0];
        for(int i = 1; i < xvalues.length; i++)
            if(max.doubleValue() < xvalues[i].doubleValue())
                max = xvalues[i];

        return max;
    }

    /**
     * Mirror of getMaxXValue: empty gives Integer 0, a sorted set reads the opposite end, and
     * otherwise a scan keeps the first smallest element.
     */
    public synchronized Number getMinXValue()
    {
        if(xvalues.length <= 0)
            return new Integer(0);
        if(sorted == ascending)
            return xvalues[0];
        if(sorted == descending)
            return xvalues[xvalues.length - 1];
        Number min = xvalues[0];
        for(int i = 1; i < xvalues.length; i++)
            if(min.doubleValue() > xvalues[i].doubleValue())
                min = xvalues[i];

        return min;
    }

    /**
     * Always scans, because sorting orders by x only and leaves y unordered; an empty set yields
     * Integer 0.
     */
    public synchronized Number getMaxYValue()
    {
        if(yvalues.length <= 0)
            return new Integer(0);
        Number max = yvalues[0];
        for(int i = 1; i < yvalues.length; i++)
            if(max.doubleValue() < yvalues[i].doubleValue())
                max = yvalues[i];

        return max;
    }

    public synchronized Number getMinYValue()
    {
        if(yvalues.length <= 0)
            return new Integer(0);
        Number min = yvalues[0];
        for(int i = 1; i < yvalues.length; i++)
            if(min.doubleValue() > yvalues[i].doubleValue())
                min = yvalues[i];

        return min;
    }

    /**
     * Counts points by the length of xvalues; yvalues is taken to have the same length, as the
     * constructor gives it.
     */
    public int getNumValues()
    {
        return xvalues.length;
    }

    /**
     * CURRENCY_TYPE, DATE_TYPE and TIME_TYPE are formatted; any other type falls through to
     * String.valueOf.
     * Non-Currency values are truncated by longValue before wrapping, so 12.7 becomes Currency of
     * 12.
     */
    public static String formatValue(Number value, int type)
    {
        // The inner else pairs with the instanceof test, so every CURRENCY_TYPE value returns
        // here, either formatted directly or wrapped as a Currency first.
        if(type == CURRENCY_TYPE)
            if(value instanceof Currency)
                return ((Currency)value).toFancyString();
            else
                return (new Currency(value.longValue())).toFancyString();
        if(type == DATE_TYPE)
        {
            // The number is read as milliseconds since the epoch and formatted in the default time
            // zone.
            Date d = new Date(value.longValue());
            return dateFormat.format(d);
        }
        if(type == TIME_TYPE)
        {
            Date d = new Date(value.longValue());
            return timeFormat.format(d);
        } else
        {
            return String.valueOf(value);
        }
    }

    /**
     * Dispatches on the same type codes as formatValue: CURRENCY_TYPE, DATE_TYPE, everything
     * else numeric.
     */
    public static Number[] getTicks(Number minValue, Number maxValue, int graphSize, int valueType, int fontSize)
    {
        Number ticks[];
        if(valueType == CURRENCY_TYPE)
            ticks = getCurrencyTicks(minValue, maxValue, graphSize, fontSize);
        else
        if(valueType == DATE_TYPE)
            ticks = getDateTicks(minValue, maxValue, graphSize, fontSize);
        else
            ticks = getOtherTicks(minValue, maxValue, graphSize, fontSize);
        return ticks;
    }

    /**
     * Picks the smallest step from a fixed ladder (1 ms, 100 ms, 1 s, 10 s, 30 s, 1, 10 and 30
     * min, 1, 2, 3, 4, 6 and 12 h, 1, 2, 4, 10 and 15 days, 1, 2, 3, 4 and 6 months, then whole
     * years) that yields at most numTicks intervals, then walks a Calendar forward from minValue
     * in that step.
     */
    private static Number[] getDateTicks(Number minValue, Number maxValue, int graphSize, int fontSize)
    {
        // unit codes: 's' millis, 'S' seconds, 'm' minutes, 'h' hours, 'd' days, 'M' months, 'y' years
        byte unit = 115;
        int multiplier = 1;
        // Each date label is budgeted fontSize + 13 pixels, so graphSize 500 and fontSize 12 give
        // 20 ticks; with room for one tick or none, the axis shows just the two ends.
        int numTicks = graphSize / (fontSize + 13);
        if(numTicks <= 1)
        {
            Number ticks[] = new Number[2];
            ticks[0] = minValue;
            ticks[1] = maxValue;
            return ticks;
        }
        long difference = maxValue.longValue() - minValue.longValue();
        long millisPerTick = 1L;
        // Each pass moves up one rung until difference / millisPerTick fits numTicks. For example,
        // a one-day span (86400000 ms) with numTicks 20 rejects 1 hour (24 intervals) and stops at
        // 2 hours (12 intervals). Months count as 31 days and years as 365 here, only for choosing
        // the step; the year multiplier grows by one with no upper limit.
        while((double)difference / (double)millisPerTick > (double)numTicks)
            if(unit == 115)
                if(multiplier == 1)
                {
                    multiplier = 100;
                    millisPerTick = 100L;
                } else
                {
                    unit = 83;
                    multiplier = 1;
                    millisPerTick = 1000L;
                }
            else
            if(unit == 83)
                if(multiplier == 1)
                {
                    multiplier = 10;
                    millisPerTick = 10000L;
                } else
                if(multiplier == 10)
                {
                    multiplier = 30;
                    millisPerTick = 30000L;
                } else
                {
                    unit = 109;
                    multiplier = 1;
                    millisPerTick = 60000L;
                }
            else
            if(unit == 109)
                if(multiplier == 1)
                {
                    multiplier = 10;
                    millisPerTick = 600000L;
                } else
                if(multiplier == 10)
                {
                    multiplier = 30;
                    millisPerTick = 1800000L;
                } else
                {
                    unit = 104;
                    multiplier = 1;
                    millisPerTick = 3600000L;
                }
            else
            if(unit == 104)
                if(multiplier == 1)
                {
                    multiplier = 2;
                    millisPerTick = 7200000L;
                } else
                if(multiplier == 2)
                {
                    multiplier = 3;
                    millisPerTick = 10800000L;
                } else
                if(multiplier == 3)
                {
                    multiplier = 4;
                    millisPerTick = 14400000L;
                } else
                if(multiplier == 4)
                {
                    multiplier = 6;
                    millisPerTick = 21600000L;
                } else
                if(multiplier == 6)
                {
                    multiplier = 12;
                    millisPerTick = 43200000L;
                } else
                {
                    unit = 100;
                    multiplier = 1;
                    millisPerTick = 86400000L;
                }
            else
            if(unit == 100)
                if(multiplier == 1)
                {
                    multiplier = 2;
                    millisPerTick = 172800000L;
                } else
                if(multiplier == 2)
                {
                    multiplier = 4;
                    millisPerTick = 345600000L;
                } else
                if(multiplier == 4)
                {
                    multiplier = 10;
                    millisPerTick = 864000000L;
                } else
                if(multiplier == 10)
                {
                    multiplier = 15;
                    millisPerTick = 1296000000L;
                } else
                {
                    unit = 77;
                    multiplier = 1;
                    millisPerTick = 2678400000L;
                }
            else
            if(unit == 77)
                if(multiplier == 1)
                {
                    multiplier = 2;
                    millisPerTick = 5356800000L;
                } else
                if(multiplier == 2)
                {
                    multiplier = 3;
                    millisPerTick = 8035200000L;
                } else
                if(multiplier == 3)
                {
                    multiplier = 4;
                    millisPerTick = 10713600000L;
                } else
                if(multiplier == 4)
                {
                    multiplier = 6;
                    millisPerTick = 16070400000L;
                } else
                {
                    unit = 121;
                    multiplier = 1;
                    millisPerTick = 31536000000L;
                }
            else
            if(unit == 121)
            {
                multiplier++;
                millisPerTick = 31536000000L * (long)multiplier;
            }

        // Two extra slots cover the truncated fraction and the closing tick, so the 2-hour example
        // gets 12 + 2 = 14 ticks, the last one beyond maxValue.
        Number ticks[] = new Number[(int)((double)difference / (double)millisPerTick) + 2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(minValue.longValue()));
        for(int i = 0; i < ticks.length; i++)
        {
            ticks[i] = new Long(calendar.getTime().getTime());
            // Steps the calendar forward one unit, multiplier times. Units up to days add fixed
            // milliseconds, while months and years use calendar fields, so their lengths vary.
            for(int j = 0; j < multiplier; j++)
            {
                if(unit == 115)
                {
                    calendar.setTime(new Date(calendar.getTime().getTime() + 1L));
                    continue;
                }
                if(unit == 83)
                {
                    calendar.setTime(new Date(calendar.getTime().getTime() + 1000L));
                    continue;
                }
                if(unit == 109)
                {
                    calendar.setTime(new Date(calendar.getTime().getTime() + 60000L));
                    continue;
                }
                if(unit == 104)
                {
                    calendar.setTime(new Date(calendar.getTime().getTime() + 0x36ee80L));
                    continue;
                }
                if(unit == 100)
                {
                    calendar.setTime(new Date(calendar.getTime().getTime() + 0x5265c00L));
                    continue;
                }
                if(unit == 77)
                {
                    long current = calendar.getTime().getTime();
                    // roll on field 2 (Calendar.MONTH) changes the month without carrying into the
                    // year. When it wraps from December to January the time goes backwards, so
                    // field 1 (Calendar.YEAR) is rolled to complete the carry.
                    calendar.roll(2, true);
                    if(current > calendar.getTime().getTime())
                        calendar.roll(1, true);
                } else
                if(unit == 121)
                    calendar.roll(1, true);
            }

        }

        return ticks;
    }

    /**
     * Finds the smallest power-of-ten step, starting at 1e-7, that gives at most numTicks
     * intervals with fontSize + 5 pixels per tick. Ticks then start at minValue minus its
     * remainder by the step. For example, a range of 3 to 47 with numTicks 20 rejects step 1 (44
     * intervals), takes step 10, starts at 0 and returns 0, 10, ..., 50.
     */
    private static Number[] getOtherTicks(Number minValue, Number maxValue, int graphSize, int fontSize)
    {
        int k = 1;
        double tickDiff = 1e-07;
        int numTicks = graphSize / (fontSize + 5);
        double difference = maxValue.doubleValue() - minValue.doubleValue();
        // A zero range gets a fixed axis from minValue - 1 to minValue + 1, so the graph still has
        // a span to scale against.
        if(difference == 0.0D)
        {
            Number ticks[] = new Number[2];
            ticks[0] = new Double(minValue.doubleValue() - 1.0D);
            ticks[1] = new Double(minValue.doubleValue() + 1.0D);
            return ticks;
        }
        for(; difference / (tickDiff * Math.pow(10D, k - 1)) > (double)numTicks; k++);
        Number ticks[] = new Number[(int)(difference / (tickDiff * Math.pow(10D, k - 1))) + 2];
        double firstTick = minValue.doubleValue() - minValue.doubleValue() % (tickDiff * Math.pow(10D, k - 1));
        for(int i = 0; i < ticks.length; i++)
        {
            ticks[i] = new Double(firstTick);
            firstTick += tickDiff * Math.pow(10D, k - 1);
        }

        return ticks;
    }

    /**
     * Same scheme as getOtherTicks on long values, with the step starting at 1 and growing
     * tenfold. For example, 1234 to 5678 with numTicks 20 gives a difference of 4444, rejects
     * steps 1, 10 and 100, and takes 1000 (4 intervals); the result is 4 + 2 = 6 Currency ticks
     * from 1000 to 6000.
     */
    private static Number[] getCurrencyTicks(Number minValue, Number maxValue, int graphSize, int fontSize)
    {
        int numTicks = graphSize / (fontSize + 5);
        long tickDiff = 1L;
        long difference = maxValue.longValue() - minValue.longValue();
        for(; difference / tickDiff > numTicks; tickDiff *= 10L);
        Number ticks[] = new Number[(int)(difference / tickDiff) + 2];
        long firstTick = minValue.longValue() - minValue.longValue() % tickDiff;
        for(int i = 0; i < ticks.length; i++)
        {
            ticks[i] = new Currency(firstTick);
            firstTick += tickDiff;
        }

        return ticks;
    }

    /**
     * Sorts points by x, carrying each y with its x, and records the direction so getMinXValue and
     * getMaxXValue can skip their scans. An empty set sorts the range 0 to -1, which does nothing.
     */
    public synchronized void sortAscending()
    {
        quicksortAscending(0, xvalues.length - 1);
        sorted = ascending;
    }

    public synchronized void sortDescending()
    {
        quicksortDescending(0, xvalues.length - 1);
        sorted = descending;
    }

    /**
     * Recursive quicksort over the inclusive range [left, right]; the partition index begins the
     * right half, so the left half ends one before it.
     */
    private void quicksortAscending(int left, int right)
    {
        if(left < right)
        {
            int partition = partitionAscending(left, right);
            quicksortAscending(left, partition - 1);
            quicksortAscending(partition, right);
        }
    }

    private int partitionAscending(int left, int right)
    {
        // The middle element is the pivot. Both inner scans stop at the pivot's value at worst,
        // which keeps the indexes in range. Out-of-place pairs are swapped in x and y together,
        // and once the indexes cross, left is the first index of the upper part.
        Number pivotVal = xvalues[(left + right) / 2];
        do
        {
            while(left <= right)
            {
                while(xvalues[left].doubleValue() < pivotVal.doubleValue()) 
                    left++;
                while(xvalues[right].doubleValue() > pivotVal.doubleValue()) 
                    right--;
                if(left <= right)
                {
                    Number tempX = xvalues[left];
                    Number tempY = yvalues[left];
                    xvalues[left] = xvalues[right];
                    yvalues[left] = yvalues[right];
                    xvalues[right] = tempX;
                    yvalues[right] = tempY;
                    left++;
                    right--;
                }
            }
            return left;
        } while(true);
    }

    private void quicksortDescending(int left, int right)
    {
        if(left < right)
        {
            int partition = partitionDescending(left, right);
            quicksortDescending(left, partition - 1);
            quicksortDescending(partition, right);
        }
    }

    private int partitionDescending(int left, int right)
    {
        // Same as partitionAscending with the comparisons reversed, so larger x values move to the
        // front.
        Number pivotVal = xvalues[(left + right) / 2];
        do
        {
            while(left <= right)
            {
                while(xvalues[left].doubleValue() > pivotVal.doubleValue()) 
                    left++;
                while(xvalues[right].doubleValue() < pivotVal.doubleValue()) 
                    right--;
                if(left <= right)
                {
                    Number tempX = xvalues[left];
                    Number tempY = yvalues[left];
                    xvalues[left] = xvalues[right];
                    yvalues[left] = yvalues[right];
                    xvalues[right] = tempX;
                    yvalues[right] = tempY;
                    left++;
                    right--;
                }
            }
            return left;
        } while(true);
    }
}
