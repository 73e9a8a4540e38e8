package sdr.apps.moneydance;

/**
 * A monitor for status.
 */

public interface StatusMonitor {

  /**
   * The setStatus functions can be used for most updates.
   * An example use would be when reading in large amounts
   * of data, you might call setStatus(0.1) when you've
   * processed 10% of the data.
   */
  public void setStatus(double percentComplete);

  /**
   * Use this if you have a job you are performing, but can't
   * accurately measure how much is left.  Just call this when 
   * you start the job and then call clearStatus() when you're
   * done.
   */
  public void setProcessing();

  /**
   * Call this to clear whatever status you posted.
   */
  public void clearStatus();

  /**
   * Use the following to display a status message
   */
  public void setStatusString(String message);


}
