/*
 * Builds registers in memory from a three-transaction sample and checks record numbering, balance
 * totals, sorting by each column, description completion, both file formats, categories and graph
 * data. Files go under a temporary root that is set once before the tests. Categories are looked
 * up through CategorySet.getCategorySet(), so a category one test adds is seen by the others.
 * Sample ids 1 to 3 follow the add order, while dates, check numbers and descriptions order the
 * records differently, so each sort shows as a distinct id string.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sdr.awt.SuperTable;
import sdr.awt.graph.GraphDataSource;
import sdr.lang.Currency;

/** The rules the account jobs rest on: ids, balances, sort orders, the file formats, categories. */
public class RegisterRulesTest {

    /**
     * new Register(name) and saveData read and write files under Main.rootDir, so a fresh
     * temporary directory keeps files from earlier runs out of these tests.
     */
    @BeforeClass
    public static void dataFolder() throws Exception {
        Main.rootDir = Files.createTempDirectory("ledger").toFile();
    }

    /**
     * Amounts are in cents, so -500 is -5.00; the id is left for the register to assign unless a
     * test sets it afterwards.
     */
    private static RegisterTransaction t(String date, String date2, String checkNum, String desc,
            CategoryItem cat, long cents, char cleared) throws Exception {
        RegisterTransaction t = new RegisterTransaction();
        t.date = Common.dateFormatter.parse(date);
        t.date2 = Common.dateFormatter.parse(date2);
        t.checkNum = checkNum;
        t.description = desc;
        t.category = cat;
        t.amount = new Currency(cents);
        t.cleared = cleared;
        return t;
    }

    private static CategoryItem cat(String name, String sub) {
        return CategorySet.getCategorySet().getCategoryByName(name, sub);
    }

    private static Register sample(String name) throws Exception {
        Register r = new Register(name);
        r.addNewRecord(t("2024/01/03", "2024/01/09", "102", "Bakery", cat("Personal", "Groceries"), -500, ' '));
        r.addNewRecord(t("2024/01/01", "2024/01/08", "103", "Acme pay", cat("Salary", "Paycheck"), 100000, 'X'));
        r.addNewRecord(t("2024/01/02", "2024/01/07", "101", "Clinic", cat("Healthcare", "Dental"), -2000, 'x'));
        return r;
    }

