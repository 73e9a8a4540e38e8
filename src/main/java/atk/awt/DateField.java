package atk.awt;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A TextField that holds a date in the given format. Typing '+' or '-' in an editable field
 * spins the date one day forward or back.
 */
public class DateField extends TextField {

	private SimpleDateFormat format;

	public DateField(SimpleDateFormat format) {
		this(format, 0);
	}

	public DateField(SimpleDateFormat format, int columns) {
		super(columns);
		this.format = format;
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (c == '+' || c == '-') {
					e.consume();
					spin(c == '+' ? 1 : -1);
				}
			}
		});
	}

	public void setDate(Date date) {
		setText(format.format(date));
	}

	/**
	 * The date in the field, or null when the text is not a date in the field's format.
	 */
	public Date getDate() {
		try {
			return format.parse(getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private void spin(int days) {
		Date date = getDate();
		if (!isEditable() || date == null)
			return;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		setDate(cal.getTime());
	}
}
