package sdr.apps.moneydance;

/**
 * A listener interface for changes to items in a CategorySet
 */
public interface
CategorySetListener {

	/**
	 * Called after the item has its id and is stored in the set.
	 */
	public void categoryCreated(CategoryItem c);

	public void categoryModified(CategoryItem c);

}
