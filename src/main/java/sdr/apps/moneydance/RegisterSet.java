/*
 * Keeps static, process-wide state: a list of register names and a cache of opened Register
 * objects keyed by name. When the class loads, the names are filled from entries of Main.rootDir
 * ending in .REG in any case, with that suffix removed. getRegisterByName returns a cached
 * register or creates, lists and caches a new one. saveAllRegisters saves each cached register.
 */
package sdr.apps.moneydance;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages a set of Register objects
 */

public class RegisterSet {

  /** Vector of register names */
  private static Vector registerNames;

  /** Table that maps registernames to registers */
  private static Hashtable openRegisters;

  static {
    registerNames = new Vector();
    openRegisters = new Hashtable();

    // Search for register files
    try {
      // Any exception while listing is logged, and the names found so far are kept.
      String[] fileNames = Main.rootDir.list();
                
      for(int i=0; i < fileNames.length; i++) {
        // For example, Checking.reg becomes Checking.
        if(fileNames[i].toUpperCase().endsWith(".REG")) {
          registerNames.addElement( 
             fileNames[i].substring(0, fileNames[i].length() - 4));
        } // if register file
      } // for all files
    }
    catch(Exception E) {
      Main.printDebug(0, "Register.getListOfRegisters(): Got Exception: "+E);
    }
  }

  /**
   * Returns the names of all known registers
   */
  public static Vector getRegisterNames() {
    // Returns the live Vector itself, not a copy.
    return registerNames;
  }

  /**
   * Gets Register by name
   */
  public synchronized static Register getRegisterByName(String name) {
    // Get Existing Object
    if(openRegisters.containsKey(name))
      return (Register) openRegisters.get(name);

    // Create new Object
    Register reg = new Register(name);

    // Add to List of names, unless its file was listed when the class loaded
    if(!registerNames.contains(reg.getName()))
      registerNames.addElement(reg.getName());

    // Add to map
    openRegisters.put(reg.getName(), reg);

    // The cache key is reg.getName(), so a later lookup hits the cache only when that equals the
    // name passed in.
    return reg;
  }




  /**
   * Saves all open registers
   */
  public synchronized static void saveAllRegisters() {
    // Iterate over all openRegisters
    Enumeration keys = openRegisters.keys();

    // Each save has its own try, so one failing register is logged and the others are still saved.
    while(keys.hasMoreElements()) {
      try {
	String key = (String) keys.nextElement();
        Register register = (Register) openRegisters.get(key);

        // Save to disk
        register.saveData();
      }
      catch(Exception E) {
        Main.printDebug(0, "Exception closing registers: "+E);
      }
    }
  }


} // class RegisterSet
