/*
 * Shows a scrollable multi-column AWT table whose cells are stored column by column, one Vector
 * per column, so a row is the same index in every column Vector. Each mutator changes the Vectors,
 * then calls repaint and compscroll to keep the scrollbar in step. Drawing goes to an offscreen
 * image that paint creates once the size and font are known; until then fnm is null, and
 * compscroll and update do nothing. A press in the header picks a column border that mouseDrag
 * then moves, turning pixel positions back into width fractions. A press on a row selects it and
 * reports a single or double click to the callback, or posts an action event to the parent when
 * there is none.
 */
package sdr.awt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public class SuperTable extends Panel {

public static final int ALIGN_RIGHT = 1;
public static final int ALIGN_LEFT = 2;
public static final int ALIGN_CENTER = 3;


	boolean colResizeEnabled = true;

	SuperTableCallback callback;
	String title[];
	/**
	 * Pixel x of each column's left edge, plus one last entry holding the right edge of the table,
	 * so column a spans cpos[a] to cpos[a + 1].
	 */
	int cpos[];
	int calign[];
	float cwidth[];      // fractions of the table width
	Vector list[];       // Vectors populated with entries
	Scrollbar sb;
	/**
	 * Drawing area size, with the insets and the scrollbar width taken out.
	 */
	int width, height;
	Insets in;
	/**
	 * th is the header height, set in paint to the font height plus 4.
	 */
	int sbwidth, th;
	/**
	 * Offscreen buffer; setting it to null makes the next paint build a new one at the current
	 * size.
	 */
	Image bim;
	Graphics bg;
	FontMetrics fnm;
	/**
	 * Index of the column border being dragged, where border a lies between columns a - 1 and a;
	 * -1 means no drag.
	 */
	int coldrag = -1;
	int sel = -1;
	/**
	 * Index of the first row shown under the header.
	 */
	int top;
	/**
	 * Event time of the last press that did not count as a double click.
	 */
	long last;
	private boolean shade = false;

	public SuperTable(String[] ititle) {
		super();
		title = new String[ititle.length];
		for (int a = 0; a < ititle.length; a++)
			title[a] = ititle[a];
		list = new Vector[ititle.length];
		for (int a = 0; a < ititle.length; a++)
			list[a] = new Vector();
		calign = new int[ititle.length];
		for (int a = 0; a < ititle.length; a++)
			calign[a] = ALIGN_LEFT;
		cwidth = new float[ititle.length];
		// Columns start at equal shares; with 4 titles each gets 0.25.
		for (int a = 0; a < ititle.length; a++)
			cwidth[a] = 1.0f / ititle.length;
		// Filled by respace once the size is known.
		cpos = new int[ititle.length + 1];

		// No layout manager, because reshape places the scrollbar by hand.
		setLayout(null);
		sb = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 0);
		add(sb);
	}
	
	public SuperTable(String title[], 
				SuperTableCallback callback) {
		this(title);
		this.callback = callback;
	}
	
	public void setShading(boolean shade) {
		this.shade = shade;
		repaint();
	}

	/**
	 * value needs at least one entry per column; any extra entries are ignored.
	 */
	public void addItem(String[] value) {
		for (int a = 0; a < title.length; a++)
			list[a].addElement(value[a]);
		repaint();
		compscroll();
	}
	
	public void insertItem(String[] value, int indice) {
		for (int a = 0; a < title.length; a++)
			list[a].insertElementAt(value[a], indice);
		repaint();
		compscroll();
	}

	public void replaceItem(String[] value, int indice) {
		for (int a = 0; a < title.length; a++)
			list[a].setElementAt(value[a], indice);
		repaint();
		compscroll();
	}

	public void addItems(String[][] values) {
		for (int x = 0; x < values.length; x++)
			for (int a = 0; a < title.length; a++)
				list[a].addElement(values[x][a]);
		repaint();
		compscroll();
	}

	public String[] getItem(int index) {
		String ritems[] = new String[title.length];
		for (int a = 0; a < title.length; a++)
			ritems[a] = (String) list[a].elementAt(index);
		return ritems;
	}
	
	public int selected() {
		return sel;
	}

	public void deselect(int items) {
		if (sel == items) {
			sel = -1;
			repaint();
		}
	}

	/**
	 * Indexes outside the current rows are ignored without error.
	 */
	public void selectItem(int items) {
		if (items < list[0].size() && items >= 0) {
			sel = items;
			makeVisible(sel);
		}
	}

	public int getItemCount() {
		return list[0].size();
	}

	/**
	 * Without a buffer the row goes to the top, limited to the last row; otherwise it scrolls only
	 * when the row is off screen, leaving it as the bottom row, e.g. top 0, 10 rows, item 15 gives
	 * top 6.
	 */
	public void makeVisible(int items) {
		if (bim == null)
			top = Math.min(items, list[0].size() - 1);
		else if (!(items >= top && items <= top + rows() - 1))
			top = Math.max(items - rows() + 1, 0);

		repaint();
		compscroll();
	}

	public void deleteItem(int items) {
		for (int a = 0; a < title.length; a++)
			list[a].removeElementAt(items);

		if (items == sel)
			sel = -1;
		// rows below the deleted one move up, so a selection there moves with its row
		else if (items < sel)
			sel--;

		repaint();
		compscroll();
	}

	public void clear() {
		for (int a = 0; a < title.length; a++)
			list[a].removeAllElements();
		sel = -1;
		// an empty table starts from its first row again
		top = 0;
		repaint();
		// Resets the scrollbar directly, because compscroll does nothing before the first paint.
		sb.setValues(0, 1, 0, 0);
	}

	public void setAlignments(int[] dalign) {
		for (int a = 0; a < title.length; a++)
			calign[a] = dalign[a];
		respace();
		repaint();
	}

	public void setWidths(float[] dwidth) {
		for (int a = 0; a < title.length; a++)
			cwidth[a] = dwidth[a];
		respace();
		repaint();
	}

	/**
	 * Layout is redone only when the size changes; afterwards the buffer is dropped so paint
	 * recreates it at the new size.
	 */
	public void reshape(int x, int y, int w, int h) {

		if (w != width + sbwidth || h != height) {
			in = insets();
			sbwidth = sb.minimumSize().width;
			width = w - sbwidth - (in.left + in.right);
			height = h - (in.top + in.bottom);
			sb.reshape(width + in.left, in.top, sbwidth, height);
			respace();
			bim = null;
			repaint();
			compscroll();
		}

		super.reshape(x, y, w, h);

	}

	/**
	 * Turns width fractions into pixel edges; the last edge is forced to width so rounding leaves
	 * no gap, e.g. width 300 with three thirds gives 0, 100, 200, 300.
	 */
	void respace() {
		cpos[0] = 0;
		for (int a = 0; a < title.length; a++) {
			cpos[a + 1] = cpos[a] + (int) ((width + 2) * cwidth[a]);
		}
		cpos[title.length] = width;
	}

	public void paint(Graphics g) {

		super.paint(g);

		if (bim == null) {
			bim = createImage(width, height);
			bg = bim.getGraphics();
			Font f = new Font("timesRoman", Font.PLAIN, 12);
			bg.setFont(f);
			fnm = bg.getFontMetrics();
			th = fnm.getHeight() + 4;
			
			render();
			compscroll();
		}

		g.drawImage(bim, in.left, in.top, this);
	}
	
	/**
	 * Skips the default background clear: it rebuilds the buffer and copies it, but only once the
	 * font metrics exist.
	 */
	public void update(Graphics g) {
		if (fnm != null) {
			render();
			paint(g);
		}
	}

	void render() {

		Color bc;
		int rh = fnm.getHeight();
		int des = fnm.getDescent();
		int ht = fnm.getAscent();
		int vr = rows();
		// Last visible row index, limited to the last stored row.
		int btm = Math.min(top +vr - 1, list[0].size() - 1);

		// Wipe background

		bg.setColor(Color.lightGray);
		bg.fillRect(0, 0, width, th);

		bg.setColor(Color.white);
		bg.fillRect(0, th, width, height - th);

		// Shade every other row, then highlight the selected row

		if (shade) {
			for (int a = top; a < top + vr; a++) {
				// Parity uses the absolute row index, so stripes stay with their rows while
				// scrolling.
				if (a % 2 == 0) {
					bg.setColor(Color.cyan.brighter());
					bg.fillRect(0, th + (a - top) * rh, width, rh);
				}
			}
		}
		if (sel >= top && sel <= btm) {
			bg.setColor(Color.lightGray);
			bg.fillRect(0, th + (sel - top) * rh, width, rh);
		}

		// Draw Column Content

		for (int a = 0; a < title.length; a++) {
			int x = cpos[a];
			bc = Color.white;
			// One pixel of the column is left for its right border line.
			int w = cpos[a + 1] - x - 1;

			bg.setColor(bc);
			// Raised bevel: white top and left edges, black bottom and right edges.
			bg.drawLine(x, 0, x + w, 0);
			bg.drawLine(x, 1, x + w - 1, 1);
			bg.drawLine(x, 0, x, th - 1);
			bg.drawLine(x + 1, 0, x + 1, th - 2);
			bg.setColor(Color.black);
			bg.drawLine(x, th - 1, x + w, th - 1);
			bg.drawLine(x, th - 2, x + w - 1, th - 2);
			bg.drawLine(x + w, th - 1, x + w, 0);
			bg.drawLine(x + w - 1, th - 1, x + w - 1, 1);

			int sw = fnm.stringWidth(title[a]);
			// Clips the title to the inside of the bevel so long titles are cut, not drawn over
			// the next column.
			bg.setClip(x + 2, 2, w - 4, th - 2);
			bg.drawString(title[a], x + (w - sw) / 2, th - des - 2);
			bg.setClip(0, 0, width, height);

			bg.setColor(Color.lightGray);
			bg.drawLine(x + w - 1, th, x + w - 1, height);
			bg.setColor(Color.black);
			bg.drawLine(x + w, th, x + w, height);

			for (int b = top; b <= btm; b++) {
				String sf = (String) list[a].elementAt(b);
				// Each cell is clipped to its column, starting one descent above the row so
				// descenders from the row above are kept.
				bg.setClip(x, th + (b - top) * rh - des, w - 1,
					rh + des);

				if (calign[a] == SuperTable.ALIGN_RIGHT) {
					int twidth = fnm.stringWidth(sf);
					// The baseline sits one descent above the row's bottom; for row top that is th
					// + rh - des.
					bg.drawString(sf, x + w - twidth - 1, th +
						(b + 1 - top) * rh - des);
				} else
				if (calign[a] == SuperTable.ALIGN_CENTER) {
					int twidth = fnm.stringWidth(sf);
					bg.drawString(sf, x + w / 2 -
						twidth / 2 - 1, th +
						(b + 1 - top) * rh - des);
				} else
					bg.drawString(sf, x + 1, th +
						(b + 1 - top) * rh - des);
			}

			bg.setClip(0, 0, width, height);
		}
	}

	/**
	 * Coordinates are shifted by the insets to match the buffer.
	 */
	public boolean mouseDown(Event evt, int x, int y) {
		x -= in.left;
		y -= in.top;

		coldrag = -1;

		if (y < th) {
			if (colResizeEnabled) {
				// A border within 2 pixels of the press is picked; the outer edges are never
				// picked, and if two are close the later one wins.
				for (int a = 1; a < title.length; a++)
					if (Math.abs(cpos[a] - x) < 3)
						coldrag = a;
			}
		} else {
			int rh = fnm.getHeight();
			// E.g. th 20, rh 15, y 50 gives (50 - 20) / 15 = 2 rows below top.
			int itm = (y - th) / rh + top;
			if (itm < list[0].size()) {
				boolean dbl = false;
				// A second press on the already selected row within 1000 ms of last counts as
				// double; last is not updated then, so further fast presses are also doubles.
				if (evt.when - last < 1000 && sel == itm)
					dbl = true;
				else
					last = evt.when;
				sel = itm;
				repaint();
				if (callback != null) {
					if (dbl)
						callback.doubleClick(this, itm);
					else
						callback.singleClick(this, itm);
				} else {
					// With no callback the parent gets an ACTION_EVENT whose argument is "Double"
					// or "Single".
					getParent().postEvent(
						new Event(this,
						Event.ACTION_EVENT,
						dbl ? "Double" : "Single"));
				}
			}
		}

		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y) {
		if (colResizeEnabled) {
			x -= in.left;
			y -= in.top;

			if (coldrag != -1) {
				// The border stays more than 3 pixels from its neighbours, and only the two
				// columns beside it get new fractions: width 300, edges 0, 100, 200, dragging
				// border 1 to 150 gives 0.5 and about 0.167.
				if (x > cpos[coldrag - 1] + 3 &&
					x < cpos[coldrag + 1] - 3) {

					cpos[coldrag] = x;
					cwidth[coldrag - 1] = (cpos[coldrag] -
					cpos[coldrag - 1]) / (float) width;
					cwidth[coldrag] = (cpos[coldrag + 1] -
					cpos[coldrag]) / (float) width;

					repaint();
				}
			}
		}

		return true;
	}

	public boolean handleEvent(Event evt) {

		if (evt.target == sb) {
			// Any scrollbar event sets top to the scrollbar value before passing the event on.
			top = sb.getValue();
			compscroll();
			repaint();
		}

		return super.handleEvent(evt);
	}

	private void compscroll() {

		if (fnm == null)
			return;

		int vr = rows();
		int t = list[0].size();
		// The visible amount is kept at least 1, and the maximum is the row count.
		sb.setValues(top, vr == 0 ? 1 : vr, 0, t < 0 ? 0 : t);
	}

	private int rows() {
		// Rows that fit below the header, e.g. height 200 with font height 15 gives 13 - 1 = 12,
		// never more than the stored rows.
		return Math.min(height / fnm.getHeight() - 1, list[0].size());
	}
}
