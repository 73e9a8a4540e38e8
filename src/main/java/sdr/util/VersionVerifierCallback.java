/*
 * Receives the outcome of a VersionVerifier check, called on the verifier's own thread.
 */
package sdr.util;

public interface VersionVerifierCallback {
	public void userHasOldVersion(String message, String description, String[] newFeatures);
	public void userHasCurrentVersion();
	public void errorCheckingVersion(String error);
}
