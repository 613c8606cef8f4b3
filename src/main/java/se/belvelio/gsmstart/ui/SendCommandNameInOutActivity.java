/*
 * Screen for a command that takes a name of up to ten characters, appended to the picker-built
 * code, with "!" sent when the name is empty.
 */
package se.belvelio.gsmstart.ui;

import android.os.Bundle;
import android.widget.EditText;

import se.belvelio.gsmstart.R;
import se.belvelio.gsmstart.models.AppModel;

public class SendCommandNameInOutActivity extends SendCommandPickerActivity {

    EditText nameInOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_name_inout);
        nameInOut = (EditText) findViewById(R.id.name_inout);
        nameInOut.setHintTextColor(0x88ffffff);
        nameInOut.setHint(appModel.getLocalizedString("HintNameInOut"));
    }

    @Override
    protected String getCode() {

        // An empty field is encoded as "!", so base code "AB" becomes "AB!".
        if (nameInOut.getText().length() == 0) {
            return super.getCode() + "!";
        }

        return super.getCode() + nameInOut.getText();
    }

    /**
     * A name of eleven or more characters returns the localized error; an empty string means
     * valid, and the parent's check is not used.
     */
    @Override
    protected String getError() {
        if (nameInOut.getText().length() > 10) {
            return AppModel.getInstance().getLocalizedString("NameInoutError");
        }

        return "";
    }

}
