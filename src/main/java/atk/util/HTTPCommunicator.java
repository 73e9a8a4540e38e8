package atk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pages over HTTP.
 */
public class HTTPCommunicator {

	/**
	 * GETs path from host:port and returns the body; throws when the connection fails or the
	 * status is not 2xx.
	 */
	public static String getPageForRef(String host, int port, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)new URL("http", host, port, path).openConnection();
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status > 299)
				throw new IOException("HTTP " + status + " for http://" + host + ":" + port + path);
			InputStream in = conn.getInputStream();
			try {
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
