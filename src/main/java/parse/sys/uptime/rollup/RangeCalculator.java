package parse.sys.uptime.rollup;

import java.util.Calendar;

/** The <code>RangeCalculator</code> class converts a time to its date parts
* and date parts to the time range {from, to} they cover, in the local time zone.
*/
public class RangeCalculator {

	/** {hour of day (0-23), day of month, week of year, month (1-12), year, day of week, day of year} */
	public static int[] convertDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return new int[]{cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.WEEK_OF_YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.DAY_OF_YEAR)};
	}

	public static long[] getMonthRange(int year, int month) {
		Calendar cal = startOfYear(year);
		cal.set(Calendar.MONTH, month - 1);
		return getRange(cal, Calendar.MONTH);
	}

	public static long[] getWeekRange(int year, int weekOfYear) {
		Calendar cal = startOfYear(year);
		cal.set(Calendar.WEEK_OF_YEAR, weekOfYear);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		return getRange(cal, Calendar.WEEK_OF_YEAR);
	}

	public static long[] getDayRange(int year, int dayOfYear) {
		Calendar cal = startOfYear(year);
		cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
		return getRange(cal, Calendar.DAY_OF_YEAR);
	}

	public static long[] getHourRange(int year, int dayOfYear, int hourOfDay) {
		Calendar cal = startOfYear(year);
		cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		return getRange(cal, Calendar.HOUR_OF_DAY);
	}

	/** the number of days in the month of that time */
	public static int getMaxDayCount(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static Calendar startOfYear(int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		return cal;
	}

	private static long[] getRange(Calendar cal, int field) {
		long from = cal.getTimeInMillis();
		cal.add(field, 1);
		return new long[]{from, cal.getTimeInMillis()};
	}
}
