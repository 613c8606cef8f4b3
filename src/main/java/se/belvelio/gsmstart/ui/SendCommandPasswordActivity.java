/*
 * Screen for setting a new password, built on the basic send activity without a picker: the typed
 * password is appended to the base code, must have at least four characters, and is exposed
 * through getPassword.
 */
package se.belvelio.gsmstart.ui;

import android.os.Bundle;
import android.widget.EditText;

import se.belvelio.gsmstart.R;
import se.belvelio.gsmstart.SendCommandBasicActivity;
import se.belvelio.gsmstart.models.AppModel;

public class SendCommandPasswordActivity extends SendCommandBasicActivity {

    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_password);
        password = (EditText) findViewById(R.id.password);
        password.setHintTextColor(0x88ffffff);
        password.setHint(appModel.getLocalizedString("HintNewPass"));
    }

    @Override
    protected String getCode() {
        return super.getCode() + password.getText().toString();
    }


    @Override
    protected String getError() {
        // The parent's check runs only when the password has four or more characters, so a short
        // password reports PasswordError first.
        if (password.getText().length() < 4) {
            return AppModel.getInstance().getLocalizedString("PasswordError");
        }

        return super.getError();
    }

    /**
     * Returns the newly typed text in place of the parent's password.
     */
    @Override
    public String getPassword() {
        return password.getText().toString();
    }
}
