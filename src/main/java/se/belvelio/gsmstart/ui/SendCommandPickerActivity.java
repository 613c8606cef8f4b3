package se.belvelio.gsmstart.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.CompoundButton;

import se.belvelio.gsmstart.PickerFragment;
import se.belvelio.gsmstart.R;
import se.belvelio.gsmstart.SendCommandBasicActivity;
import se.belvelio.gsmstart.models.AppModel;

/**
 * Base class for activities that use a number picker to build the command code.
 */
public class SendCommandPickerActivity extends SendCommandBasicActivity implements CompoundButton.OnCheckedChangeListener {

    protected PickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_picker);

        // Added only on a fresh start. After recreation the fragment manager restores the fragment
        // it already holds, and that one is used.
        if (savedInstanceState != null) {
            pickerFragment = (PickerFragment) getFragmentManager().findFragmentById(R.id.numberPicker_container);
        } else {
            pickerFragment = new PickerFragment();

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.numberPicker_container, pickerFragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check if the unit has a switch, if so add onClick methods
        if (uiSwitch!=null) {
            // The picker is hidden while the switch is on and shown again when it is switched off.
            uiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    if (uiSwitch.isChecked()) {
                        transaction.hide(pickerFragment);

                    } else {
                        transaction.show(pickerFragment);
                    }

                    transaction.commit();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @Override
    protected String getCode() {

        String code = getDefaultCode();
        String codeTwo = AppModel.getInstance().clickedCommand.getCodeTwo();

        String value = "";
        // Joins one row value per picker column, in column order. For example, rows "A" and "5"
        // give "A5".
        for (int i = 0; i < pickerFragment.pickerData.getComponents().length(); i++) {
            value += pickerFragment.pickerData.getRowValueForComponent(i, pickerFragment.numberPickers[i].getValue());
        }

        // special case - TRIGGTEMP0 is sent with the profile password
        if (value.equals("TRIGGTEMP0")) {
            // Replaces the default code entirely instead of appending to it.
            code = "SW" + appModel.chosenProfile.password + "TRIGGTEMP0";
        }
        else if (codeTwo != null) {
            // When codeTwo is present it is added as a suffix after the picker value.
            code += value + codeTwo;
        }
        else {
            code += value;
        }

        return code;
    }



}
