package sdr.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Status bar component: fills a share of its width for the fraction done, or shows a moving
 * block while work of unknown length is processing.
 */
public class ProgressBar extends Canvas implements Runnable {

	private double progress = 0.0;
	private boolean processing = false;
	private int offset = 0;
	private Thread animator;

	public Dimension getPreferredSize() {
		return new Dimension(100, 16);
	}

	/**
	 * Turns the busy indication on or off.
	 */
	public synchronized void setProcessingStatus(boolean status) {
		processing = status;
		if (processing && animator == null) {
			animator = new Thread(this);
			animator.setDaemon(true);
			animator.start();
		}
		repaint();
	}

	/**
	 * Shows the fraction done, 0 to 1; 0 clears the bar, busy indication included.
	 */
	public synchronized void setProgressStatus(double status) {
		progress = Math.max(0.0, Math.min(1.0, status));
		if (progress == 0.0)
			processing = false;
		repaint();
	}

	public void run() {
		while (true) {
			synchronized (this) {
				if (!processing) {
					animator = null;
					repaint();
					return;
				}
				offset = (offset + 5) % Math.max(1, getSize().width);
			}
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.blue);
		if (processing) {
			int block = Math.max(1, size.width / 5);
			g.fillRect(offset, 1, block, size.height - 2);
		}
		else if (progress > 0.0) {
			g.fillRect(0, 1, (int)(size.width * progress), size.height - 2);
		}
		g.setColor(Color.gray);
		g.drawRect(0, 0, size.width - 1, size.height - 1);
	}
}
