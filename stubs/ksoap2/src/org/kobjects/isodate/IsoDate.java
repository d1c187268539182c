// Stands in for kobjects' IsoDate in this project's stubs/ (the library is not available here).
package org.kobjects.isodate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** ISO 8601 dates as the SOAP services send them. */
public class IsoDate {

	public static final int DATE = 1;
	public static final int TIME = 2;
	public static final int DATE_TIME = 3;

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	// yyyy-MM-dd, HH:mm[:ss[.SSS]] or both joined by T, then an optional Z or +-hh[:mm] (none: UTC)
	private static final Pattern ISO = Pattern.compile("(?:(\\d{4})-(\\d{2})-(\\d{2}))?"
			+ "(?:(?:^|T)(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?"
			+ "(Z|([+-])(\\d{2})(?::?(\\d{2}))?)?");

	private IsoDate() {
	}

	/** Throws IllegalArgumentException when text does not have the form that type names. */
	public static Date stringToDate(String text, int type) {
		Matcher m = ISO.matcher(text);
		boolean matches = m.matches();
		boolean hasDate = matches && m.group(1) != null;
		boolean hasTime = matches && m.group(4) != null;
		if (!matches || hasDate != ((type & DATE) != 0) || (hasTime && (type & TIME) == 0) || !(hasDate || hasTime))
			throw new IllegalArgumentException("not an ISO date: " + text);
		Calendar c = Calendar.getInstance(UTC);
		c.clear();
		if (hasDate)
			c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		if (hasTime) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
			if (m.group(6) != null)
				c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
			if (m.group(7) != null)
				c.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
		}
		long time = c.getTimeInMillis();
		if (m.group(9) != null) {
			int minutes = Integer.parseInt(m.group(10)) * 60 + (m.group(11) == null ? 0 : Integer.parseInt(m.group(11)));
			time -= ("-".equals(m.group(9)) ? -1 : 1) * minutes * 60000L;
		}
		return new Date(time);
	}

	/** UTC text: yyyy-MM-dd for DATE, HH:mm:ss.SSSZ for TIME, both joined by T for DATE_TIME. */
	public static String dateToString(Date date, int type) {
		String pattern = type == DATE ? "yyyy-MM-dd" : type == TIME ? "HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(UTC);
		return f.format(date);
	}
}
