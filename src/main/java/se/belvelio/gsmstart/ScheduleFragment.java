/*
 * Dialog for picking a moment within MAX_FUTURE_TIME ahead, using a date picker and a time picker,
 * and reporting the gap from when the dialog started as whole hours and minutes. onAttach binds
 * the host activity as the listener, onCreateView inflates the layout, onStart wires the pickers
 * and the set button, and onResume fixes the date range. That order matters because onStart and
 * onResume use views that exist only after onCreateView. Each time change, and each date change
 * through the time listener, rebuilds futureCalendar, recomputes hours and minutes, and pulls the
 * time back inside the window.
 */
package se.belvelio.gsmstart;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import se.belvelio.gsmstart.models.AppModel;

/**
 * A simple {@link DialogFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ScheduleFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ScheduleFragment extends DialogFragment {

    private OnFragmentInteractionListener mListener;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Held so the date listener can rerun the time check after the day changes.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener;
    /**
     * Captured once in onStart; hours and minutes are measured from it, not from the live clock.
     */
    private Calendar nowCalendar;
    private Calendar futureCalendar;
    /**
     * Last gap between futureCalendar and nowCalendar, set by updateFutureCalendar; both stay 0
     * until the first picker change.
     */
    private int hours;
    private int minutes;
    private static final long MAX_FUTURE_TIME=359940000;  // 99 hours 59 minutes in milliseconds

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDatePickerDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Button button = (Button)getView().findViewById(R.id.button_schedule_set);
        button.setText(AppModel.getInstance().getLocalizedString("ScheduleButton"));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Carries no values; the picked offset is read through getHours and getMinutes.
                mListener.onFragmentInteraction();
            }
        });

        // picker initialized by current date
        this.datePicker = (DatePicker)getView().findViewById(R.id.date_picker);
        // Fixed in onStart, so later picker changes are measured against this instant.
        this.nowCalendar = Calendar.getInstance();
        int year = this.nowCalendar.get(Calendar.YEAR);
        int month = this.nowCalendar.get(Calendar.MONTH);
        int day =  this.nowCalendar.get(Calendar.DAY_OF_MONTH);
        this.datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // restrict date between now and now + MAX_FUTURE_TIME
                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                datePicker.setMaxDate(datePicker.getMinDate()+MAX_FUTURE_TIME);
                // The day alone can move the picked time past either limit, so the time is checked
                // again.
                onTimeChangedListener.onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });

        this.timePicker = (TimePicker)getView().findViewById(R.id.time_picker);
        // Matches the picker's 12- or 24-hour display to the device setting.
        this.timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        this.timePicker.setOnTimeChangedListener(this.onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                updateFutureCalendar();
                // A positive difference is how far the picked moment lies past now plus
                // MAX_FUTURE_TIME. For example, 2 h 30 min past gives 9000 s, so the hour is moved
                // back by 2. The minute is moved back only when the overshoot is under an hour: 20
                // min past leaves the hour and subtracts 20 from the minute.
                long difference = futureCalendar.getTimeInMillis() - (System.currentTimeMillis()+MAX_FUTURE_TIME);
                if (difference > 0) {
                    long differenceInSeconds = difference/1000;
                    int differenceInHours = (int) Math.floor(differenceInSeconds / 3600);
                    int differenceInMinutes = (int) Math.floor((differenceInSeconds - differenceInHours *3600)/60);
                    timePicker.setCurrentHour(hourOfDay-differenceInHours);
                    if (differenceInHours==0) {
                        timePicker.setCurrentMinute(minute - differenceInMinutes);
                    }
                    updateFutureCalendar();
                } else if (hours < 0 || minutes < 0) {
                    // A time before now is pulled up to now.
                    timePicker.setCurrentHour(nowCalendar.get(Calendar.HOUR_OF_DAY));
                    // Both picker fields are set from nowCalendar, then the offsets are recomputed
                    // from the new values.
                    timePicker.setCurrentMinute(nowCalendar.get(Calendar.MINUTE));
                    updateFutureCalendar();
                }
            }
        });

    }

    /**
     * Rebuilds futureCalendar from the pickers with seconds at zero and splits its distance from
     * nowCalendar into hours plus remaining minutes. Division is on longs and truncates toward
     * zero. So 5400 s gives 1 hour 30 minutes, while a moment 90 s in the past gives 0 hours and
     * -1 minute, which the time listener treats as before now.
     */
    private void updateFutureCalendar() {
        this.futureCalendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        long difference = futureCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        long differenceInSeconds = difference/1000;
        this.hours = (int) Math.floor(differenceInSeconds / 3600);
        this.minutes = (int) Math.floor((differenceInSeconds - this.hours*3600)/60);
    }

    /**
     * Returns the value from the last updateFutureCalendar call as a decimal string; getMinutes
     * works the same way.
     */
    public String getHours() {
        return Integer.toString(this.hours);
    }

    public String getMinutes() {
        return Integer.toString(this.minutes);
    }

    @Override
    public void onResume(){
        super.onResume();
        // restrict date between now and now + MAX_FUTURE_TIME
        datePicker.setMinDate(System.currentTimeMillis()-1000);
        // The maximum is counted from the same instant as the minimum, keeping the two limits
        // exactly MAX_FUTURE_TIME apart.
        datePicker.setMaxDate(datePicker.getMinDate()+MAX_FUTURE_TIME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        return view;
    }

    // Container Activity must implement this interface
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }

    /**
     * Fails with a ClassCastException naming the activity if it does not implement
     * OnFragmentInteractionListener, since the set button calls that listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        mListener = null;
    }
}
