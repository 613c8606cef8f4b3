/*
 * Shows one command taken from the shared AppModel, lets the user set the optional two-choice
 * segmented control and optional switch that the command's JSON defines, and hands the built
 * message to an SMS app addressed to the chosen profile's phone number. onCreate sets the title,
 * onStart fills the help text and reveals the controls, and a menu selection runs getError and the
 * ten-second send check before sendSMS. The message comes from getCode, which by default calls
 * getDefaultCode to join the unit prefix, profile password, command code and control values.
 * Subclasses can override getError, getCode and getPassword. After the hand-off, onSMSSuccess may
 * update the stored password, records the send time and closes the activity.
 */
package se.belvelio.gsmstart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.belvelio.gsmstart.data.Command;
import se.belvelio.gsmstart.data.Unit;
import se.belvelio.gsmstart.models.AppModel;
import se.belvelio.gsmstart.models.LanguageModel;

public class SendCommandBasicActivity extends AppCompatActivity {

    /**
     * Shared singleton state. clickedCommand and chosenProfile must already be set when this
     * activity starts, because onCreate and onStart dereference them directly.
     */
    protected AppModel appModel;
    /**
     * Assigned only in onStart, and only when the command has a "segmentedControl" object.
     * getDefaultCode treats null as meaning there is no segment value to add.
     */
    protected RadioGroup segmentedControl;
    /**
     * Assigned only when the command has a "uiSwitch" object. null tells getDefaultCode to add no
     * switch value.
     */
    protected Switch uiSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_command_basic);

        this.appModel = AppModel.getInstance();

        this.setTitle(this.appModel.clickedCommand.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();

        TextView header = (TextView)this.findViewById(R.id.header);
        header.setText(this.appModel.getLocalizedString("Help"));

        TextView textField = (TextView)this.findViewById(R.id.text_view);
        textField.setText(this.appModel.clickedCommand.getText());

        // getSegmentedControl returns null when the key is absent, and only this branch makes the
        // control visible.
        if (this.appModel.clickedCommand.getSegmentedControl() != null) {
            this.segmentedControl = (RadioGroup)findViewById(R.id.segmented_control);
            RadioButton button1 = (RadioButton) findViewById(R.id.radio_button_relay1);
            RadioButton button2 = (RadioButton) findViewById(R.id.radio_button_relay2);
            JSONArray segmentNames;

            try {
                // Expects {"names":{<language>:[label0,label1]},"values":[v0,v1]}. Only the first
                // two entries are read, one per radio button.
                segmentNames = this.appModel.clickedCommand.getSegmentedControl().getJSONObject("names").getJSONArray(LanguageModel.getInstance().getLanguage());

                button1.setText(segmentNames.getString(0));
                button2.setText(segmentNames.getString(1));
            } catch (JSONException e) {
                // If the names are malformed, labelling is skipped, but the control is still made
                // visible below.
                e.printStackTrace();
            }

            this.segmentedControl.setVisibility(View.VISIBLE);
        }

        if (this.appModel.clickedCommand.getUiSwitch() != null) {
            this.uiSwitch = (Switch)findViewById(R.id.uiSwitch);
            String uiSwitchName;

            try {
                // The switch JSON is keyed by language first,
                // {<language>:{"name":...},"values":[offValue,onValue]}.
                JSONObject controlNames = this.appModel.clickedCommand.getUiSwitch().getJSONObject(LanguageModel.getInstance().getLanguage());

                uiSwitchName = controlNames.getString("name");

                this.uiSwitch.setText(uiSwitchName);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.uiSwitch.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_command_detail, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {

        menu.findItem(R.id.action_settings).setTitle(AppModel.getInstance().getLocalizedString("Send"));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The base getError returns "". Any non-empty message blocks sending and is shown in a
        // dialog instead.
        String errorMessage = getError();

        if (!errorMessage.equals("")) {
            String errorTitle = this.appModel.getLocalizedString("Error");
            String errorAction = this.appModel.getLocalizedString("Dismiss");
            Log.d("Error - ", errorTitle + errorMessage + errorAction);
            ErrorDialog.show(this, errorTitle, errorMessage, errorAction);
        } else {
            // When it refuses, isAllowedToSendNewSMS shows its own dialog.
            if (isAllowedToSendNewSMS()) {
                sendSMS();

                if (id == R.id.action_settings) {
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }


    protected String getError() {
        return "";
    }

    /**
     * Builds prefix + password, then the command code and segment value, then the switch value.
     * The segment value goes before the code unless it is "<" or ">", in which case it goes after.
     */
    protected String getDefaultCode() {
        Unit unit = this.appModel.getUnitForChosenProfile();
        Boolean codePartAppended = false;

        String code = unit.prefix + this.appModel.chosenProfile.password;

        if (this.segmentedControl != null) {
            try {
                JSONArray values = this.appModel.clickedCommand.getSegmentedControl().getJSONArray("values");
                String segmentValue;

                // Any state other than the first button being checked, including none checked
                // (-1), selects the second value.
                if (this.segmentedControl.getCheckedRadioButtonId() == R.id.radio_button_relay1) {
                    segmentValue = values.getString(0);
                } else {
                    segmentValue = values.getString(1);
                }

                // Example: prefix "P", password "1234", code "ON", switch unchecked with values
                // ["A","B"]. Segment "1" gives "P12341ON" + "A" = "P12341ONA". Segment "<" gives
                // "P1234ON<" + "A" = "P1234ON<A".
                if (segmentValue.equals("<") || segmentValue.equals(">")) {
                    codePartAppended = true;
                    code = code + this.appModel.clickedCommand.getCode();
                }
                code = code + segmentValue;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The flag ensures the command code is appended exactly once. It is also appended when the
        // segment lookup failed.
        if (!codePartAppended) {
            code = code + this.appModel.clickedCommand.getCode();
        }

        // A checked switch adds its value at index 1, an unchecked one its value at index 0.
        if (this.uiSwitch != null) {
            try {
                JSONArray uiSwitchValues = this.appModel.clickedCommand.getUiSwitch().getJSONArray("values");
                code = code + uiSwitchValues.getString((this.uiSwitch.isChecked())?1:0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return code;
    }

    /**
     * sendSMS builds its message through this hook, so a subclass can change the message and still
     * reuse getDefaultCode.
     */
    protected String getCode() {

        return getDefaultCode();
    }

    /**
     * onSMSSuccess stores this as the new profile password after a kPasswordCommand. This base
     * version yields null.
     */
    public String getPassword() {
        return null;
    }


    private void sendSMS() {
        // Logs the raw command code, not the built message.
        Log.d("Generated code for", appModel.clickedCommand.getCode());

        String phone = appModel.chosenProfile.phoneNumber;
        String msg = getCode();

        // ACTION_SENDTO with an "sms:" URI opens an SMS app for the number, with the body passed
        // in the "sms_body" extra.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phone));
        sendIntent.putExtra("sms_body", msg);
        sendIntent.putExtra("exit_on_sent", true);

        startActivity(sendIntent);

        // Runs as soon as startActivity returns, so success means the SMS app was started, not
        // that a message was delivered.
        onSMSSuccess();
    }

    public void onSMSSuccess() {
        // A password command takes the new password from getPassword. A command whose code is
        // "RESETDATA" sets the password to "0000". In both cases the profiles are saved
        // afterwards.
        if (this.appModel.clickedCommand.getType() == Command.CommandType.kPasswordCommand) {
            this.appModel.chosenProfile.password = this.getPassword();
            this.appModel.saveProfilesToUserDefaults();
        } else {
            if (this.appModel.clickedCommand.getCode().equals("RESETDATA")) {
                this.appModel.chosenProfile.password = "0000";
                this.appModel.saveProfilesToUserDefaults();
            }
        }

        // isAllowedToSendNewSMS measures its ten-second interval from this timestamp.
        this.appModel.sentSMSTimeStamp = System.currentTimeMillis();

        this.finish();
    }

    public Boolean isAllowedToSendNewSMS() {
        String errorTitle = this.appModel.getLocalizedString("Error");
        String errorMessage = this.appModel.getLocalizedString("TimeCheckBody");
        String errorAction = this.appModel.getLocalizedString("Dismiss");

        // Refuses while less than 10 000 ms have passed. Example: last send at 100000 and now
        // 105000 gives 110000 > 105000, so it refuses. At 110000 the comparison is not strictly
        // greater, so sending is allowed.
        if (this.appModel.sentSMSTimeStamp + (10 * 1000) > System.currentTimeMillis()) {
            ErrorDialog.show(this, errorTitle, errorMessage, errorAction);
            return false;
        }

        return true;
    }
}
