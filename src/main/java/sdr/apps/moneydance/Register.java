/*
 * Keeps one named account register in memory: it loads the transactions from a .reg file under
 * Main.rootDir, tells each registered RegisterListener about every change, and writes the data
 * back on save or close. Reading picks an MDV1 or MDV2 reader from the file's header line, while
 * saving always writes MDV2. Edits go through registerData and then fire the matching listener
 * event, and several of them end with resynchBalances so listeners get fresh cleared, total and
 * reconciled balances. As a GraphDataSource it offers named data sets split into debit and credit,
 * filters transactions by an inclusive date range, and groups the points by time period. It also
 * builds a running balance series and sorts copies of the transactions by a chosen column.
 */
package sdr.apps.moneydance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sdr.awt.graph.DataSet;
import sdr.awt.graph.GraphDataSource;
import sdr.lang.Currency;
import sdr.lang.StringUtils;

/** Represents a register, which can be loaded and saved from a file.
 *
 * @see RegisterData
 * @see Main
 */
public class Register implements GraphDataSource {

  /**
   * Column ids accepted by sortAscending; AMOUNT, DEBIT_AMOUNT, CREDIT_AMOUNT and any other
   * unmatched value all sort by the signed amount.
   */
  public final static int DATE = 0;
  public final static int CHECK_NUMBER = 1;
  public final static int DESCRIPTION = 2;
  public final static int CATEGORY = 3;
  public final static int STATUS = 4;
  public final static int AMOUNT = 5;
  public final static int DEBIT_AMOUNT = 6;
  public final static int CREDIT_AMOUNT = 7;
  public final static int DATE2 = 8;

  /**
   * Holds the transactions; it is built with the name as given, while the file stem comes from
   * makeFileName.
   */
  public RegisterData registerData;
  /**
   * Sanitized form of the name, used as the .reg file stem and returned by getName.
   */
  private String registerName = "";
  /**
   * RegisterListener objects told of each change; add and remove are synchronized on this
   * register.
   */
  protected Vector listeners;

  /**
   * Delegates to the one-argument constructor, so loading works the same way.
   */
  public Register(String name, Main moneyDance  /* unused */){
    this(name);
  }

  /** Creates a register of the given name by loading in its data from the proper file. */
  public Register(String name){
    listeners = new Vector();
    registerName = makeFileName(name);
    registerData = new RegisterData(name);
    // The file is rootDir/<sanitized name>.reg, so the name "My Checking #1" reads
    // My_Checking__1.reg.
    File registerFile = new File(Main.rootDir, registerName+".reg");
    RegisterFileInterface rfile = null;
    String s = "";
    BufferedReader br = null;
    try {
      // If opening fails the exception is swallowed and br stays null, so nothing is read and no
      // alert is shown; an empty file makes readLine return null with the same effect.
      br = new BufferedReader(new FileReader(registerFile));
      s = br.readLine();
    } catch (IOException ioe){ }
    if (br != null && (s != null)){
      // The first space-separated header field names the format and the second its version, so
      // "mdv2 3" picks MDV2File with version 3.
      if (StringUtils.fieldIndex(s, ' ', 0).equals("mdv1")){
        String RVersionStr = StringUtils.fieldIndex(s,' ',1);
        int rversion = -1;
        try {
          // A missing or non-numeric version leaves rversion at -1, which is passed to the reader
          // as is.
          rversion = Integer.parseInt(RVersionStr);
        } catch (Exception e){ }
        rfile = new MDV1File(Common.controller, rversion);
      } else if (StringUtils.fieldIndex(s, ' ', 0).equals("mdv2")){
        String RVersionStr = StringUtils.fieldIndex(s,' ',1);
        int rversion = -1;
        try {
          rversion = Integer.parseInt(RVersionStr);
        } catch (Exception e){ }
        rfile = new MDV2File(Common.controller, rversion);
      } else {
        // An unknown header alerts the user and leaves the register empty.
        Main.showAlert("Error reading file "+registerFile+"; Unknown file type: "+s);
        rfile = null;
      }
    }
    if (rfile != null && (s != null)){
      // The reader continues from the same BufferedReader, which is already past the header line.
      rfile.readRegister(this, br, 0);
    }
    // Closed on every path where it was opened; errors from close are ignored.
    if (br != null){
      try {
        br.close();
      } catch (Exception e){ }
    }
  }

