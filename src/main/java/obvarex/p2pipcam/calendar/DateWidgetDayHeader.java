/*
 * Draws one weekday name as a custom View. setData stores a Calendar.DAY_OF_WEEK and redraws.
 * onDraw fills the header colour and centres the name looked up in DayStyle.
 */
package obvarex.p2pipcam.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One weekday name above a column of the calendar grid.
 */
public class DateWidgetDayHeader extends View {

	private Paint pt = new Paint();
	/**
	 * Stays -1 until setData, so a header drawn earlier shows only its background.
	 */
	private int iWeekDay = -1;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/** iWeekDay is a Calendar.DAY_OF_WEEK (Sunday = 1). */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	public String getText() {
		// Sunday (1) reads index 0, so vecStrWeekDayNames must hold the names in Calendar order
		// starting with Sunday.
		return iWeekDay < 1 ? "" : DayStyle.vecStrWeekDayNames[iWeekDay - 1];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(CalendarActivity.Calendar_WeekBgColor);
		pt.setAntiAlias(true);
		pt.setTextSize(getHeight() / 3f);
		pt.setColor(CalendarActivity.Calendar_WeekFontColor);
		String s = getText();
		// Uses the same centring as the day cells, so the names line up over the numbers.
		canvas.drawText(s, (getWidth() - pt.measureText(s)) / 2,
				getHeight() / 2f + pt.getTextSize() / 3, pt);
	}
}
