/*
 * Checks in the background whether a newer release of a product is published on a web server, and
 * reports the answer through a VersionVerifierCallback. The constructor starts the thread only
 * when hostname, product name and callback are all non-null; otherwise nothing runs and no
 * callback is made. run fetches and parses the version record, and the callbacks run on this
 * worker thread.
 */
package sdr.util;

import atk.util.HTTPCommunicator;
import atk.util.StreamTable;
import atk.util.StreamVector;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class VersionVerifier extends Thread  {
	String[] newFeatures = new String[0];
	String message = "";
	double newVersion;
	double thisVersion;
	private String hostname;
	private String productName;
	private VersionVerifierCallback callback;
	
	public VersionVerifier(final String _hostname, final String _productName, final VersionVerifierCallback _callback, final double _thisVersion) {
		hostname = _hostname;
		thisVersion = _thisVersion;
		productName = _productName;
		callback = _callback;
		if (hostname != null && productName != null && callback != null) {
			start();
		}
	}

	public void run() {		
		try {
			// Plain HTTP on port 80, with the product name URL-encoded into the path.
			final String resource = HTTPCommunicator.getPageForRef(hostname, 80, "/products/versions/" + URLEncoder.encode(productName));
			final StreamTable versionsHT = new StreamTable();
			versionsHT.readFrom(resource);
			newVersion = (new Double((String)versionsHT.get("current_version"))).doubleValue();
			// Versions are compared as doubles, so "2.0" and "2" count as equal.
			if (newVersion <= thisVersion) {
				callback.userHasCurrentVersion();
			}
			else {
				final String updateMessage = (String)versionsHT.get("message");
				final String description = (String)versionsHT.get("version_description");
				final Vector nf = (StreamVector)versionsHT.get("new_features");
				newFeatures = new String[nf.size()];
				int idx = 0;
				for (Enumeration en = nf.elements(); en.hasMoreElements();) {
					newFeatures[idx++] = String.valueOf(en.nextElement());
				}
				callback.userHasOldVersion(updateMessage, description, newFeatures);
			}
		}
		catch(Exception e) {
			// Failures, including a missing or non-numeric current_version, arrive as the
			// exception's text.
			callback.errorCheckingVersion(e.toString());
		} 
	}
}
