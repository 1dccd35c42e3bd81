/*
 * Shows a month calendar of a camera's recordings and lets the user pick a day and a recording
 * type before asking the device for that day's files. onCreate reads the camera index, the
 * preselected date and a channel from the intent, then registers as the camera's AV listener. It
 * asks for the recorded days of the month and builds a 6x7 grid of day cells. Each month change
 * sends a new request. updateMsg parses the reply off the UI path and hands it to myHandler, which
 * repaints the grid. The grid start date, the record type and the calendar colours live in static
 * fields that other code reads.
 */
package obvarex.p2pipcam.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class CalendarActivity extends BaseActivity implements IAVListener {

	/**
	 * First cell of the visible grid, which is the first-day-of-week on or before the 1st of the
	 * viewed month; it is static, so every instance of this activity shares it.
	 */
	public static Calendar calStartDate = Calendar.getInstance();

	/**
	 * Colours loaded from resources at the end of onCreate; they are public static so code outside
	 * this activity can read them without a reference to it.
	 */
	public static int Calendar_WeekBgColor;
	public static int Calendar_DayBgColor;
	public static int isHoliday_BgColor;
	public static int unPresentMonth_FontColor;
	public static int isPresentMonth_FontColor;
	public static int isToday_BgColor;
	public static int special_Reminder;

	public static int Calendar_WeekFontColor;
	public static int common_Reminder;

	GestureDetector mgesture;

	private LinearLayout layContent = null;
	/**
	 * All 42 grid cells in row-major order, so walking them while adding one day per cell lines
	 * each cell up with its date.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month (0 = January) and year of the page shown, kept in step with calStartDate by
	 * UpdateStartDateForMonth.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Only MONDAY and SUNDAY are handled by the offset code in UpdateStartDateForMonth.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;// 星期几为第一天

	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private int Cell_Height = 0;
	private int Calendar_Height = 0;

	TextView Top_Date = null;
	ImageButton btn_pre_month = null;
	ImageButton btn_next_month = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	TextView arrange_text = null;

	ArrayList<String> Calendar_Source = null;
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();
	boolean[] flag = null;

	public static boolean isPhone;

	Calendar startDate = null;
	Calendar endDate = null;
	int dayvalue = -1;

	String UserName = "";
	private CamObj m_curCamObj = null;
	/** Where the recording queries go: an NVR's chosen channel, else the camera itself. */
	private CamObj m_recCamObj = null;
	/**
	 * Position in IpcamClientActivity.ms_arrCamObjs passed as "camobj_index"; -1 when absent,
	 * which leaves m_curCamObj null.
	 */
	private int m_curIndex;
	private String strDid;
	/**
	 * Two-digit day strings from the device's reply for the viewed month; myHandler and the cell
	 * click use it to mark recorded days.
	 */
	public List<String> dateList = new ArrayList<String>();
	/**
	 * Two-digit day strings passed in the intent; updateCalendar uses them only while the grid
	 * shows the intent's own year and month.
	 */
	List<String> dayList = new ArrayList<String>();
	int currentday = -1;
	/**
	 * One-based month (1-12), so every comparison against a Calendar month subtracts 1.
	 */
	int currentmonth = -1;
	int currentyear = -1;
	boolean isItemSelected = false;
	public Button record_back;
	public Button alarmRecordBtn;
	public Button planRecordBtn;
	public Button allRecordBtn;
	public Button record_done;
	public boolean isSelectTypeBtn = false;
	
	public TextView showChannelText = null;
	public int nChannelNum = 0;
	
	ProgressDialog progressDialog = null;

	/**
	 * Masks the screen-size bits of screenLayout; values 3 (large) and 4 (xlarge) count as true,
	 * smaller sizes as false.
	 */
	public static boolean isTablet(Context context) {
		boolean tablet;
		if ((0xF & context.getResources().getConfiguration().screenLayout) >= 3){
			tablet = true;
		} else {
			tablet = false;
		}
		return tablet;
	}

	@Override
	protected void onDestroy() {
		// Stops this activity from receiving camera callbacks after it is gone.
		if (null != m_curCamObj)
		{
			m_curCamObj.unregAVListener(this);
		}	
		// Dismissing here avoids leaking the dialog window when the reply never came; myHandler
		// nulls the field once it has dismissed it.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so both window calls come
		// before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Index 0 is Sunday through 6 for Saturday; the names must be filled before
		// generateCalendarHeader asks DayStyle for them.
		DayStyle.vecStrWeekDayNames[0] = getResources()
				.getString(R.string.sunday);
		DayStyle.vecStrWeekDayNames[1] = getResources()
				.getString(R.string.monday);
		DayStyle.vecStrWeekDayNames[2] = getResources().getString(
				R.string.tuesday);
		DayStyle.vecStrWeekDayNames[3] = getResources().getString(
				R.string.wednesday);
		DayStyle.vecStrWeekDayNames[4] = getResources().getString(
				R.string.thursday);
		DayStyle.vecStrWeekDayNames[5] = getResources().getString(
				R.string.friday);
		DayStyle.vecStrWeekDayNames[6] = getResources().getString(
				R.string.saturday);

		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		// A negative index or an empty camera list leaves m_curCamObj null, and every device
		// request below is then skipped.
		if ((m_curIndex >= 0) && IpcamClientActivity.ms_arrCamObjs.size() > 0)
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		if (m_curCamObj != null) {
			strDid = m_curCamObj.getDid();
		}

		dayList = (List<String>) getIntent().getSerializableExtra("datelist");
		currentday = getIntent().getIntExtra("currentday", 0);
		currentmonth = getIntent().getIntExtra("currentmonth", 0);
		currentyear = getIntent().getIntExtra("currentyear", 0);
		nChannelNum = getIntent().getIntExtra("recordChannel", 0);
		// A device type of 1 sends queries to the NVR channel picked by "recordChannel" (default
		// 0); any other type queries the camera itself.
		m_recCamObj = (m_curCamObj != null && m_curCamObj.getM_nDeviceType() == 1)
				? m_curCamObj.m_nvrChannelObj[nChannelNum] : m_curCamObj;
		
		// A negative record type falls back to 1, the value the plan-record button sets.
		if(AllVideoCheckActivity.m_nRecType<0)
			AllVideoCheckActivity.m_nRecType = 1;
		
		System.out.println("juju,onCreate] " + currentyear + "-" + (currentmonth - 1) + "-" + currentday);
		// Calendar months are zero-based, so the intent's 1-12 month is shifted down;
		// getCalendarStartDate later builds the first page from this date.
		calSelected.set(currentyear, currentmonth-1, currentday);
		
		if(m_curCamObj!=null){
			m_curCamObj.regAVListener(this);
			
			// Packs a four-digit year and two-digit one-based month into one integer, e.g. month 3
			// gives a number ending in 03.
			int yyyymm = Integer.parseInt(String.format("%04d%02d", currentyear, currentmonth));
			System.out.println("juju,onCreate] "+yyyymm+",m_nRecType="+AllVideoCheckActivity.m_nRecType);
			m_recCamObj.getRemote_rec_day_by_yyyymm(yyyymm, 3);
		}

		super.onCreate(savedInstanceState);

		Calendar_Width = CamObj.m_nScreenWidth;
		Calendar_Height = CamObj.m_nScreenHeigh;

		// Seven columns split the screen width, plus one pixel, e.g. 1080 / 7 = 154 becomes 155.
		Cell_Width = Calendar_Width / 7;
		Cell_Width += 1;

		// isPhone holds isTablet's result, so the first branch below runs on large and xlarge
		// screens.
		isPhone = isTablet(this);

		if (isPhone){
			// Large screens: e.g. height 1920 gives 1920 / 6 - 75 = 245; other screens give (1920
			// - 98) / 8 = 227.
			Cell_Height = Calendar_Height / 6 - 75;
		}else{
			Cell_Height = (Calendar_Height - 98) / 8;
		}

		mainLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.calendar_main, null);

		mainLayout.setPadding(2, 0, 2, 0);
		setContentView(mainLayout);
		
		// The handler dismisses this dialog and clears the field when the month's recorded days
		// arrive; onDestroy dismisses it if they never came.
		progressDialog = new ProgressDialog(CalendarActivity.this, ProgressDialog.THEME_TRADITIONAL);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(CalendarActivity.this.getString(R.string.loading));
        progressDialog.show();

		planRecordBtn = findViewById(R.id.planrecord);
		alarmRecordBtn = findViewById(R.id.alarmrecord);
		allRecordBtn = findViewById(R.id.allrecord);
		record_back = findViewById(R.id.calendar_cancel);
		record_done = findViewById(R.id.calendar_ok);
		showChannelText = findViewById(R.id.channelNum);
		
		// Sets the three segment backgrounds to match the stored record type; each button's
		// listener below paints the same set for its own type.
		if (AllVideoCheckActivity.m_nRecType == 1) {
			planRecordBtn.setBackgroundResource(R.drawable.seg_control_left);
			alarmRecordBtn.setBackgroundResource(R.drawable.seg_control_mid);
			allRecordBtn.setBackgroundResource(R.drawable.seg_control_right_sel);
		}
		
		if (AllVideoCheckActivity.m_nRecType == 2) {
			planRecordBtn
					.setBackgroundResource(R.drawable.seg_control_left_sel);
			alarmRecordBtn.setBackgroundResource(R.drawable.seg_control_mid_sel);
			allRecordBtn.setBackgroundResource(R.drawable.seg_control_right_sel);
		}
		
		if (AllVideoCheckActivity.m_nRecType == 3) {
			planRecordBtn
					.setBackgroundResource(R.drawable.seg_control_left_sel);
			alarmRecordBtn.setBackgroundResource(R.drawable.seg_control_mid);
			allRecordBtn.setBackgroundResource(R.drawable.seg_control_right);
		}

		// Each segment button stores its type (1 plan, 2 alarm, 3 all) in the static
		// AllVideoCheckActivity.m_nRecType, which record_done and later screens read.
		planRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				planRecordBtn.setBackgroundResource(R.drawable.seg_control_left);
				alarmRecordBtn.setBackgroundResource(R.drawable.seg_control_mid);
				allRecordBtn.setBackgroundResource(R.drawable.seg_control_right_sel);
				AllVideoCheckActivity.m_nRecType = 1;
			}

		});

		alarmRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				planRecordBtn
						.setBackgroundResource(R.drawable.seg_control_left_sel);
				alarmRecordBtn
						.setBackgroundResource(R.drawable.seg_control_mid_sel);
				allRecordBtn
						.setBackgroundResource(R.drawable.seg_control_right_sel);
				AllVideoCheckActivity.m_nRecType = 2;
			}
		});

		allRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				planRecordBtn
						.setBackgroundResource(R.drawable.seg_control_left_sel);
				alarmRecordBtn.setBackgroundResource(R.drawable.seg_control_mid);
				allRecordBtn
						.setBackgroundResource(R.drawable.seg_control_right);
				AllVideoCheckActivity.m_nRecType = 3;
			}
		});

		record_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarActivity.this.finish();
			}
		});
		
		// Does nothing when no camera was resolved; otherwise it publishes the chosen day, asks
		// for that day's files and closes.
		record_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != m_curCamObj){
					m_curCamObj.regAVListener(CalendarActivity.this);	
					AllVideoCheckActivity.default_year = currentyear;
					// The month comes from calSelected (0-based, hence +1), while year and day
					// come from the fields a cell click updates.
					AllVideoCheckActivity.default_month = calSelected.get(Calendar.MONTH)+1;
					AllVideoCheckActivity.default_day = currentday;

					// Eight digits: year, two-digit month, two-digit day.
					int yyyymmdd = Integer.parseInt(String.format("%04d%02d%02d",
									currentyear,
									AllVideoCheckActivity.default_month,
									currentday));
					System.out.println("juju,record_done.setOnClickListener] "+yyyymmdd+",m_nRecType="+AllVideoCheckActivity.m_nRecType);
					AllVideoCheckActivity.pageNo = 2;	//reset pageNo when calendar click
					m_recCamObj.getRemote_rec_file_by_yyyymmdd(yyyymmdd, AllVideoCheckActivity.m_nRecType, true);
					CalendarActivity.this.finish();
				}
			}
		});

		Top_Date = findViewById(R.id.Top_Date);

		/* 设置Title字体大小 适应Pad */
		if (isPhone)
			Top_Date.setTextSize(24);
		else
			Top_Date.setTextSize(20);

		btn_pre_month = findViewById(R.id.btn_pre_month);
		btn_next_month = findViewById(R.id.btn_next_month);

		btn_pre_month.setBackgroundColor(Color.TRANSPARENT);
		btn_next_month.setBackgroundColor(Color.TRANSPARENT);

		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());

		// Needs Top_Date already bound, since UpdateStartDateForMonth writes the month title into
		// it.
		calStartDate = getCalendarStartDate();
		mainLayout.addView(generateCalendarMain());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView subContent = new ScrollView(this);

		startDate = GetStartDate();
		calToday = GetTodayDate();
		// The grid is 42 cells, so GetEndDate adds 41 days to reach the last cell.
		endDate = GetEndDate(startDate);

		// Looks up the day offset between today and the grid start in calendar_Hashtable on a
		// separate thread and stores any hit in dayvalue.
		new Thread() {
			@Override
			public void run() {
				int i = GetNumFromDate(calToday, startDate);
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(i)) {
					dayvalue = calendar_Hashtable.get(i);
				}
			}
		}.start();

		Calendar_WeekBgColor = getResources().getColor(
				R.color.Calendar_WeekBgColor);
		Calendar_DayBgColor = getResources().getColor(
				R.color.Calendar_DayBgColor);
		isHoliday_BgColor = getResources().getColor(R.color.isHoliday_BgColor);
		unPresentMonth_FontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		special_Reminder = getResources().getColor(R.color.specialReminder);
		common_Reminder = getResources().getColor(R.color.commonReminder);
		Calendar_WeekFontColor = getResources().getColor(
				R.color.Calendar_WeekFontColor);
	}

	protected String GetDateShortString(Calendar calendar) {
		String s = "";
		s += calendar.get(Calendar.YEAR) + "/";
		s += (calendar.get(Calendar.MONTH) + 1) + "/";
		s += calendar.get(Calendar.DAY_OF_MONTH);
		return s;
	}

	/**
	 * Whole days from calendar2 to calendar1, negative when calendar1 is earlier; both are cloned
	 * so the callers' calendars keep their times.
	 */
	private int GetNumFromDate(Calendar calendar1, Calendar calendar2) {
		Calendar cal1 = (Calendar) calendar1.clone();
		Calendar cal2 = (Calendar) calendar2.clone();

		setTimeToMidnight(cal1);
		setTimeToMidnight(cal2);
		long ms1 = cal1.getTimeInMillis();
		long ms2 = cal2.getTimeInMillis();
		long diff = ms1 - ms2;
		return millisecondsToDays(diff);
	}

	/**
	 * The long division truncates toward zero before rounding, e.g. 129600000 ms (1.5 days) gives
	 * 1, and a 23-hour span gives 0.
	 */
	private int millisecondsToDays(long mSec) {
		return Math.round(mSec / 86400000L);
	}

	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		DateWidgetDayHeader day = null;
		for (int i = 0; i < 7; i++) {
			if (isPhone)
				day = new DateWidgetDayHeader(this, Cell_Width, Cell_Height / 2);
			else
				// Pad适应
				day = new DateWidgetDayHeader(this, Cell_Width,
						(Cell_Height / 3) * 2);
			day.setData(DayStyle.getWeekDay(i, iFirstDayOfWeek));
			layRow.addView(day);
		}

		return layRow;
	}

	/**
	 * Clearing days first keeps the list at exactly the 42 cells the six rows below create.
	 */
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(this.getResources().getColor(R.color.white));
		layContent.addView(generateCalendarHeader());
		days.clear();
		for (int j = 0; j < 6; j++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		DateWidgetDayCell day = null;
		for (int i = 0; i < 7; i++) {
			day = new DateWidgetDayCell(this, Cell_Width, Cell_Height);
			day.setItemClick(mOnDayCellClick);
			days.add(day);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * Resets calToday to now. The page starts from calSelected unless its time is exactly 0, in
	 * which case it starts from now.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * Steps back one month, wrapping January (0) to December (11) of the previous year, then
	 * reloads that month's recorded days.
	 */
	class Pre_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			iMonthViewCurrentMonth--;
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			// Setting day 1 together with the new month keeps the change from spilling into the
			// next month when the old day does not exist in the new one.
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
			UpdateStartDateForMonth();

			if(m_curCamObj!=null){
				m_curCamObj.regAVListener(CalendarActivity.this);	
				
				// iMonthViewCurrentMonth is zero-based, so +1 gives the one-based month the
				// request expects.
				int yyyymm = Integer.parseInt(String.format("%04d%02d", iMonthViewCurrentYear, iMonthViewCurrentMonth+1));
				System.out.println("juju,Pre_MonthOnClickListener] "+yyyymm+",m_nRecType="+AllVideoCheckActivity.m_nRecType);
				m_recCamObj.getRemote_rec_day_by_yyyymm(yyyymm, 3);
			}

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			new Thread() {
				@Override
				public void run() {
					int i = GetNumFromDate(calToday, startDate);

					if (calendar_Hashtable != null
							&& calendar_Hashtable.containsKey(i)) {
						dayvalue = calendar_Hashtable.get(i);
					}
				}
			}.start();

			// Repaints at once with the old record marks; myHandler repaints again once the device
			// reply arrives.
			updateCalendar();
		}
	}

	/**
	 * Steps forward one month, wrapping December (11) to January (0) of the next year, and reloads
	 * that month's recorded days.
	 */
	class Next_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			iMonthViewCurrentMonth++;
			if (iMonthViewCurrentMonth == 12) {
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}
			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			UpdateStartDateForMonth();

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			
			if(m_curCamObj!=null){
				m_curCamObj.regAVListener(CalendarActivity.this);	
				
				int yyyymm = Integer.parseInt(String.format("%04d%02d", iMonthViewCurrentYear, iMonthViewCurrentMonth+1));
				System.out.println("juju,Next_MonthOnClickListener] "+yyyymm+",m_nRecType="+AllVideoCheckActivity.m_nRecType);
				m_recCamObj.getRemote_rec_day_by_yyyymm(yyyymm, 3);
			}
			
			new Thread() {
				@Override
				public void run() {
					// Uses a fixed key of 5 rather than a computed day offset.
					if (calendar_Hashtable != null && calendar_Hashtable.containsKey(5)) {
						dayvalue = calendar_Hashtable.get(5);
					}
				}
			}.start();

			updateCalendar();
		}
	}

	/**
	 * Records the page's month and year and moves calStartDate to the 1st. It then backs up to the
	 * first day of the week: with Monday first, a 1st on Wednesday (DAY_OF_WEEK 4) gives 4 - 2 = 2
	 * days back. A Sunday (1) gives -1, which becomes 6 days back.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// Milliseconds are not cleared here, so calStartDate keeps whatever it had.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		UpdateCurrentMonthDisplay();
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void UpdateCurrentMonthDisplay() {
		String title = calStartDate.get(Calendar.YEAR) + "-"
				+ (calStartDate.get(Calendar.MONTH) + 1);
		Top_Date.setText(title);
	}

	/**
	 * Today at 00:00:00 with Monday as the first day of the week; milliseconds are left as they
	 * are.
	 */
	public Calendar GetTodayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		int iStartDay = Calendar.MONDAY;
		calendar.setFirstDayOfWeek(iStartDay);
		return calendar;
	}

	/**
	 * Uses the same Monday-first back-off as UpdateStartDateForMonth, but for the real current
	 * month, whatever date is selected.
	 */
	public Calendar GetStartDate() {
		// 返回首页日历中展示的起始日期
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		int iStartDay = Calendar.MONDAY;

		calendar.setFirstDayOfWeek(iStartDay);
		int iDay = 0;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
		return calendar;
	}

	public Calendar GetEndDate(Calendar calendarStartDate) {
		Calendar calendar = (Calendar) calendarStartDate.clone();
		calendar.add(Calendar.DAY_OF_MONTH, 41);
		return calendar;
	}

	/**
	 * Walks the 42 cells from calStartDate, one day each, and marks today, weekends and 1 January,
	 * the intent's selected date and the intent's recorded days. It returns the cell for the
	 * selected date, or null when that date is off this page.
	 */
	private DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			boolean isToday = false;
			if ((calToday.get(Calendar.YEAR) == iYear)
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay)) {
				isToday = true;
			}

			boolean isWeekEnd = ((iDayOfWeek == Calendar.SUNDAY) || (iDayOfWeek == Calendar.SATURDAY));

			// weekends and January 1st are marked as holidays
			boolean isHoliday = isWeekEnd;
			// iMonth is zero-based, so 0 is January.
			if ((iDay == 1) && (iMonth == 0))
				isHoliday = true;

			dayCell.setSelected(false);
			if ((currentday == iDay) && (currentmonth - 1 == iMonth) && (currentyear == iYear)) {
				dayCell.setSelected(true);
				daySelected = dayCell;
			}

			boolean isRecord = false;
			// dayList entries must be two-digit strings such as "05" to match; they only apply
			// while the page shows the intent's year and month.
			if (dayList != null && dayList.contains(String.format("%02d", iDay))
					&& currentyear == iYear && currentmonth - 1 == iMonth) {
				isRecord = true;
			}

			// The page's month is passed so each cell can tell days of neighbouring months apart.
			dayCell.setData(iYear, iMonth, iDay, isToday, isHoliday,iMonthViewCurrentMonth, isRecord);
			calCalendar.add(Calendar.DATE, 1);
		}

		// setData alone does not redraw, so each cell is invalidated after all have been updated.
		for (DateWidgetDayCell dataCell : days) {
			dataCell.invalidate();
		}
		return daySelected;
	}

	/**
	 * A tap stores the tapped date as the new selection and repaints every cell. Record marks come
	 * from dateList, the last device reply, and only on days of the viewed month.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell item) {
			// the currently selected date
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			
			item.setSelected(true);
			currentyear = calSelected.get(Calendar.YEAR);
			currentmonth = calSelected.get(Calendar.MONTH) + 1;//1-12, as from the intent
			currentday = calSelected.get(Calendar.DAY_OF_MONTH);
			
			calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
			for (int i = 0; i < days.size(); i++) {
				final int iYear = calCalendar.get(Calendar.YEAR);
				final int iMonth = calCalendar.get(Calendar.MONTH);
				final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
				final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
				DateWidgetDayCell dayCell = days.get(i);
				boolean isToday = false;
				if ((calToday.get(Calendar.YEAR) == iYear)
						&& (calToday.get(Calendar.MONTH) == iMonth)
						&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay)) {
					isToday = true;
				}

				boolean isWeekEnd = ((iDayOfWeek == Calendar.SUNDAY) || (iDayOfWeek == Calendar.SATURDAY));

				boolean isHoliday = isWeekEnd;
				if ((iDay == 1) && (iMonth == 0))
					isHoliday = true;

				dayCell.setSelected(false);
				if ((currentday == iDay) && (currentmonth - 1 == iMonth) && (currentyear == iYear)) {
					dayCell.setSelected(true);
				}

				boolean isRecord = false;
				if (dateList != null && dateList.contains(String.format("%02d", iDay))
						&& iMonthViewCurrentYear == iYear && iMonthViewCurrentMonth == iMonth) {
					isRecord = true;
				}
				
				dayCell.setData(iYear, iMonth, iDay, isToday, isHoliday,iMonthViewCurrentMonth, isRecord);
				calCalendar.add(Calendar.DATE, 1);
			}
			
			for (DateWidgetDayCell dataCell : days) {
				dataCell.invalidate();
			}
			isItemSelected = true;
		}
	};

	/**
	 * Created on the thread that builds the activity, so its messages run there and may touch the
	 * views. Message 0 repaints the grid from the parsed reply and dismisses the loading dialog.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 0)
			{
				// Wraps str_day, the array updateMsg filled just before sending message 0.
				dateList = Arrays.asList(str_day);
				calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
				for (int i = 0; i < days.size(); i++) {
					final int iYear = calCalendar.get(Calendar.YEAR);
					final int iMonth = calCalendar.get(Calendar.MONTH);
					final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
					final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
					DateWidgetDayCell dayCell = days.get(i);
					boolean isToday = false;
					if ((calToday.get(Calendar.YEAR) == iYear)
							&& (calToday.get(Calendar.MONTH) == iMonth)
							&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay)) {
						isToday = true;
					}

					boolean isWeekEnd = ((iDayOfWeek == Calendar.SUNDAY) || (iDayOfWeek == Calendar.SATURDAY));

					boolean isHoliday = isWeekEnd;
					if ((iDay == 1) && (iMonth == 0))
						isHoliday = true;
					
					dayCell.setSelected(false);
					if ((currentday == iDay) && (currentmonth -1 == iMonth) && (currentyear == iYear)) {
						dayCell.setSelected(true);
					}
					
					boolean isRecord = false;
					// Only days of the viewed month are marked, so leading and trailing days from
					// neighbouring months stay unmarked even if their numbers appear in the reply.
					if (dateList != null && dateList.contains(String.format("%02d", iDay))
							&& iMonthViewCurrentYear == iYear && iMonthViewCurrentMonth == iMonth) {
						isRecord = true;
					}

					dayCell.setData(iYear, iMonth, iDay, isToday, isHoliday,iMonthViewCurrentMonth, isRecord);
					calCalendar.add(Calendar.DATE, 1);
				}
				
				for (DateWidgetDayCell dataCell : days) {
					dataCell.invalidate();
				}
				// Nulling the field keeps onDestroy and later replies from dismissing it twice.
				if (null != progressDialog) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	};
	
	private String recorddays;
	private String[] str_day;

	/**
	 * The calendar uses no video, so the frame callbacks of IAVListener are left empty.
	 */
	@Override
	public void updateBmpFrame(Object obj, byte[] bmpFrame, Bitmap bmp) {
		
	}

	@Override
	public void updateFrameInfo(Object obj, int width, int height) {
		
	}

	@Override
	public void updateFrameTimestamp(Object obj, long timestampSec,
			long timestampMs, int userCustom) {
		
	}

	/**
	 * Only the recorded-days reply is handled; every other message type is ignored.
	 */
	@Override
	public void updateMsg(Object obj, int msgType, byte[] data, int dataLen,
			int param) {
		switch (msgType) {
		case SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP:
		{
			MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP resp = new MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(data);
			recorddays = resp.getnChDay();
			// The day list is comma-separated, e.g. "01,05,17" gives three entries. Any spaces
			// would stay inside the entries and then fail the "%02d" matches in myHandler.
			str_day = recorddays.split(",");
			// Parsing happens here, but the repaint is posted to myHandler so that views are only
			// touched on its thread.
			myHandler.sendEmptyMessage(0);
			System.out.println("recorddays---"+recorddays);
			break;
		}
		}
	}
}
