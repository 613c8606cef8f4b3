/*
 * Screen for a command that either schedules a time or turns the schedule off. A dialog fragment
 * collects hours and minutes and reports back through onFragmentInteraction, which stores them.
 * The switch marks the schedule inactive and hides the select button. getError requires a picked
 * time unless the switch is on, and getCode then appends either "0" or the zero-padded time.
 */
package se.belvelio.gsmstart.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import se.belvelio.gsmstart.R;
import se.belvelio.gsmstart.ScheduleFragment;
import se.belvelio.gsmstart.SendCommandBasicActivity;
import se.belvelio.gsmstart.models.AppModel;

public class SendCommandScheduleActivity extends SendCommandBasicActivity implements ScheduleFragment.OnFragmentInteractionListener {

    private ScheduleFragment mScheduleFragment;
    /**
     * Made visible and labelled in onCreate; when checked, the schedule is sent as inactive.
     */
    protected Switch uiSwitch;

    protected Button selectDate;

    /**
     * Null until the dialog reports a time; getError relies on hours being null to detect that
     * nothing was picked.
     */
    private String hours;
    private String minutes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_schedule);

        uiSwitch = (Switch) findViewById(R.id.uiSwitch);

        // After recreation an open dialog is restored by the fragment manager, and that one is used.
        mScheduleFragment = (ScheduleFragment) getFragmentManager().findFragmentByTag("scheduleFragmentDialog");
        if (mScheduleFragment == null) {
            mScheduleFragment = new ScheduleFragment();
        }

        Button uiButton = (Button) findViewById(R.id.button_select);
        uiButton.setText(AppModel.getInstance().getLocalizedString("ScheduleButton"));

        // Show the switch that inactivates the schedule
        uiSwitch.setVisibility(View.VISIBLE);
        uiSwitch.setText(AppModel.getInstance().getLocalizedString("ScheduleInactivate"));
    }


    /*
     * When the SELECT DATE selection button is tapped
     */
    public void onSelectButton(View view) {

        // Start a DialogFragment (Dialog) to let the user select hours and minutes
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The tag matches the lookup in onCreate, so a recreated activity reuses the restored
        // dialog.
        mScheduleFragment.show(transaction, "scheduleFragmentDialog");
    }


    @Override
    protected void onStart() {

        // The same button as button_select from onCreate; the switch listener below shows and
        // hides it.
        selectDate = (Button) findViewById(R.id.button_select);

        super.onStart();

        // Check if the unit has a switch, if so add onClick methods
        if (uiSwitch != null) {
            uiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked sets the button to GONE so it takes no space; unchecked brings it
                    // back.
                    if (uiSwitch.isChecked()) {
                       selectDate.setVisibility(View.GONE);
                    }
                    else {
                        selectDate.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected String getError() {

        // Missing hours are only an error while the switch is off, because an inactive schedule
        // needs no time.
        if (hours == null) {
            if (!uiSwitch.isChecked()) {
                return appModel.getLocalizedString("ScheduleError");
            }
        }
        return super.getError();
    }


    @Override
    protected String getCode() {

        String code = getDefaultCode();

        // With the switch on, any picked time is ignored and "0" is appended.
        if (uiSwitch != null && uiSwitch.isChecked()) {
            return code + "0";
        }
        else {

            // Preceed with zero to be two digits
            if (hours.length() == 1) {
                hours = "0" + hours;
            }
            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }

            // Base code "AB" with hours "7" and minutes "5" gives "AB07H05M". The padded values
            // are stored back in the fields, so later calls give the same result.
            return code + hours + "H" + minutes + "M";
        }
    }


    @Override
    public void onFragmentInteraction() {

        // Both values are read from the dialog before it is dismissed.
        hours = mScheduleFragment.getHours();
        minutes = mScheduleFragment.getMinutes();

        mScheduleFragment.dismiss();
    }
}
