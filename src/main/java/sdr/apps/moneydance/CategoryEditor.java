/*
 * Modal editor that lists each category and subcategory of a CategorySet in a two-column table. It
 * shows the selected entry's Taxable and Deductible flags as checkboxes and writes checkbox
 * changes back into that item and the set. It registers as a listener on the set at construction
 * and unregisters on Done or window close. While it is open, a created category rebuilds the table
 * and a change to the selected one refreshes the checkboxes. currentItem ties the table selection
 * to the checkboxes: while it is null the checkboxes are disabled and edits are ignored.
 */
package sdr.apps.moneydance;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import sdr.awt.AwtUtil;
import sdr.awt.SuperTable;
import sdr.awt.SuperTableCallback;

/*
	
Dialog used to edit/create categories.
*/
public class CategoryEditor extends Dialog implements ActionListener,ItemListener,SuperTableCallback,CategorySetListener {
	SuperTable categoryList;
	Checkbox taxableCheckbox,deductibleCheckbox;
	Button doneButton,newCategoryButton;
	Label categoryLabel,categoryLabelLabel;
	CategorySet categorySet;
	/**
	 * Category whose flags the checkboxes show; null when nothing is selected.
	 */
	CategoryItem currentItem;
	Panel categoryPanel,propertiesPanel,buttonPanel;
	Frame parent;
	
	public CategoryEditor(Frame parent,CategorySet categorySet) {
		super(parent,"Category Editor",true);
		this.parent = parent;
		this.categorySet=categorySet;
		currentItem = null;
		String[] headings = new String[2];
		headings[0]="Category";
		headings[1]="Subcategory";
		categoryList = new SuperTable(headings,this);
		float[] widths = new float[2];
		widths[0] = 0.50f;
		// Each column gets half the table width.
		widths[1] = 0.50f;
		categoryList.setWidths(widths);
		GridBagLayout gridbag;
		gridbag = new GridBagLayout();
		setLayout(gridbag);
		categoryPanel = new Panel();
		// One GridBagLayout serves the dialog and all three panels; it keeps constraints per
		// component, so each setConstraints call applies wherever that component is added.
		categoryPanel.setLayout(gridbag);
		propertiesPanel = new Panel();
		propertiesPanel.setLayout(gridbag);
		buttonPanel = new Panel();
		buttonPanel.setLayout(gridbag);
		doneButton = new Button("Done");
		newCategoryButton=new Button("New Category...");
		taxableCheckbox=new Checkbox("Taxable");
		deductibleCheckbox=new Checkbox("Deductible");
		categoryLabelLabel=new Label("Category:",Label.LEFT);
		categoryLabel=new Label("   <none selected>",Label.RIGHT);
		// Fills the table before layout; currentItem is still null, so nothing is selected yet.
		updateCategoryChoices();
		gridbag.setConstraints(categoryPanel,AwtUtil.getConstraints(0,0,1.0f,1.0f,1,1,false,false));
		add(categoryPanel);
		gridbag.setConstraints(propertiesPanel,AwtUtil.getConstraints(1,0,0.60f,1.0f,1,1,true,false));
		add(propertiesPanel);
		gridbag.setConstraints(buttonPanel,AwtUtil.getConstraints(0,1,1.0f,0.0f,2,1,true,false));
		add(buttonPanel);
		gridbag.setConstraints(categoryList,AwtUtil.getConstraints(0,0,1.0f,1.0f,1,1,true,true));
		add(categoryList);
		gridbag.setConstraints(categoryLabelLabel,AwtUtil.getConstraints(0,0,1.0f,0.0f,1,1,true,false));
		propertiesPanel.add(categoryLabelLabel);
		gridbag.setConstraints(categoryLabel,AwtUtil.getConstraints(0,1,1.0f,0.0f,1,1,true,false));
		propertiesPanel.add(categoryLabel);
		gridbag.setConstraints(taxableCheckbox,AwtUtil.getConstraints(0,2,1.0f,0.0f,1,1,true,false));
		propertiesPanel.add(taxableCheckbox);
		gridbag.setConstraints(deductibleCheckbox,AwtUtil.getConstraints(0,3,1.0f,0.0f,1,1,true,false));
		propertiesPanel.add(deductibleCheckbox);
		
		gridbag.setConstraints(newCategoryButton,AwtUtil.getConstraints(0,0,0.0f,0.0f,1,1,true,false));
		buttonPanel.add(newCategoryButton);
		gridbag.setConstraints(doneButton,AwtUtil.getConstraints(2,0,1.0f,0.0f,2,1,false,false,GridBagConstraints.EAST));
		buttonPanel.add(doneButton);
		
		deductibleCheckbox.addItemListener(this);
		taxableCheckbox.addItemListener(this);
		doneButton.addActionListener(this);
		newCategoryButton.addActionListener(this);
		
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Nothing is selected yet, so the flags can't be edited.
		disablePropertyFields();
		addNotify();
		setSize(500,300);
		// From here until Done or close, the set calls back categoryCreated and categoryModified.
		this.categorySet.addCategoryListener(this);
		try {
			Dimension dm = Common.controller.getTopFrame().getCenter();
			Dimension m = this.getSize();
			this.setLocation(dm.width-m.width/2,dm.height-m.height/2);
		} catch(Exception e) {
			System.err.println("Exception:"+e);
		}
	}

