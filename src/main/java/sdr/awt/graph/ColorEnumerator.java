/*
 * Hands out a fixed cycle of nine colors without end.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.util.Enumeration;

public class ColorEnumerator implements Enumeration {
	private Color[] colors = {Color.blue, Color.cyan, Color.red,
    		Color.orange, Color.magenta, Color.pink, Color.white,
    		Color.yellow, Color.gray};
	private int currColor;
    
	public boolean hasMoreElements() {
		// The cycle never ends, so callers must stop it themselves.
		return true;
	}

	public Color nextColor() {
		return (Color)nextElement();
	}

	public Object nextElement() {
		// Wraps back to the first color after the ninth.
		if (currColor >= colors.length) 
			currColor = 0;
		return colors[currColor++];
	}
}
