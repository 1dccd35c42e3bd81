/*
 * Shows a dialog for choosing a day and a recording type, then asks the camera for its remote
 * recording files of that day. onCreate builds a CalendarView or a DatePicker layout, restores the
 * camera's last choice from the selectdate preferences, and wires OK and Cancel. OK turns the
 * chosen or remembered day into a yyyyMMdd number, registers the caller's listener on the camera,
 * sends the request and saves the choice under keys prefixed by the camera's DID.
 * AllVideoCheckActivity.isback chooses between restoring saved values and starting from today, and
 * OK clears it. The constructor shows the progress dialog; Cancel or a by-day file response in
 * updateMsg closes it.
 */
package obvarex.p2pipcam.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.SEP2P_AppSDK;

import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateDialog extends Dialog implements IAVListener {

    /**
     * Context used for resources, the adapters and the selectdate preferences; set by the
     * constructor before onCreate runs.
     */
    private Context context = null;
    private CamObj m_curCamObj = null;
    private IAVListener iavlistener = null;
    private DatePicker date_picker = null;
    /**
     * Chosen date. After onCreate month is 0-based, as Calendar.MONTH gives it; once a date
     * listener fires it holds month + 1, and OK's handling depends on that.
     */
    private int year, month, day = 0;
    private Button btn_ok = null;
    private Button btn_cancel = null;
    private EditText select_date = null;
    private Spinner record_search_spinner = null;
    private String select_year_month_day = "";
    private String[] record_series = null;
    private Spinner record_picker_spinner = null;
    /**
     * Recording type sent with the request, 1 to 3; stays 1 until a spinner item is selected.
     */
    private int playBackType = 1;
    /**
     * Name of the preferences file. Most keys in it are prefixed with obtain_did so each camera
     * keeps its own values; "datetime" has no prefix.
     */
    private static final String MYSHARE = "selectdate";
    public String obtain_did;
    public int obtain_year;
    public int obtain_month;
    public int obtain_day;
    public int obtain_type;
    public long datetime;
    /**
     * Set by either date-change listener; OK uses it to choose between the picked date and the
     * remembered one.
     */
    public boolean isTouchDate = false;
    private boolean isback = false;
    private ProgressDialog progressDialog;


    /**
     * Formats today as yyyyMMdd and parses it, so the int is year * 10000 + month * 100 + day with
     * a 1-based month; the string is also kept in currentTime.
     */
    public int getNowTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        currentTime = format.format(date);

        return Integer.parseInt(currentTime);
    }

    private String currentTime;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Build.VERSION.SDK is the API level as a string, so it must parse as an int here.
        int sysVersion = Integer.parseInt(Build.VERSION.SDK);
        System.out.println("sysVersion---" + sysVersion);
        // CalendarView on newer systems, DatePicker otherwise
        if (sysVersion > 11) {
            setContentView(R.layout.calendar);
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            btn_ok = findViewById(R.id.btn_ok);
            btn_cancel = findViewById(R.id.btn_cancel);
            select_date = findViewById(R.id.select_date);
            final CalendarView calendarview = findViewById(R.id.calendarView1);
            record_search_spinner = findViewById(R.id.record_search_type);
            // The order of these strings fixes which spinner position maps to which playBackType.
            record_series = new String[]{context.getResources().getString(R.string.plan_record),
                    context.getResources().getString(R.string.alarm_record),
                    context.getResources().getString(R.string.all_record)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_dropdown_item_1line, record_series);
            record_search_spinner.setAdapter(adapter);
            record_search_spinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Spinner positions 0, 1 and 2 map to playBackType 1, 2 and 3. That
                        // value is saved as record_type and sent with the file request.
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            if (position == 0) {
                                playBackType = 1;
                            }
                            if (position == 1) {
                                playBackType = 2;
                            }
                            if (position == 2) {
                                playBackType = 3;
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
            // Not in back mode: restore this camera's saved day and type. In back mode the
            // default_* keys are read and the spinner goes back to its first item.
            if (!AllVideoCheckActivity.isback) {
                SharedPreferences share = context.getSharedPreferences(MYSHARE,
                        Context.MODE_PRIVATE);
                obtain_year = share.getInt(obtain_did + "year", 0);
                obtain_month = share.getInt(obtain_did + "month", 0);
                obtain_day = share.getInt(obtain_did + "day", 0);
                obtain_type = share.getInt(obtain_did + "record_type", 0);
                // Saved record_type is 1 to 3, so subtracting one gives spinner position 0 to 2.
                record_search_spinner.setSelection(obtain_type - 1);
                datetime = share.getLong("datetime", 0);
                System.out.println("obtain_day--" + obtain_day + "datetime---"
                        + datetime);
                // A stored 0 means no date was saved yet, so the calendar's own current date is
                // used.
                if (datetime == 0) {
                    datetime = calendarview.getDate();
                }
                calendarview.setDate(datetime);

            } else {
                SharedPreferences share = context.getSharedPreferences(MYSHARE,
                        Context.MODE_PRIVATE);
                obtain_year = share.getInt(obtain_did + "default_year", 0);
                obtain_month = share.getInt(obtain_did + "default_month", 0);
                obtain_day = share.getInt(obtain_did + "default_day", 0);
                record_search_spinner.setSelection(0);
                // In back mode the calendar's current date overwrites the shared "datetime" value.
                datetime = calendarview.getDate();
                SharedPreferences.Editor editor = share.edit();
                editor.putLong("datetime", datetime);
                editor.commit();
            }
            calendarview
                    .setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                        @Override
                        public void onSelectedDayChange(CalendarView view,
                                                        int year, int month, int dayOfMonth) {
                            DateDialog.this.year = year;
                            // CalendarView reports a 0-based month; adding one makes month 1-based
                            // from here on, e.g. a reported 2 becomes 3.
                            DateDialog.this.month = (month + 1);
                            DateDialog.this.day = dayOfMonth;
                            isTouchDate = true;
                            select_date.setText("-year-" + year + "-month-"
                                    + (month + 1) + "-day-" + dayOfMonth);
                            // The calendar's selected time in milliseconds is saved so the next
                            // opening can restore it through setDate.
                            long date = calendarview.getDate();
                            System.out.println("date1------" + date);

                            SharedPreferences share = context
                                    .getSharedPreferences(MYSHARE,
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = share.edit();
                            editor.putLong("datetime", date);
                            editor.commit();

                            System.out.println("date1---" + date);
                        }
                    });
        } else {
            setContentView(R.layout.date_picker_view);
            btn_ok = findViewById(R.id.btn_ok);
            btn_cancel = findViewById(R.id.btn_cancel);
            select_date = findViewById(R.id.select_date);
            date_picker = findViewById(R.id.datePicker);

            record_picker_spinner = findViewById(R.id.record_picker_search_type);
            record_series = new String[]{context.getResources().getString(R.string.plan_record),
                    context.getResources().getString(R.string.alarm_record),
                    context.getResources().getString(R.string.all_record)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_dropdown_item_1line, record_series);
            record_picker_spinner.setAdapter(adapter);
            record_picker_spinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            if (position == 0) {
                                playBackType = 1;
                            }
                            if (position == 1) {
                                playBackType = 2;
                            }
                            if (position == 2) {
                                playBackType = 3;
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            if (!AllVideoCheckActivity.isback) {
                SharedPreferences share = context.getSharedPreferences(MYSHARE,
                        Context.MODE_PRIVATE);
                obtain_year = share.getInt(obtain_did + "year", 0);
                obtain_month = share.getInt(obtain_did + "month", 0);
                // A missing month becomes 1, so obtain_month - 1 passed to updateDate below is
                // never negative.
                if (obtain_month == 0) {
                    obtain_month = 1;
                }
                obtain_day = share.getInt(obtain_did + "day", 0);
                obtain_type = share.getInt(obtain_did + "record_type", 0);
                // Same 1-to-3 to position 0-to-2 conversion as in the calendar branch.
                record_picker_spinner.setSelection(obtain_type - 1);

            } else {

                SharedPreferences share = context.getSharedPreferences(MYSHARE,
                        Context.MODE_PRIVATE);
                obtain_year = share.getInt(obtain_did + "default_year", 0);
                obtain_month = share.getInt(obtain_did + "default_month", 0);
                obtain_day = share.getInt(obtain_did + "default_day", 0);
                record_picker_spinner.setSelection(0);
            }
            // The picker starts on today; its listener stores the pick with a 1-based month, as in
            // the calendar branch.
            date_picker.init(year, month, day,
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            DateDialog.this.year = year;
                            DateDialog.this.month = (monthOfYear + 1);
                            DateDialog.this.day = dayOfMonth;
                            isTouchDate = true;
                            select_date.setText("-year-" + year + "-month-"
                                    + (monthOfYear + 1) + "-day-" + dayOfMonth);
                        }
                    });
            System.out.println("obtain_year--" + obtain_year + "--obtain_month--" + obtain_month + "--obtain_day--" + obtain_day);
            // A saved date counts only when both year and day are nonzero; the stored month is
            // 1-based but updateDate wants 0-based, so saved 3 becomes 2.
            if (obtain_year != 0 && obtain_day != 0) {
                date_picker.updateDate(obtain_year, obtain_month - 1, obtain_day);
            } else {
                date_picker.updateDate(year, month, day);
            }
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a touch, the last touched date for this camera is reused, or today's
                // while none was touched yet. In back mode today's date is used instead, with one
                // added to the 0-based month.
                if (!isTouchDate) {
                    SharedPreferences share = context.getSharedPreferences(MYSHARE,
                            Context.MODE_PRIVATE);
                    // Defaults are today with month + 1, so a first OK without any touch still
                    // sends a valid date.
                    int touchedyear = share.getInt(obtain_did + "touchedyear", year);
                    int touchedmonth = share.getInt(obtain_did + "touchedmonth", month + 1);
                    int touchedday = share.getInt(obtain_did + "touchedday", day);
                    if (AllVideoCheckActivity.isback) {
                        touchedyear = year;
                        touchedmonth = (month + 1);
                        touchedday = day;
                    }
                    System.out.println("touchedyear--" + touchedyear + "touchedmonth--" + touchedmonth + "touchedday---" + touchedday + "istouched false");
                    // Zero padding keeps month and day at two digits each, e.g. month 3 and day 7
                    // give 03 and 07, so a four-digit year yields the eight digits parsed below.
                    select_year_month_day = String.format("%04d%02d%02d", touchedyear, touchedmonth, touchedday);
                } else {
                    // month is already 1-based here, set by the date listener.
                    select_year_month_day = String.format("%04d%02d%02d", year, month, day);
                    System.out.println("day---" + day + "istouched true");
                    SharedPreferences share = context.getSharedPreferences(MYSHARE,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    // The touched* keys are what a later OK without a touch reads back.
                    editor.putInt(obtain_did + "record_type", playBackType);
                    editor.putInt(obtain_did + "touchedyear", year);
                    editor.putInt(obtain_did + "touchedmonth", month);
                    editor.putInt(obtain_did + "touchedday", day);
                    editor.commit();
                }
                // The caller's listener is registered before the request so it gets the response.
                if (m_curCamObj != null) {
                    m_curCamObj.regAVListener(iavlistener);
                    System.out.println("select_year_month_day---" + select_year_month_day);
                    AllVideoCheckActivity.pageNo = 2;
                    // The eight-digit string becomes an int such as year * 10000 + month * 100 +
                    // day.
                    m_curCamObj.getRemote_rec_file_by_yyyymmdd(Integer.parseInt(select_year_month_day), playBackType, true);
                }
                System.out.println("ok year--" + year + "--month--" + month + "--day--" + day);

                // Clearing the static flag makes the next opening restore the values saved below
                // instead of defaults.
                AllVideoCheckActivity.isback = false;
                SharedPreferences share = context.getSharedPreferences(MYSHARE,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                // record_type is saved whether or not a date was touched, so the spinner reopens
                // on the last type.
                editor.putInt(obtain_did + "record_type", playBackType);
                editor.putInt(obtain_did + "year", year);
                // Untouched, month still holds the 0-based Calendar.MONTH; the key is read 1-based.
                editor.putInt(obtain_did + "month", isTouchDate ? month : month + 1);
                editor.putInt(obtain_did + "day", day);
                editor.commit();
                dismiss();
            }
        });
        // Cancel closes both dialogs without sending a request or saving anything.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * pcamobj and progressDialog must not be null: both are dereferenced here. The camera's DID
     * becomes the prefix for all per-camera preference keys.
     */
    public DateDialog(Context context, CamObj pcamobj,
                      IAVListener iavlistener, ProgressDialog progressDialog) {
        super(context);
        this.progressDialog = progressDialog;
        this.context = context;
        m_curCamObj = pcamobj;
        this.iavlistener = iavlistener;
        this.obtain_did = pcamobj.getDid();
        this.progressDialog.show();
    }

    public void updateMsg(Object cam, int msgType, byte[] data,
                          int dataLen, int param) {
        // Only the by-day recording file response matters; it ends the wait shown by the progress
        // dialog.
        if (msgType == SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP) {
            System.out.println("progressDialog dateDialog");
            if (progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Frame callbacks do nothing, since the dialog shows no video.
     */
    public void updateFrameInfo(Object cam, int width, int height) {

    }

    public void updateFrameTimestamp(Object cam, long pts,
                                     long timestamp, int flag) {

    }

    public void updateBmpFrame(Object cam, byte[] rgbBmpFrame,
                               Bitmap mbitMap) {

    }
}
