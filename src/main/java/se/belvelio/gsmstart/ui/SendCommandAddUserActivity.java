/*
 * Screen that adds a user's phone number: the typed number is appended to the picker-built code,
 * and fewer than four characters blocks sending.
 */
package se.belvelio.gsmstart.ui;

import android.os.Bundle;
import android.widget.EditText;

import se.belvelio.gsmstart.R;
import se.belvelio.gsmstart.models.AppModel;

public class SendCommandAddUserActivity extends SendCommandPickerActivity {

    EditText phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_add_user);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        phoneNumber.setHintTextColor(0x88ffffff);
        phoneNumber.setHint(appModel.getLocalizedString("HintAddUser"));
    }


    @Override
    protected String getCode() {

        // Appended with no separator; base code "AB" and input "1234" give "AB1234".
        return super.getCode() + phoneNumber.getText();
    }


    /**
     * An empty string means valid; the parent's own check is not consulted.
     */
    @Override
    protected String getError() {
        if (phoneNumber.getText().length() < 4) {
            return AppModel.getInstance().getLocalizedString("PhoneNumberError");
        }
        return "";
    }


}
