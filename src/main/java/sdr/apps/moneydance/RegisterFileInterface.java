/*
 * Contract for each register file format: readRegister loads a Register from a reader, and
 * writeRegister saves one to a File.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.File;

/**
 * this is the common register file interface, implemented for
 * each different type of register file.
 */
public interface RegisterFileInterface {

	public void readRegister(Register register, BufferedReader in, int upgradeMethod);

	public void writeRegister(Register register, File out);

}