  /** Adds a register listener to the list of listeners. */
  public synchronized void addRegisterListener(RegisterListener l){
    listeners.addElement(l);
  }
  /** Removes a register listener from the list of listeners. */
  public synchronized void removeRegisterListener(RegisterListener l){
    listeners.removeElement(l);
  }
  /** Returns a file-system-safe representation of a String, by
   * substituting underscores for invalid characters. */
  private static String makeFileName(String nm){
    char ch;
    String nnm = nm.trim();
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < nnm.length(); i++){
      ch = nnm.charAt(i);
      // Keeps only ASCII letters, digits, '.' and '-' after trimming and maps each other char to
      // one '_', so distinct names such as "A B" and "A#B" both become "A_B" and share one file.
      if ((ch >= 'a') && (ch <= 'z') || (ch >= 'A') && (ch <= 'Z') || (ch >= '0') && (ch <= '9') || (ch == '.') || (ch == '-'))
        sb.append(ch);
      else
        sb.append('_');
    }
    return sb.toString();
  }

  /** Returns the register name. */
  public String getName(){
    // Returns the sanitized file stem, not the name passed to the constructor.
    return registerName;
  }
 
  /** Checks if a register of the given name exists in the root directory. */
  public static boolean registerExists(String name){		
    // Uses the same sanitizing as the constructor, so the check looks at the file that would be
    // loaded.
    String regFileName = makeFileName(name); 
    try {
      return (new File(Main.rootDir, regFileName+".reg")).exists();
    } catch (Exception e){
      // Any exception from the file check is logged and reported as the register not existing.
      Main.printDebug(0,"Register.registerExists("+regFileName+"): Got Exception: "+e);
    }
    return false;
  }

  /** Returns an auto-completion result for the description string given. */
  public AutoCompletion autoCompleteDescription(String desc){
    return registerData.autoCompleteDescription(desc);
  }

  /** Adds a new RegisterTransaction to the register.
   * Fires a registerItemAdded event to all listeners. */
  public void addNewRecord(RegisterTransaction T){
    // Listeners are told of T, but balances are not recomputed here, unlike in createNewRecord.
    registerData.insertNewElement(T);
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerItemAdded(T);
    }
  }

  /** Creates an empty RegisterTransaction and adds it to the register.
   * Fires a registerItemAdded event to all listeners. */
  public void createNewRecord(){
    // registerData builds the empty transaction, whose id is logged below.
    RegisterTransaction T = registerData.insertNewElement();
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerItemAdded(T);
    }
    Main.printDebug(0,"Created new item id="+T.id);
    resynchBalances();
  }

  /** Returns the current balances at three levels of reconciliation
   * in an array of Currencies.
   */
  public Currency[] getBalances(){
    Currency[] cv = new Currency[3];
    long clearedBal = 0;
    long recBal = 0;
    long balance = 0;
    // Sums each raw amount: 'X' counts as cleared, 'X' or 'x' as reconciled, and every transaction
    // counts in the total. For example, +100 'X', -30 'x' and -20 ' ' give cleared 100, reconciled
    // 70 and total 50.
    for (Enumeration e = getTransactions(); e.hasMoreElements(); ){
      RegisterTransaction T = (RegisterTransaction)(e.nextElement());
      if (T.cleared == 'X') clearedBal += T.amount.getValue();
      if (T.cleared == 'X' || T.cleared == 'x') recBal += T.amount.getValue();
      balance += T.amount.getValue();
    }
    // Listeners rely on this order: index 0 cleared, 1 total, 2 reconciled, which differs from the
    // order the sums are declared.
    cv[0] = new Currency(clearedBal);
    cv[1] = new Currency(balance);
    cv[2] = new Currency(recBal);
    return cv;
  }

  /** Fires a registerBalanceUpdated event to all listeners. */
  public synchronized void resynchBalances(){
    // Recomputes with a full pass over the transactions, then hands the three values to each
    // listener in getBalances order.
    Currency[] cv = getBalances();
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerBalanceUpdated(cv[0], cv[1], cv[2]);
    }
  }

  /** Adds this RegisterTransaction to the register. */
  public void addRecord(RegisterTransaction T){
    registerData.insertElement(T);
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerItemAdded(T);
    }
  }

  /** Writes the register data to its .reg file. */
  public synchronized void saveData(){
    // Always writes MDV2, so a register read from an mdv1 file is rewritten in MDV2 form on its
    // next save.
    RegisterFileInterface rfile = new MDV2File();
    File f = new File(Main.rootDir, registerName+".reg");
    Main.printDebug(0,"Saving register: "+registerName);
    rfile.writeRegister(this, f);
  }

  /** Enumerates the categories in this register. */
  public Enumeration getCategories(){
    return registerData.getCategories();
  }

  /** Gets the number of RegisterTransactions. */
  public int getNumRecords(){
    return registerData.size();
  }

  /** Gets a RegisterTransaction by its ID number. */
  public RegisterTransaction getRegisterItemByID(int id){
    return registerData.getItemByID(id);
  }

  /** Enumerates all of the RegisterTransactions in this register. */
  public Enumeration getTransactions(){
    return registerData.getTransactions();
  }

  /** Removes the RegisterTransaction with the given id number from the list.
   * Fires a registerItemRemoved event to all listeners.
   */
  public synchronized void deleteRegisterItemByID(int id){
    // Listeners get only the id, since the item is already gone from registerData.
    registerData.removeRegisterItemByID(id);
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerItemRemoved(id);	
    }
    resynchBalances();
  }

  /** Updates only the cleared flag of the RegisterTransaction.
   * Fires a registerItemClearedFlagUpdated event to all listeners.
   */
  public synchronized void updateClearedFlag(RegisterTransaction T){
    // Copies the flag onto the transaction registerData holds under T's id before passing T to
    // updateRegisterItem.
    getRegisterItemByID(T.id).cleared = T.cleared;
    registerData.updateRegisterItem(T);
    Enumeration enumer = listeners.elements();
    while (enumer.hasMoreElements()){
      ((RegisterListener)(enumer.nextElement())).registerItemClearedFlagUpdated(T);
    }
    // The cleared and reconciled balances depend on the flag, so they are recomputed.
    resynchBalances();
  }

  /** Updates the current RegisterTransaction.
   * Fires a registerItemModified event to all listeners.
   */
  public synchronized void updateRegisterItem(RegisterTransaction T){
    registerData.updateRegisterItem(T);
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      ((RegisterListener)(e.nextElement())).registerItemModified(T);
    }
    resynchBalances();
  }

  /** Saves the data and tells all listeners that the register is closing. */
  public void close(){
    // Saving comes first, so the data is on disk before listeners react to the close.
    saveData();
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()){
      // Each listener's exception is swallowed, so every later listener is still told.
      try {
        ((RegisterListener)(e.nextElement())).registerClosing();
      } catch (Exception ex){ /* do nothing */ }
    }
    System.gc();
  }



  /**
   * These four strings are the type keys matched exactly in getAvailableDataSets and
   * getDataSetByDateRange.
   */
  public String[] getAvailableDataSetTypes(){
    return new String[] {"Category", "Recipient", "Trans. Type/CheckNum", "Cleared Status"};
  }
  public String[] getAvailableDataSets(String type){
    if (type.equals("Category")){
      Hashtable h = new Hashtable();
      for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
        RegisterTransaction T = (RegisterTransaction)(e.nextElement());
        // Hashtable keys drop duplicates; amounts of zero or less are labeled Debit and amounts
        // above zero Credit, so category Food with -12 and +5 gives Food:Debit and Food:Credit.
        if (T.amount.getValue() <= 0) h.put(T.category.toString()+":Debit", "");
        else h.put(T.category.toString()+":Credit", "");
      }
      String[] strs = new String[h.size()];
      int i = 0;
      // Names come out in Hashtable key order, which is neither sorted nor insertion order.
      for (Enumeration e = h.keys(); e.hasMoreElements(); ){
        strs[i] = (String)(e.nextElement());
        i++;
      }
      return strs;
    } else if (type.equals("Recipient")){
      Hashtable h = new Hashtable();
      for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
        RegisterTransaction T = (RegisterTransaction)(e.nextElement());
        // The recipient name is the untrimmed description.
        if (T.amount.getValue() <= 0) h.put(T.description+":Debit", "");
        else h.put(T.description+":Credit", "");
      }
      String[] strs = new String[h.size()];
      int i = 0;
      for (Enumeration e = h.keys(); e.hasMoreElements(); ){
        strs[i] = (String)(e.nextElement());
        i++;
      }
      return strs;
    } else if (type.equals("Trans. Type/CheckNum")){
      Hashtable h = new Hashtable();
      for (Enumeration enu = registerData.getTransactions(); enu.hasMoreElements(); ){
        RegisterTransaction T = (RegisterTransaction)(enu.nextElement());
        String s = T.checkNum;
        // Transactions without a check number add no entry.
        if (T.checkNum!=null){		
        s = s.trim();
        // Nonempty trimmed text made only of digits counts as a numbered check: "1042" falls under
        // Check (numbered), while "ATM" keeps its own name, as in ATM:Debit.
        boolean isValidCheckNum = (s.length() != 0);
        for (int i = 0; i < s.length(); i++){
          char ch = s.charAt(i);
          if (ch < '0' || ch > '9'){
            isValidCheckNum = false;
            break;
          }	
        }
        if (isValidCheckNum){
          if (T.amount.getValue() <= 0) h.put("Check (numbered):Debit","");
          else h.put("Check (numbered):Credit","");
        }
        else if (T.amount.getValue() <= 0) h.put(s+":Debit", "");
        else h.put(s+":Credit","");
        }
      }
      String[] returnVal = new String[h.size()];
      int j = 0;
      for (Enumeration en = h.keys(); en.hasMoreElements(); ){
        returnVal[j] = (String)(en.nextElement());
        j++;
      }
      return returnVal;
    } else if (type.equals("Cleared Status")){
      // A fixed list; each status name maps to a cleared char in matchRecordsByClearedStatus.
      return new String[] {"Cleared:Debit", "Reconciling:Debit", "Uncleared:Debit",
                           "Cleared:Credit", "Reconciling:Credit", "Uncleared:Credit"};
    }
    // Unknown types give an empty array.
    return new String[0];
  }

  /**
   * Both ends of the range are inclusive; the category text must match exactly, with no trimming.
   */
  private Vector matchRecordsByCategory(String cat, Date beginDate, Date endDate){
    Vector v = new Vector();
    for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
      RegisterTransaction T = (RegisterTransaction)(e.nextElement());
      if ( (T.date.before(endDate) || T.date.equals(endDate)) && (T.date.after(beginDate) || T.date.equals(beginDate)) &&
        T.category.toString().equals(cat) )
        v.addElement(T);
    }
    return v;
  }
  
  private Vector matchRecordsByClearedStatus(String cleared, Date beginDate, Date endDate){
    Vector v = new Vector();
    // "Cleared" looks for 'X', "Reconciling" for 'x', and any other name for a space.
    int searchVal = 'X';
    if (cleared.equals("Cleared")) searchVal = 'X';
    else if (cleared.equals("Reconciling")) searchVal = 'x';
    else searchVal = ' ';
    for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
      RegisterTransaction T = (RegisterTransaction)(e.nextElement());
      if (T.cleared == searchVal)
        if ( (T.date.before(endDate) || T.date.equals(endDate)) && (T.date.after(beginDate) || T.date.equals(beginDate)) )
          v.addElement(T);
    }
    return v;
  }
  
  private Vector matchRecordsByRecipient(String recipient, Date beginDate, Date endDate){
    Vector v = new Vector();
    // The wanted name and each description are both trimmed before comparing.
    String s = recipient.trim();
    for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
      RegisterTransaction T = (RegisterTransaction)(e.nextElement());
      if ( (T.date.before(endDate) || T.date.equals(endDate)) && (T.date.after(beginDate) || T.date.equals(beginDate)) &&
        T.description.trim().equals(s) )
        v.addElement(T);
    }
    return v;
  }
  private Vector matchRecordsByTransactionType(String ttype, Date beginDate, Date endDate){
    Vector v = new Vector();
    // Numbered checks are tested with StringUtils.isInteger; other types must match the trimmed
    // check text exactly.
    if (ttype.equals("Check (numbered)")){
      for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
        RegisterTransaction T = (RegisterTransaction)(e.nextElement());
        if ( (T.date.before(endDate) || T.date.equals(endDate)) && (T.date.after(beginDate) || T.date.equals(beginDate)) &&
          T.checkNum != null && StringUtils.isInteger(T.checkNum) )
          v.addElement(T);
      }
    } else {
      for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
        RegisterTransaction T = (RegisterTransaction)(e.nextElement());
        if ( (T.date.before(endDate) || T.date.equals(endDate)) && (T.date.after(beginDate) || T.date.equals(beginDate)) &&
          T.checkNum != null && T.checkNum.trim().equals(ttype) )
          v.addElement(T);
      }
    }
    return v;
  }
  public DataSet getDataSetByDateRange(String dataSetType, String dataSet, Date minDate, Date maxDate, String titlePrefix){
    // every value in its own group
    return getDataSetByDateRange(dataSetType, dataSet, minDate, maxDate, titlePrefix, NONE);
  }
  public DataSet getDataSetByDateRange(String dataSetType, String dataSet, Date minDate, Date maxDate, String titlePrefix,
  int groupBy){
    // rdataSetv keeps the full name with its suffix, and it becomes the data set description at
    // the end.
    Vector rdataSetv = new Vector();
    boolean onlyNeg = false;
    boolean onlyPos = false;
    String rdataSet = dataSet;
    rdataSetv.addElement(rdataSet);
    // The suffix sets the sign filter and is cut off: "Food:Debit" loses 6 chars to become "Food"
    // and keeps only amounts of zero or less, while "Food:Credit" loses 7. A name with neither
    // suffix keeps both signs.
    if (rdataSet.endsWith(":Debit")){
      onlyNeg = true;
      rdataSet = rdataSet.substring(0, rdataSet.length()-6);
    } else if (rdataSet.endsWith(":Credit")){
      onlyPos = true;
      rdataSet = rdataSet.substring(0, rdataSet.length()-7);
    }
    Vector dataVector;
    if (dataSetType.equals("Category"))
      dataVector = matchRecordsByCategory(rdataSet, minDate, maxDate);
    else if (dataSetType.equals("Recipient"))
      dataVector = matchRecordsByRecipient(rdataSet, minDate, maxDate);
    else if (dataSetType.equals("Trans. Type/CheckNum"))
      dataVector = matchRecordsByTransactionType(rdataSet, minDate, maxDate);
    else if (dataSetType.equals("Cleared Status"))
      dataVector = matchRecordsByClearedStatus(rdataSet, minDate, maxDate);
    else
      dataVector = new Vector();
    if (onlyNeg == true || onlyPos == true){
      Vector nDataVector = new Vector();
      RegisterTransaction rt;
      for (int i = 0; i < dataVector.size(); i++){
        rt = (RegisterTransaction)(dataVector.elementAt(i));
        if ((onlyNeg==true && rt.amount.getValue() <= 0)|| (onlyPos == true && (rt.amount.getValue() > 0)) ){
          nDataVector.addElement(rt);
        }
      }
      dataVector = nDataVector;
    }
    // The title reads like "Amount By Category: Food"; x is the date in milliseconds and y the
    // size of the amount, so debits plot as positive values.
    DataSet toReturn = new DataSet(titlePrefix+" By "+dataSetType+": "+rdataSet, dataVector.size(),
      DataSet.DATE_TYPE, DataSet.CURRENCY_TYPE);
    RegisterTransaction T;
    for (int j = 0; j < toReturn.getNumValues(); j++){
      T = (RegisterTransaction)(dataVector.elementAt(j));
      toReturn.xvalues[j] = new Long(T.date.getTime());
      if (T.amount.getValue() <= 0) toReturn.yvalues[j] = new Currency(T.amount.getValue() * -1);
      else toReturn.yvalues[j] = T.amount;
    }
    // titlePrefix doubles as the graph value: "Number of Transactions" and "Amount per
    // Transaction" select count and average, and any other text sums.
    toReturn = groupGraphData(toReturn, groupBy, titlePrefix);

    String[] descrip = new String[rdataSetv.size()];
    for (int i = 0; i < descrip.length; i++) descrip[i] = (String)(rdataSetv.elementAt(i));
    toReturn.setDescription(descrip);
    return toReturn;
  }
  public DataSet groupGraphData(DataSet originalData, int groupBy, String whatInGraph){
    // sort the data.
    originalData.sortAscending();
    // Groups are compacted in place at the front of originalData, which is sorted and overwritten;
    // the write index currentGroupIndexLocation-1 never passes i, so no unread entry is lost.
    long currentGroup = -1;
    int currentGroupIndexLocation = 0;
    Number groupValue = null;
    long numInGroup = 0;
    // 'n': count of transactions, 'p': average amount, 'a': summed amount
    int outdataType;
    if (whatInGraph.equals("Number of Transactions"))
      outdataType = 'n';
    else if (whatInGraph.equals("Amount per Transaction"))
      outdataType = 'p';
    else
      outdataType = 'a';
    boolean isNewGroup;
    long groupDivision = 0;
    // Each value gets a key, and a key that differs from the previous one opens a new group, so
    // grouping relies on the sort placing equal keys next to each other. NONE counts 1, 2, 3 and
    // so on, so every key differs; ALL keeps key 0, so only the first value opens a group.
    for (int i = 0; i < originalData.getNumValues(); i++){
      isNewGroup = false;
      // DAY keys on the exact timestamp, so only values with identical times share a group.
      if (groupBy == DAY) groupDivision = originalData.xvalues[i].longValue();
      else if (groupBy == NONE) groupDivision += 1;
      else if (groupBy == ALL) ; // all values in one group
      else if (groupBy == WEEK){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(originalData.xvalues[i].longValue()));
        // Week key: the week's own year times 53 plus the week of year, e.g. week 10 of 2000 gives
        // 53*2000+10 = 106010; a late-December week 1 counts in the next year.
        groupDivision = 53 * c.getWeekYear() + c.get(Calendar.WEEK_OF_YEAR);
      } else if (groupBy == MONTH){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(originalData.xvalues[i].longValue()));
        // Months run 0-11, so 13 per year keeps keys apart: in year 2000 January gives 26000,
        // December 26011 and the next January 26013.
        groupDivision = 13 * c.get(Calendar.YEAR) + c.get(Calendar.MONTH);
      } else if (groupBy == YEAR){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(originalData.xvalues[i].longValue()));
        groupDivision = c.get(Calendar.YEAR);
      } else {
          // An unknown groupBy returns null instead of a DataSet.
          return(null);
      }
      // The currentGroup == -1 test makes the first value always open a group.
      if (groupDivision != currentGroup || currentGroup == -1){
        isNewGroup = true;
        currentGroup = groupDivision;
        currentGroupIndexLocation++;
      }
      // The group's x ends up as the date of its last member.
      originalData.xvalues[currentGroupIndexLocation-1] = originalData.xvalues[i];
      if (outdataType == 'a'){
        if (isNewGroup) originalData.yvalues[currentGroupIndexLocation-1] = originalData.yvalues[i] ;
        else originalData.yvalues[currentGroupIndexLocation-1] =
          new Currency(originalData.yvalues[currentGroupIndexLocation-1].longValue() +
                       originalData.yvalues[i].longValue() );
      } else if (outdataType == 'p'){
        // The average is recomputed from the running sum and count at each member and truncated
        // toward zero, so 1000 and 1501 give 2501/2 = 1250.
        if (isNewGroup) {groupValue = new Currency(0); numInGroup = 0;}
        groupValue = new Currency(groupValue.longValue() +
          originalData.yvalues[i].longValue());
        numInGroup++;
        originalData.yvalues[currentGroupIndexLocation-1] =
          new Currency((long)(groupValue.doubleValue()/numInGroup));
      } else if (outdataType == 'n'){
        if (isNewGroup) numInGroup = 0;
        numInGroup++;
        // For counts, y becomes a Long rather than a Currency, matching INT_TYPE below.
        originalData.yvalues[currentGroupIndexLocation-1] = new Long(numInGroup);
      }
    } // for
    int datatype = DataSet.CURRENCY_TYPE;
    if (outdataType == 'n') datatype = DataSet.INT_TYPE;
    else datatype = DataSet.CURRENCY_TYPE;
    // Only the first currentGroupIndexLocation slots are copied; empty input gives zero points.
    DataSet toReturn = new DataSet(originalData.getName(),
      currentGroupIndexLocation, DataSet.DATE_TYPE, datatype);
    for (int i = 0; i < currentGroupIndexLocation; i++){
      toReturn.xvalues[i] = originalData.xvalues[i];
      toReturn.yvalues[i] = originalData.yvalues[i];
    }
    return toReturn;
  }
  public synchronized DataSet getRunningBalanceDataSet(){
    // Sized by registerData.size(), which must equal the number of transactions the enumeration
    // yields.
    DataSet toReturn = new DataSet("Temporary Set", registerData.size(), DataSet.DATE_TYPE, DataSet.CURRENCY_TYPE);
    int i = 0;
    Transaction T ;
    for (Enumeration enu = registerData.getTransactions(); enu.hasMoreElements(); ){
      T = (RegisterTransaction)enu.nextElement();
      toReturn.xvalues[i] = new Long(T.date.getTime());
      // y holds the id, so each transaction is found again after the sort by date
      toReturn.yvalues[i] = new Long(T.id);
      i++;
    }
    // Sort the data in the graph
    toReturn.sortAscending();
    // Count the number of dates for this data.
    int numberOfDates = 0;
    long oldDate = -1;
    // Distinct dates are counted after the sort, since equal dates are then next to each other;
    // this sizes the result at one point per date.
    for (i = 0; i < toReturn.getNumValues(); i++){
      if (toReturn.xvalues[i].longValue()!= oldDate){
        oldDate = toReturn.xvalues[i].longValue();
        numberOfDates++;
      }
    }
    Currency currentRunningTotal = new Currency(0);
    DataSet runningBalances = new DataSet("Running Balance", numberOfDates, DataSet.DATE_TYPE, DataSet.CURRENCY_TYPE);
    int currentlySetIndex = -1;
    long lastDate = -1;
                RegisterTransaction upper;
    // Every slot gets a zero first, so none is left null.
    for (int j = 0; j < runningBalances.getNumValues(); j++){
      runningBalances.yvalues[j] = new Currency(0);
    }
    // One point per date: the balance after that date's last transaction.
    for (int j = 0; j < toReturn.getNumValues(); j++){
      // The id is looked up again, so ids must be unique, and a new date moves to the next slot.
      // For example, +100 and -40 on one date and -10 on a later date give the points 60 and 50.
      upper = registerData.getItemByID(toReturn.yvalues[j].intValue());
      if (upper.date.getTime() != lastDate) {
        currentlySetIndex++;
        lastDate = upper.date.getTime();
      }
      currentRunningTotal = new Currency(currentRunningTotal.longValue() + upper.amount.longValue());
      runningBalances.xvalues[currentlySetIndex] = new Long(upper.date.getTime());
      runningBalances.yvalues[currentlySetIndex] = currentRunningTotal;
    }
    return runningBalances;
  }
    /**
     * These match the names groupGraphData tests; "Amount" falls to its summing case.
     */
    public String[] getPossibleGraphValues(){
    return new String[] {"Amount", "Number of Transactions", "Amount per Transaction"};
  }

  /**
   * Sorts a new Vector of the transactions and leaves registerData's order unchanged; an empty
   * register gives right = -1 and no work.
   */
  public synchronized Vector sortAscending(int column){
    Vector v = new Vector(registerData.size());
    for (Enumeration e = registerData.getTransactions(); e.hasMoreElements(); ){
      v.addElement(e.nextElement());
    }
    quicksortAscending(column, 0, v.size() - 1, v);
    return v;
  }
  private void quicksortAscending(int column, int left, int right, Vector v){
    if (left < right){
      int index = partitionAscending(column, left, right, v);
      quicksortAscending(column, left, index - 1, v);
      // Recurses on [left, index-1] and [index, right], where index is the first slot of the upper
      // part after partitioning.
      quicksortAscending(column, index, right, v);
    }
  }

  private int partitionAscending(int column, int left, int right, Vector v){
    // The pivot is the middle element's value; both scans stop on elements equal to it, and those
    // are swapped, so runs of equal keys still get split.
    RegisterTransaction pivot = (RegisterTransaction)v.elementAt((left + right) / 2);
    RegisterTransaction temp;   
    while(left <= right){
      // CHECK_NUMBER, DESCRIPTION and CATEGORY compare text, so "100" sorts before "99", and the
      // first two call compareTo on the field, which must not be null. STATUS compares char codes,
      // so ' ' comes before 'X', which comes before 'x'.
      if (column == DATE){
        while(((RegisterTransaction)v.elementAt(left)).date.getTime() < pivot.date.getTime()) left++;
      } else if (column == DATE2){
        while(((RegisterTransaction)v.elementAt(left)).date2.getTime() < pivot.date2.getTime()) left++;
      }else if (column == CHECK_NUMBER){
        while(((RegisterTransaction)v.elementAt(left)).checkNum.compareTo(pivot.checkNum) < 0) left++;
      } else if (column == DESCRIPTION){
        while(((RegisterTransaction)v.elementAt(left)).description.compareTo(pivot.description) < 0) left++;
      } else if (column == CATEGORY){
        while(((RegisterTransaction)v.elementAt(left)).category.toString().compareTo(pivot.category.toString()) < 0) left++;
      } else if (column == STATUS){
        while(((RegisterTransaction)v.elementAt(left)).cleared < pivot.cleared) left++;
      } else {
        while(((RegisterTransaction)v.elementAt(left)).amount.getValue() < pivot.amount.getValue()) left++;
      }
        
      if (column == DATE){
        while(((RegisterTransaction)v.elementAt(right)).date.getTime() > pivot.date.getTime()) right--;
      } else if (column == DATE2){
        while(((RegisterTransaction)v.elementAt(right)).date2.getTime() > pivot.date2.getTime()) right--;
      } else if (column == CHECK_NUMBER){
        while(((RegisterTransaction)v.elementAt(right)).checkNum.compareTo(pivot.checkNum) > 0) right--;
      } else if (column == DESCRIPTION){
        while(((RegisterTransaction)v.elementAt(right)).description.compareTo(pivot.description) > 0) right--;
      } else if (column == CATEGORY){
        while(((RegisterTransaction)v.elementAt(right)).category.toString().compareTo(pivot.category.toString()) > 0) right--;
      } else if (column == STATUS){
        while(((RegisterTransaction)v.elementAt(right)).cleared > pivot.cleared) right--;
      } else {
        while(((RegisterTransaction)v.elementAt(right)).amount.getValue() > pivot.amount.getValue()) right--;
      }

      // Swaps, then steps both bounds; the loop ends once the bounds cross, and left is returned
      // as the split point.
      if (left <= right){
        temp = (RegisterTransaction)v.elementAt(left);
        v.setElementAt(v.elementAt(right), left);
        v.setElementAt(temp, right);
        left++;
        right--;
      }
    }
    return left;
  }
  /**
   * Returns the formatter shared through Common, not a copy.
   */
  public SimpleDateFormat getDefaultDateFormat(){
    return Common.dateFormatter;
  }

}
