package sdr.apps.moneydance;

import sdr.lang.StringUtils;

/**
 * A category and subcategory pair with tax flags, stored as one tab-separated line.
 */
public class CategoryItem {
	/* Category kinds */
	public static final int EXPENSE = 0;
	public static final int INCOME=1;
	public long id;
	public String categoryName;
	public String subcategoryName;
	public boolean taxable;
	public boolean deductible;

	public CategoryItem(String category,String subcategory,boolean taxable,boolean deductible) {
		// All new categories get set to -1
		this.id = -1;
		this.categoryName=category;
		this.subcategoryName=subcategory;
		this.taxable = taxable;
		this.deductible = deductible;
	}

	/**
	 * Parses the line format from write(): id, category, subcategory, "t" flag, "d" flag. The names
	 * are decoded as write() encodes them. A bad id throws NumberFormatException.
	 */
	public CategoryItem(String s) {
		this.id = Long.parseLong(StringUtils.fieldIndex(s,'\t',0));
		this.categoryName=StringUtils.decode(StringUtils.fieldIndex(s,'\t',1));
		this.subcategoryName=StringUtils.decode(StringUtils.fieldIndex(s,'\t',2));
		String field;
		field=StringUtils.fieldIndex(s,'\t',3).trim();
		if(field.equals("t")) this.taxable=true;
		else this.taxable=false;
		field=StringUtils.fieldIndex(s,'\t',4).trim();
		if(field.equals("d")) this.deductible=true;
		else this.deductible=false;
	}

	public String toString() {
	 	// An empty or blank subcategory prints as the category name alone.
	 	if(this.subcategoryName.trim().length() <= 0) return this.categoryName;
		return this.categoryName+":"+this.subcategoryName;
	}
	
	/**
	 * Fields are encoded so tabs or newlines in names cannot break the line; a flag that is off is
	 * written as a space.
	 */
	public String write() {
		String s="";
		s += this.id+"\t";
		s+=StringUtils.encode(this.categoryName)+"\t";
		s+=StringUtils.encode(this.subcategoryName)+"\t";
		if(this.taxable) s+='t';
		else s+=' ';
		s+='\t';
		if(this.deductible) s+='d';
		else s+=' ';
		return s;
	}
}
