/*
 * Builds one Cash account whose five transactions span two years, opens its graph window once for
 * the whole class and limits the date range to 2024. Each check sets the four Choice menus,
 * selects list items by name on the event thread, presses Update Graph and turns the panel's data
 * sets into text. The window and its choices are shared static state, so all checks run in order
 * in a single test, and each graph call sets every choice it depends on.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import atk.awt.DateField;
import sdr.awt.graph.DataSet;
import sdr.awt.graph.GraphControlWindow;
import sdr.awt.graph.GraphPanel;
import sdr.awt.graph.PieGraphPanel;

/** Account > Graph...: the chosen items, by each kind, value and grouping, within the dates. */
public class GraphTest {

    /**
     * Graph window shared by every check, set once in startApp.
     */
    private static GraphControlWindow w;
    private static java.util.List<Choice> choices;   // graph by, value, group by, graph type

    @BeforeClass
    public static void startApp() throws Exception {
        newHome();
        // The 2025 grocery lies outside the date range set below, so it appears in no graph.
        writeAccount("Cash", "mdv1 5",
                mdv1(1, "2024/01/05", "", "Grocer", "Personal:Groceries", -1000, 'X'),
                mdv1(2, "2024/01/20", "7", "Grocer", "Personal:Groceries", -3000, ' '),
                mdv1(3, "2024/02/03", "", "Market", "Personal:Groceries", -2000, 'x'),
                mdv1(4, "2024/02/10", "8", "Acme", "Salary:Paycheck", 90000, ' '),
                mdv1(5, "2025/06/01", "", "Grocer", "Personal:Groceries", -9900, ' '));
        start();
        open("Cash");
        fire(frame.graphRegisterMenuItem);
        w = waitFor(GraphControlWindow.class, "Graph Register: Cash");
        choices = all(w, Choice.class);
        java.util.List<DateField> dates = all(w, DateField.class);
        setText(dates.get(0), "2024/01/01");
        setText(dates.get(1), "2024/12/31");
    }

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    /**
     * Returns the list's current items joined by commas, to show what the chosen graph-by setting
     * offers.
     */
    private static String items() {
        return String.join(",", find(w, List.class, null).getItems());
    }

    /** Draws the given items and returns each data set's values, as "x=y" with x as a date. */
    private static String graph(String by, String value, String group, String type, String... names) throws Exception {
        // The menus are set before the list is read, since the graph-by choice changes which items
        // the list holds.
        choose(choices.get(0), by);
        choose(choices.get(1), value);
        choose(choices.get(2), group);
        choose(choices.get(3), type);
        List list = find(w, List.class, null);
        // Selection runs on the event thread and first clears every row, so rows picked by an
        // earlier call do not carry into this graph.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < list.getItemCount(); i++)
                list.deselect(i);
            for (String name : names)
                for (int i = 0; i < list.getItemCount(); i++)
                    if (list.getItem(i).equals(name))
                        list.select(i);
        });
        click(w, "Update Graph");
        idle();
        GraphPanel panel = find(w, GraphPanel.class, null);
        // The Pie type must give a pie panel, and any other type must give a panel that is not
        // one.
        assertEquals(type.equals("Pie"), panel instanceof PieGraphPanel);
        StringBuilder b = new StringBuilder();
        for (int d = 0; d < panel.getNumDataSets(); d++) {
            DataSet ds = panel.getDataSet(d);
            b.append(d > 0 ? " | " : "");
            for (int i = 0; i < ds.getNumValues(); i++)
                b.append(i > 0 ? " " : "")
                 .append(Common.dateFormatter.format(new java.util.Date(ds.xvalues[i].longValue())))
                 .append('=').append(ds.yvalues[i]);
        }
        return b.toString();
    }

    @Test
    public void graphsTheChosenItemsByEachKindValueAndGrouping() throws Exception {
        // Category items carry a Debit or Credit suffix that follows the amount's sign.
        assertEquals("Personal:Groceries:Debit,Salary:Paycheck:Credit", items());
        // Amounts are shown positive, so -1000 and -3000 become 10.00 and 30.00.
        assertEquals("2024/01/05=10.00 2024/01/20=30.00 2024/02/03=20.00",
                graph("Category", "Amount", "None", "Line", "Personal:Groceries:Debit"));
        // By month the two January amounts add up to 10.00 + 30.00 = 40.00, placed at the later
        // date, 01/20.
        assertEquals("2024/01/20=40.00 2024/02/03=20.00",
                graph("Category", "Amount", "Month", "Line", "Personal:Groceries:Debit"));
        // Each of the three groceries falls in its own week, so each count is 1.
        assertEquals("2024/01/05=1 2024/01/20=1 2024/02/03=1",
                graph("Category", "Number of Transactions", "Week", "Line", "Personal:Groceries:Debit"));
        // By year the 60.00 total over three transactions averages 20.00, dated at the last of
        // them.
        assertEquals("2024/02/03=20.00",
                graph("Category", "Amount per Transaction", "Year", "Line", "Personal:Groceries:Debit"));
        assertEquals("2024/01/05=10.00 2024/01/20=30.00 2024/02/03=20.00",
                graph("Category", "Amount", "Day", "Line", "Personal:Groceries:Debit"));
        // For Pie each item becomes one data set with a single sum: 10 + 30 + 20 = 60.00 for
        // groceries and 900.00 for the paycheck.
        assertEquals("2024/02/03=60.00 | 2024/02/10=900.00",
                graph("Category", "Amount", "None", "Pie", "Personal:Groceries:Debit", "Salary:Paycheck:Credit"));

        choose(choices.get(0), "Recipient");
        assertEquals("Acme:Credit,Grocer:Debit,Market:Debit", items());
        assertEquals("2024/01/20=40.00", graph("Recipient", "Amount", "Year", "Line", "Grocer:Debit"));
        choose(choices.get(0), "Trans. Type/CheckNum");
        // A blank check number gives an empty type name, and numbered ones are grouped as Check
        // (numbered).
        assertEquals(":Debit,Check (numbered):Credit,Check (numbered):Debit", items());
        assertEquals("2024/01/20=30.00", graph("Trans. Type/CheckNum", "Amount", "None", "Line", "Check (numbered):Debit"));
        // Cleared status maps X to Cleared, x to Reconciling and blank to Uncleared, one data set
        // for each item in the list's order.
        assertEquals("2024/01/05=10.00 | 2024/02/03=20.00 | 2024/01/20=30.00",
                graph("Cleared Status", "Amount", "None", "Line", "Cleared:Debit", "Reconciling:Debit", "Uncleared:Debit"));
    }
}
