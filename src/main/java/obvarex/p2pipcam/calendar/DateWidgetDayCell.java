/*
 * Draws one calendar day as a custom View. setData stores the day, the flags and whether the day
 * has recordings. onDraw picks the background from those flags, adds the record dot and centres
 * the day number. setData does not redraw, so the grid must invalidate the cell after filling it,
 * while setSelected redraws by itself.
 */
package obvarex.p2pipcam.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * One day of the calendar grid: its number, today / holiday / selected backgrounds, and a mark
 * when the camera has recordings on that day. A tap reports the cell to the OnItemClick.
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	/**
	 * One Calendar reused for the life of the cell and refilled by each setData; getDate hands out
	 * this same object, not a copy.
	 */
	private Calendar date = Calendar.getInstance();
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bToday = false;
	private boolean bHoliday = false;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean hasRecord = false;
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null)
					itemClick.OnClick(DateWidgetDayCell.this);
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** month and activeMonth are 0-based (Calendar.MONTH). */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday,
			boolean bHoliday, int iActiveMonth, boolean hasRecord) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		// clear() drops the current time of day that Calendar.getInstance() filled in, so getDate
		// holds midnight of the set day.
		this.date.clear();
		this.date.set(iYear, iMonth, iDay);
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		// Compares only the month number, not the year, against the grid's shown month.
		this.bIsActiveMonth = (iDateMonth == iActiveMonth);
		this.hasRecord = hasRecord;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean hasRecord() {
		return hasRecord;
	}

	@Override
	public void setSelected(boolean bSelected) {
		// Redraws only on a real change, so repeated calls with the same value cost nothing.
		if (this.bSelected != bSelected) {
			this.bSelected = bSelected;
			invalidate();
		}
	}

	@Override
	public boolean isSelected() {
		return bSelected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The later checks win: selected beats today, which beats holiday. For example, a day that
		// is both today and selected is drawn with special_Reminder.
		int bg = CalendarActivity.Calendar_DayBgColor;
		if (bHoliday)
			bg = CalendarActivity.isHoliday_BgColor;
		if (bToday)
			bg = CalendarActivity.isToday_BgColor;
		if (bSelected)
			bg = CalendarActivity.special_Reminder;
		canvas.drawColor(bg);

		pt.setAntiAlias(true);
		if (hasRecord) {
			// the mark: a dot under the number
			pt.setColor(bSelected ? CalendarActivity.Calendar_DayBgColor
					: CalendarActivity.common_Reminder);
			// The dot sits at 80% of the height, with a radius of at least 3 px. At height 48 the
			// radius is 48/12 = 4; at height 24 it would be 2, so it is raised to 3.
			canvas.drawCircle(getWidth() / 2f, getHeight() * 0.8f,
					Math.max(3, getHeight() / 12f), pt);
		}
		pt.setTextSize(getHeight() / 3f);
		pt.setFakeBoldText(hasRecord);
		pt.setColor(bIsActiveMonth ? CalendarActivity.isPresentMonth_FontColor
				: CalendarActivity.unPresentMonth_FontColor);
		String s = String.valueOf(iDateDay);
		// Centres the text across the width. The baseline is half the height plus a third of the
		// text size: at height 60 the text size is 20 and the baseline is 30 + 6.67 = 36.67.
		canvas.drawText(s, (getWidth() - pt.measureText(s)) / 2,
				getHeight() / 2f + pt.getTextSize() / 3, pt);
	}
}
