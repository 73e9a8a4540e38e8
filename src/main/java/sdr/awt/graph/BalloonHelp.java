/*
 * Draws a tooltip-style balloon of text lines near a point when that point falls inside a target
 * polygon. handleMouseInside tests the point and calls drawBalloon, which outlines the target in
 * XOR mode, sizes the balloon from the font metrics, pulls it back inside the canvas size, then
 * draws the shadow, body, border and text. The Rectangle constructors convert their area with
 * rectangleToPolygon.
 */
package sdr.awt.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class BalloonHelp {

	public final static int SQUARED = 0;
	public final static int ROUNDED = 1;

    /**
     * Corners go top-left, top-right, bottom-right, bottom-left.
     */
    public static Polygon rectangleToPolygon(Rectangle r) {
        int x[] = new int[4], y[] = new int[4];
        x[0] = r.x;
        y[0] = r.y;
        
        x[1] = r.x + r.width;
        y[1] = r.y;

        x[2] = r.x + r.width;
        y[2] = r.y + r.height;

        x[3] = r.x;
        y[3] = r.y + r.height;
        
        return new Polygon(x, y, 4);
    }

    /**
     * Used when the constructor gets null text.
     */
    String[] helpText = {"No Help Specified"};
	Color bgColor = Color.yellow;
	Color fgColor = Color.black;
	boolean shadow = false;
	Polygon targetArea;
	Dimension canvasSize;


	/** Creates a new instance of BalloonHelp */
	public BalloonHelp(String[] helpText, boolean shadow,
			Polygon targetArea, Dimension canvasSize) {
		if (helpText != null) {
			this.helpText = new String[helpText.length];
			// The text is copied, so later changes to the caller's array do not show.
			System.arraycopy(helpText, 0, this.helpText, 0, helpText.length);
		}
		this.targetArea = targetArea;
		this.canvasSize = canvasSize;
		this.shadow = shadow;
	}

	public BalloonHelp(String[] helpText, 
			Polygon targetArea, Dimension canvasSize) {
		this(helpText, true, targetArea, canvasSize);
	}

	public BalloonHelp(String[] helpText, 
			Rectangle targetArea, Dimension canvasSize) {
		this(helpText, true, targetArea, canvasSize);
	}

	public BalloonHelp(String[] helpText, boolean shadow,
			Rectangle targetArea, Dimension canvasSize) {
		this(helpText, shadow, rectangleToPolygon(targetArea), canvasSize);
	}

	/**
	 * Width is the widest line, at least 10, plus 10 of padding; each line adds max ascent plus
	 * max descent plus 5.
	 */
	public Dimension getBallonSize(Graphics g) {
		int maxSize = 10;
		FontMetrics fontMetrics = g.getFontMetrics();
		for (int i = 0; i < helpText.length; i++ ) {
			int currSize = fontMetrics.stringWidth(helpText[i]);
			maxSize = Math.max(currSize, maxSize);
		}
		return new Dimension(maxSize + 10,
				helpText.length * (
					fontMetrics.getMaxAscent() +
					fontMetrics.getMaxDescent() + 5
				));
	}

	public boolean isMouseInside(Point pt) {
		return isMouseInside(pt.x, pt.y);
	}

	public boolean isMouseInside(int x, int y) {
		// With no target area no point is inside.
		if (targetArea != null) {
			return targetArea.contains(x, y);
		}
		return false;
	}

	public void handleMouseInside(Graphics g, int x, int y) {
		if (isMouseInside(x, y)) {
			drawBalloon(g, x, y);
		}
	}

    public void drawBalloon(Graphics g, int baseX, int baseY) {
		int xInit = baseX + 10;
		int yInit = baseY + 10;
		// Outline the target area in XOR mode
		g.setColor(Color.white);
		// XOR mode lets a second draw of the same outline erase it.
		g.setXORMode(Color.gray);
		g.drawPolygon(targetArea);
		// Set back painting mode
		g.setPaintMode();
		// Compute balloon size
        Dimension ballonSize = getBallonSize(g);
		// Check within bounds, otherwise back the balloon into the window limits
		if (xInit + ballonSize.width > canvasSize.width) {
			xInit = canvasSize.width - ballonSize.width;
		}
		if (yInit + ballonSize.height > canvasSize.height) {
			yInit = canvasSize.height - ballonSize.height;
		}
		if (shadow) {
			// Draw balloon shadow
			g.setColor(Color.black);
			g.fillRoundRect(xInit + 10, yInit + 10, 
				ballonSize.width, ballonSize.height, 10, 10);
		}
		// Draw balloon
		g.setColor(bgColor);
		g.fillRoundRect(xInit, yInit, 
				ballonSize.width, ballonSize.height, 10, 10);
		// Balloon Border
		g.setColor(Color.black);
		g.drawRoundRect(xInit, yInit, 
				ballonSize.width, ballonSize.height, 10, 10);
		// Write text
		g.setColor(fgColor);
		// The per-line height is recovered from the total, and each baseline sits 5 pixels above
		// its line's bottom.
		int lineOffset = (int)((float)ballonSize.height / helpText.length);
		for (int i = 0; i < helpText.length; i++) {
			g.drawString(helpText[i],
					xInit + 5, yInit + lineOffset * i + lineOffset - 5);
		}
    }
}
