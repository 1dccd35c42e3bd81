package obvarex.p2pipcam.calendar;

import java.util.Calendar;

/**
 * Weekday names for the calendar header (CalendarActivity fills them from the strings) and the
 * weekday shown in each header column.
 */
public class DayStyle {

	public static String[] vecStrWeekDayNames = new String[7];

	/** The Calendar.DAY_OF_WEEK of grid column iCol when the week starts on iFirstDayOfWeek. */
	public static int getWeekDay(int iCol, int iFirstDayOfWeek) {
		int iWeekDay = iFirstDayOfWeek + iCol;
		if (iWeekDay > Calendar.SATURDAY)
			iWeekDay -= 7;
		return iWeekDay;
	}
}
