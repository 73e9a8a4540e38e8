/*
 * Opens the category editor on the default category set and checks that the two flag boxes change
 * the picked category in memory. It then checks that New Category... refuses a blank name and a
 * duplicate while adding a new pair exactly once. The test reads CategorySet's shared instance
 * directly, so the editor's list count must match the set's count. File > Exit then writes
 * category.tab, whose lines show both the new category and the flag change.
 */
package sdr.apps.moneydance;

import static org.junit.Assert.*;
import static sdr.apps.moneydance.AppDriver.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.TextField;
import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

import sdr.awt.SuperTable;

/** Tools > Edit Categories...: picking, the taxable and deductible boxes, New Category..., all saved. */
public class CategoryEditorTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        closeAll();
    }

    /**
     * Fills the dialog's first text field with the name and its second with the sub-name, after
     * idle lets the layout settle so that the Create and Cancel buttons can be checked for
     * overlap; it waits for the dialog to close so that the caller's alert or count checks see the
     * result.
     */
    private static void newCategory(CategoryEditor editor, String name, String sub) throws Exception {
        click(editor, "New Category...");
        CreateNewCategoryDialog d = waitFor(CreateNewCategoryDialog.class, "Create New Category");
        idle();
        assertFalse(find(d, Button.class, "Create Category").getBounds()
                .intersects(find(d, Button.class, "Cancel").getBounds()));
        List<TextField> fields = all(d, TextField.class);
        setText(fields.get(0), name);
        setText(fields.get(1), sub);
        click(d, "Create Category");
        waitGone(d);
    }

    @Test
    public void categoriesAreEditedCreatedOnceAndSaved() throws Exception {
        start();
        CategorySet set = CategorySet.getCategorySet();
        int count = set.getCategoryCount();
        fire(frame.editCategoriesMenuItem);
        CategoryEditor editor = waitFor(CategoryEditor.class, "Category Editor");
        SuperTable list = find(editor, SuperTable.class, null);
        Checkbox taxable = find(editor, Checkbox.class, "Taxable");
        Checkbox deductible = find(editor, Checkbox.class, "Deductible");
        assertEquals(count, list.getItemCount());
        // With nothing picked the flag boxes are disabled, and picking row 0 enables them.
        assertFalse(taxable.isEnabled());

        pick(list, 0);
        // The second label line shows the picked category as name:sub, and row 0 of the default
        // set is ATM Withdrawal:Cash.
        assertEquals("ATM Withdrawal:Cash", labels(editor).split("\n")[1]);
        assertTrue(taxable.isEnabled());
        check(taxable, true);
        assertTrue(set.getCategoryByName("ATM Withdrawal", "Cash").taxable);
        check(deductible, true);
        // Turning taxable off after turning deductible on shows the boxes set separate flags: Cash
        // ends deductible and not taxable.
        check(taxable, false);
        CategoryItem cash = set.getCategoryByName("ATM Withdrawal", "Cash");
        assertTrue(cash.deductible && !cash.taxable);

        // A name of only spaces is refused, so the count below rises by one for Garden alone.
        newCategory(editor, "  ", "Seeds");
        assertEquals("Invalid category: Blank category name", alert());
        newCategory(editor, "Garden", "Seeds");
        assertEquals(count + 1, set.getCategoryCount());
        // The new category is added to the list and shown in the second label line.
        assertEquals(count + 1, list.getItemCount());
        assertEquals("Garden:Seeds", labels(editor).split("\n")[1]);
        // Creating the same pair again is refused, and the count stays at count + 1.
        newCategory(editor, "Garden", "Seeds");
        assertEquals("Category \"Garden:Seeds\" Already Exists!", alert());
        assertEquals(count + 1, set.getCategoryCount());
        click(editor, "Done");
        waitGone(editor);

        fire(frame.exitMenuItem);
        waitExit();
        String saved = read(new File(dataDir(), "category.tab"));
        // Each saved line holds id, name, sub, then the taxable and deductible columns, each a
        // space when off; Cash's line ends in d because only deductible is set.
        assertTrue(saved, saved.contains("\tGarden\tSeeds\t \t \n"));
        assertTrue(saved, saved.contains("\n" + cash.id + "\tATM Withdrawal\tCash\t \td\n"));
    }
}
