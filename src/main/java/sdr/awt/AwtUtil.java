/*
 * Builds GridBagConstraints from positional values; the shorter getConstraints adds a CENTER
 * anchor and delegates, and the two fill flags select one fill constant.
 */
package sdr.awt;

import java.awt.GridBagConstraints;

/**
 * Small helpers for building AWT layouts.
 */
public class AwtUtil {

	/**
	 * Constraints for a GridBagLayout cell; the fill flags say in which directions the component
	 * grows.
	 */
	public static GridBagConstraints getConstraints(int gridx, int gridy, double weightx, double weighty,
			int gridwidth, int gridheight, boolean fillHorizontal, boolean fillVertical) {
		return getConstraints(gridx, gridy, weightx, weighty, gridwidth, gridheight,
				fillHorizontal, fillVertical, GridBagConstraints.CENTER);
	}

	public static GridBagConstraints getConstraints(int gridx, int gridy, double weightx, double weighty,
			int gridwidth, int gridheight, boolean fillHorizontal, boolean fillVertical, int anchor) {
		// A new object is made on each call, so a caller can change the result without touching
		// any other cell's constraints.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = gridx;
		c.gridy = gridy;
		c.weightx = weightx;
		c.weighty = weighty;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.anchor = anchor;
		// Both flags give BOTH, one flag gives HORIZONTAL or VERTICAL, and neither gives NONE; for
		// example true, false yields HORIZONTAL.
		if (fillHorizontal && fillVertical)
			c.fill = GridBagConstraints.BOTH;
		else if (fillHorizontal)
			c.fill = GridBagConstraints.HORIZONTAL;
		else if (fillVertical)
			c.fill = GridBagConstraints.VERTICAL;
		else
			c.fill = GridBagConstraints.NONE;
		return c;
	}
}
