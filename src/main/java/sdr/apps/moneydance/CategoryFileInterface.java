/*
 * Contract for reading categories into a CategorySet from a reader and writing a set to a file.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.File;

public interface CategoryFileInterface {
	public void readCategories(CategorySet categories,BufferedReader br);
	public void writeCategories(CategorySet categories,File f);
}
