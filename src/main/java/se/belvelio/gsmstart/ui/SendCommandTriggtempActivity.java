package se.belvelio.gsmstart.ui;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import se.belvelio.gsmstart.R;

public class SendCommandTriggtempActivity extends SendCommandPickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_triggtemp);
    }


    /**
     * With the switch on, only the base code is sent. Otherwise the padded degrees and then the
     * direction are appended. For example, "+7" with a last row of 30 and direction "D" gives code
     * + "+07D".
     */
    @Override
    protected String getCode() {

        // The basic code for the command
        String code = getDefaultCode();

        // If the module has a switch, is it on?
        if (uiSwitch != null) {
            if (uiSwitch.isChecked()) {
                return code;
            }
        }
        // Else send the degrees followed by the direction
        String direction = pickerFragment.pickerData.getRowValueForComponent(0, pickerFragment.numberPickers[0].getValue());

        // add leading zeroes depending on the number of digits of component[1]'s highest value
        String stringDegrees = pickerFragment.pickerData.getRowValueForComponent(1, pickerFragment.numberPickers[1].getValue());
        stringDegrees = getLeadingZeroes(stringDegrees);

        code = code + stringDegrees + direction;
        return code;
    }


    /**
     * Pads to the digit count of the last row in column 1, which is taken as the highest. A
     * leading + or - stays in front of the zeros. If that row is not an int, highest stays 0 and
     * only one digit is required.
     */
    private String getLeadingZeroes(String string) {

        JSONArray degrees = pickerFragment.pickerData.getRowValuesForComponent(1);

        int highest = 0;
        try {
            highest = degrees.getInt(degrees.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String highestString = Integer.toString(highest);

        String sign = string.substring(0, 1);

        if (sign.equals("+") || sign.equals("-")) {
            string = string.substring(1);
        } else {
            sign = "";
        }

        // pad with zeroes up to the number of digits of the highest value
        while (string.length() < highestString.length()) {
            string = "0" + string;
        }
        return sign + string;
    }
}