	/**
	 * Finds the row whose two columns equal the item's names, then selects it, scrolls it into
	 * view, makes the item current and enables its checkboxes. If no row matches, nothing changes.
	 */
	private void selectCategory(CategoryItem item) {
		for(int i=0;i<categoryList.getItemCount();i++) {
			String[] sa = categoryList.getItem(i);
			if(sa[0].equals(item.categoryName) && sa[1].equals(item.subcategoryName)) {
				categoryList.selectItem(i);
				currentItem = item;
				setPropertyFields(currentItem);
				enablePropertyFields();
				categoryList.makeVisible(i);
			}
		}
	}

	public void categoryCreated(CategoryItem newCategory) {
		updateCategoryChoices();
	}

	public void categoryModified(CategoryItem modifiedCategory) {
		if(currentItem == null) return;
		// Matches on id rather than on the object, so a changed copy with the same id still
		// refreshes the checkboxes.
		if(modifiedCategory.id == currentItem.id) {
			setPropertyFields(modifiedCategory);
		}
	}
		
	/**
	 * Clears and refills the table sorted by category name, then reselects currentItem because
	 * clearing drops the selection. Synchronized on the dialog, so two refills can't overlap.
	 */
	private synchronized void updateCategoryChoices() {
		categoryList.clear();
		CategoryItem[] items = categorySet.getSortedCategories(CategorySet.CATEGORY_NAME);
		for(int i=0;i<items.length;i++) {
			String[] cat = new String[2];
			cat[0] = items[i].categoryName;
			cat[1] = items[i].subcategoryName;
			categoryList.addItem(cat);
		}
		if(currentItem != null) selectCategory(currentItem);
	}

	private void categorySelected(String categoryName,String subcategoryName) {
		// A missing name means no usable row, so the selection and checkboxes are cleared.
		if(categoryName == null || subcategoryName == null) {
			disablePropertyFields();
			currentItem = null;
			return;
		}
		CategoryItem item = categorySet.getCategoryByName(categoryName,subcategoryName);
		currentItem = item;
		// Null means the table row has no matching category in the set; this is logged at debug
		// level 0 and the checkboxes stay disabled.
		if(currentItem == null) {
			disablePropertyFields();
			Main.printDebug(0,"Heinous Error:  non-existent category selected!!!");
			return;
		}
		setPropertyFields(item);
		enablePropertyFields();
	}

	private void setPropertyFields(CategoryItem item) {
		categoryLabel.setText(item.categoryName+':'+item.subcategoryName);
		if(item.taxable) taxableCheckbox.setState(true);
		else taxableCheckbox.setState(false);
		if(item.deductible) deductibleCheckbox.setState(true);
		else deductibleCheckbox.setState(false);
	}

	private void disablePropertyFields() {
		taxableCheckbox.setEnabled(false);
		deductibleCheckbox.setEnabled(false);
	}

	private void enablePropertyFields() {
		taxableCheckbox.setEnabled(true);
		deductibleCheckbox.setEnabled(true);
	}

	private void cancelPressed() {
		setVisible(false);
		dispose();
	}

	/**
	 * Copies both checkbox states into currentItem, whichever box changed, then passes the item to
	 * the set.
	 */
	private void itemModified() {
		if(currentItem == null) return;
		currentItem.taxable=taxableCheckbox.getState();
		currentItem.deductible=deductibleCheckbox.getState();
		categorySet.itemModified(currentItem);
	}
		
	public void singleClick(SuperTable table,int index) {
		String[] cat = table.getItem(index);
		// A null row is ignored.
		if(cat == null) return;
		this.categorySelected(cat[0],cat[1]);
	}
	
	/**
	 * A double-click acts like a single click.
	 */
	public void doubleClick(SuperTable table,int index) {
		this.singleClick(table,index);
	}

	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == taxableCheckbox) {
			itemModified();
		} else if(e.getSource() == deductibleCheckbox) {
			itemModified();
		}
	}

	private void doneButtonPressed() {
		// the closed editor no longer follows category changes
		categorySet.removeCategoryListener(this);
		setVisible(false);
		dispose();
	}

	/**
	 * Reads the dialog's result right after setVisible(true) returns. Only the category name is
	 * checked for blanks, so an empty subcategory is allowed. For an existing pair, e.g.
	 * "Food":"Dining", an alert is shown but the existing row is still selected.
	 */
	private void newCategoryButtonPressed() {
		CreateNewCategoryDialog d = new CreateNewCategoryDialog(Common.controller.getTopFrame());
		d.setVisible(true);
		if(!d.wasCancelled()) {
			String[] newCat = d.getCategoryNames();
			if(newCat[0].trim().length() <= 0) {
				Main.showAlert("Invalid category: Blank category name");
				return;
			}
			CategoryItem item = categorySet.getCategoryByName(newCat[0],newCat[1]);
			if(item == null) {
				// New categories start neither taxable nor deductible.
				item = new CategoryItem(newCat[0],newCat[1],false,false);
				categorySet.addNewCategory(item);
				this.updateCategoryChoices();
			} else {
				Main.showAlert("Category \""+newCat[0]+":"+newCat[1]+"\" Already Exists!");
			}
			this.selectCategory(item);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == doneButton) {
			doneButtonPressed();
		} else if (e.getSource() == newCategoryButton) {
			newCategoryButtonPressed();
		}
	}

	/**
	 * Closing the window goes through doneButtonPressed, so the listener is removed there too.
	 */
	public void processEvent(AWTEvent e) {
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.doneButtonPressed();
		}
		super.processEvent(e);
	}
}