    /**
     * Joins the ids with no separator, which stays readable only because the sample's ids are
     * single digits.
     */
    private static String order(Vector v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.size(); i++)
            b.append(((RegisterTransaction)v.elementAt(i)).id);
        return b.toString();
    }

    /**
     * Ids come from the largest id present, not from a running counter. After 7 the next id is 8,
     * and once 8 and 7 are removed the largest left is 2, so 3 is issued again.
     */
    @Test
    public void newIdsAreOneAboveTheLargestInUse() {
        RegisterData d = new RegisterData("ids");
        assertEquals(1, d.insertNewElement().id);
        assertEquals(2, d.insertNewElement().id);
        RegisterTransaction seven = new RegisterTransaction();
        seven.id = 7;
        d.insertElement(seven);
        assertEquals(8, d.insertNewElement().id);
        d.removeRegisterItemByID(8);
        d.removeRegisterItemByID(7);
        assertEquals(3, d.insertNewElement().id);
        assertEquals(3, d.size());
    }

    @Test
    public void balancesAndSortOrders() throws Exception {
        Register r = sample("Sorts");
        Currency[] b = r.getBalances();
        // Worked totals: index 0 has only the 'X' record, 1000.00; index 1 is 1000.00 - 5.00 -
        // 20.00 = 975.00; index 2 adds the 'x' record to the cleared one, 1000.00 - 20.00 =
        // 980.00.
        assertEquals(100000, b[0].getValue());         // cleared
        assertEquals(97500, b[1].getValue());          // all
        assertEquals(98000, b[2].getValue());          // cleared and reconciling

        assertEquals("231", order(r.sortAscending(Register.DATE)));
        assertEquals("321", order(r.sortAscending(Register.DATE2)));
        // Check numbers 102, 103, 101 on records 1, 2, 3 sort to 3, 1, 2; amounts -5.00, +1000.00,
        // -20.00 and category names Personal, Salary, Healthcare give that same order.
        assertEquals("312", order(r.sortAscending(Register.CHECK_NUMBER)));
        assertEquals("213", order(r.sortAscending(Register.DESCRIPTION)));
        assertEquals("312", order(r.sortAscending(Register.CATEGORY)));
        assertEquals("123", order(r.sortAscending(Register.STATUS)));   // blank, X, x
        assertEquals("312", order(r.sortAscending(Register.AMOUNT)));
        assertEquals("", order(new Register("Empty").sortAscending(Register.DATE)));
    }

    /**
     * After each sort a new record with check number 1015 is added, and it must land in its sorted
     * place. By check number it falls between 101 and 102 because the numbers compare as text:
     * "1015" extends "101", and its third character '1' is below the '2' of "102".
     */
    @Test
    public void anItemAddedToTheListGoesInItsPlaceInTheSortOrder() throws Exception {
        Register r = sample("Listed");
        RegisterList list = new RegisterList(r);
        int[] sorts = { Register.CHECK_NUMBER, Register.DESCRIPTION, Register.CATEGORY };
        String[] names = { "Clinic,Bank,Bakery,Acme pay", "Acme pay,Bakery,Bank,Clinic", "Bank,Clinic,Bakery,Acme pay" };
        for (int s = 0; s < sorts.length; s++) {
            list.sortTransactions(sorts[s]);
            RegisterTransaction t = t("2024/01/04", "2024/01/04", "1015", "Bank", cat("Bills", "Cable"), -100, ' ');
            t.id = 9;
            list.addItem(t);
            SuperTable table = (SuperTable)list.getComponent(0);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < table.getItemCount(); i++)
                b.append(i > 0 ? "," : "").append(table.getItem(i)[2]);
            assertEquals(names[s], b.toString());
        }
    }

    /**
     * "Bak" matches both Bakery, id 1, and Bakery and cafe, id 4. The fourth record, added last
     * and dated latest, is the one returned with its id, and text that no description matches
     * gives null.
     */
    @Test
    public void autoCompletionTakesTheLatestMatch() throws Exception {
        Register r = sample("Complete");
        r.addNewRecord(t("2024/02/01", "2024/02/01", "", "Bakery and cafe", cat("Personal", "Dining"), -700, ' '));
        AutoCompletion c = r.autoCompleteDescription("Bak");
        assertEquals("Bakery and cafe", c.completion);
        assertEquals(4, c.transactionID);
        assertNull(r.autoCompleteDescription("Zed"));
    }

    /**
     * Tab, backslash and newline in descriptions and in the payee address must survive the file
     * unchanged, and a split's category must come back as the same CategoryItem instance. The
     * space in the register name becomes an underscore in the file name, and the header is "mdv2 "
     * plus the record count, here 3.
     */
    @Test
    public void mdv2SavesAndReadsBackEveryField() throws Exception {
        Register r = sample("Round trip");
        RegisterTransaction first = r.getRegisterItemByID(1);
        first.description = "Bakery\tC:\\till";
        first.payeeAddress = "1 Main St\nTown\tState";
        TransactionSplit s = new TransactionSplit();
        s.id = 1;
        s.description = "bread\tbuns";
        s.category = cat("Personal", "Dining");
        s.amount = new Currency(-300);
        first.splits = new TransactionSplit[] { s };
        r.saveData();
        File f = new File(Main.rootDir, "Round_trip.reg");
        assertTrue(new String(Files.readAllBytes(f.toPath())).startsWith("mdv2 3\n"));

        Register back = new Register("Round trip");
        assertEquals(3, back.getNumRecords());
        RegisterTransaction t = back.getRegisterItemByID(1);
        assertEquals(first.toString(), t.toString());
        assertEquals(first.payeeAddress, t.payeeAddress);
        assertEquals(1, t.splits.length);
        assertEquals("bread\tbuns", t.splits[0].description);
        assertSame(s.category, t.splits[0].category);
        assertEquals(-300, t.splits[0].amount.getValue());
        assertEquals('x', back.getRegisterItemByID(3).cleared);
    }

    /**
     * Each line holds id, date in milliseconds, check number, description, Name:Sub category,
     * cents, status, second date and an empty last field. The non-record line is skipped, leaving
     * 2 of the 3 records the header announces. Rent's empty second date takes its first date, and
     * "Family: Aunt" comes back without the space.
     */
    @Test
    public void mdv1IsReadWithCategoriesByNameAndBadLinesSkipped() throws Exception {
        long day = Common.dateFormatter.parse("2024/05/06").getTime();
        Files.write(new File(Main.rootDir, "Old.reg").toPath(), ("mdv1 3\n"
                + "4\t" + day + "\t7\tRent\tBills:Rent\t-90000\tX\t\t\n"
                + "not a record\n"
                + "9\t" + day + "\t\tGift\tFamily: Aunt\t2500\t \t" + day + "\t\n").getBytes());
        Register r = new Register("Old");
        assertEquals(2, r.getNumRecords());
        RegisterTransaction rent = r.getRegisterItemByID(4);
        assertSame(cat("Bills", "Rent"), rent.category);
        assertEquals(-90000, rent.amount.getValue());
        assertEquals('X', rent.cleared);
        assertEquals(rent.date, rent.date2);
        CategoryItem family = r.getRegisterItemByID(9).category;
        assertEquals("Family:Aunt", family.toString());
        assertSame(family, cat("Family", "Aunt"));
        assertTrue(family.id > 0);
    }

    /**
     * Categories persist across tests, so the highest id is measured at run time and the new
     * category must get that plus one; an unknown name has no subcategories.
     */
    @Test
    public void categorySetSeedsDefaultsNumbersNewOnesAndSavesThem() throws Exception {
        CategorySet set = CategorySet.getCategorySet();
        long max = 0;
        for (CategoryItem c : set.getSortedCategories(CategorySet.CATEGORY_NAME))
            max = Math.max(max, c.id);
        CategoryItem c = new CategoryItem("Garden", "Seeds", true, false);
        set.addNewCategory(c);
        assertEquals(max + 1, c.id);
        assertEquals("Seeds", set.getSubcategoryNames("Garden")[0]);
        assertEquals(0, set.getSubcategoryNames("Nothing").length);
        assertEquals(2, set.getSubcategoryNames("Bank Charge").length);

        CategoryItem[] sorted = set.getSortedCategories(CategorySet.CATEGORY_NAME);
        for (int i = 1; i < sorted.length; i++)
            assertTrue((sorted[i - 1].categoryName + ":" + sorted[i - 1].subcategoryName)
                    .compareTo(sorted[i].categoryName + ":" + sorted[i].subcategoryName) <= 0);

        // Each saved line is id, name and subcategory, then 't' for taxable and a blank for not
        // deductible. write() and the string constructor must round-trip even a tab in the name
        // and a backslash in the subcategory.
        set.saveData();
        String saved = new String(Files.readAllBytes(new File(Main.rootDir, "category.tab").toPath()));
        assertTrue(saved.startsWith("mdv1 " + set.getCategoryCount() + "\n"));
        assertTrue(saved.contains("\n" + c.id + "\tGarden\tSeeds\tt\t \n"));
        CategoryItem read = new CategoryItem(c.write());
        assertEquals(c.toString(), read.toString());
        assertTrue(read.taxable && !read.deductible);
        CategoryItem odd = new CategoryItem("Home\tGarden", "C:\\Tools", false, false);
        assertEquals(odd.toString(), new CategoryItem(odd.write()).toString());
    }

    /**
     * By first date: day 1 has +1000.00, giving 1000.00; day 2 has -20.00 and -7.00, giving
     * 973.00; day 3 has -5.00, giving 968.00. Four records share three dates, hence three points,
     * while their second dates fall on four different days.
     */
    @Test
    public void runningBalanceHasOnePointPerDateWithTheTotalSoFar() throws Exception {
        Register r = sample("Running");
        r.addNewRecord(t("2024/01/02", "2024/01/02", "", "Pharmacy", cat("Healthcare", "Dental"), -700, ' '));
        sdr.awt.graph.DataSet d = r.getRunningBalanceDataSet();
        assertEquals(3, d.getNumValues());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < d.getNumValues(); i++)
            b.append(Common.dateFormatter.format(new java.util.Date(d.xvalues[i].longValue())))
             .append('=').append(d.yvalues[i]).append(' ');
        assertEquals("2024/01/01=1000.00 2024/01/02=973.00 2024/01/03=968.00 ", b.toString());
    }

    /**
     * Record 1 gets the non-numeric ATM and record 2 no check number, so record 3's 101 is the
     * only numbered check. Each series must count one transaction, and the null must not break the
     * query.
     */
    @Test
    public void graphByCheckNumberSkipsTransactionsWithoutOne() throws Exception {
        Register r = sample("Checks");
        r.getRegisterItemByID(1).checkNum = "ATM";
        r.getRegisterItemByID(2).checkNum = null;
        java.util.Date from = Common.dateFormatter.parse("2024/01/01");
        java.util.Date to = Common.dateFormatter.parse("2024/12/31");
        assertEquals(1, r.getDataSetByDateRange("Trans. Type/CheckNum", "ATM:Debit", from, to, "Amount", GraphDataSource.NONE).getNumValues());
        assertEquals(1, r.getDataSetByDateRange("Trans. Type/CheckNum", "Check (numbered):Debit", from, to, "Amount", GraphDataSource.NONE).getNumValues());
    }
}
