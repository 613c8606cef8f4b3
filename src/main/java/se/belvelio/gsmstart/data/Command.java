/*
 * Wraps one command's JSON object and reads most fields from it on demand. Localized name and text
 * come from the sub-object keyed by the current language code. The integer "type" is mapped by
 * position onto CommandType, and an optional "pickerData" object is parsed once into PickerData at
 * construction. Getters swallow JSON errors: string getters return "" and object getters return
 * null, so callers test for null to tell whether a control exists.
 */
package se.belvelio.gsmstart.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import se.belvelio.gsmstart.models.LanguageModel;

public class Command {


    private CommandType type;
    /**
     * Kept and read on every getter call, so a language change affects the next getName or
     * getText.
     */
    private JSONObject dict;
    private PickerData pickerData;

    public Command(JSONObject myDict) {
        super();

        this.dict = myDict;

        try {
            // If "type" is missing, the exception skips the pickerData parsing too, leaving both
            // fields null.
            this.type = CommandType.values()[(this.dict.getInt("type"))];
            if (this.dict.has("pickerData")) {
                this.pickerData = new PickerData(this.dict.getJSONObject("pickerData"));
            }
        } catch (JSONException e) {
            Log.d("Command LOCO!!!", "");
        }
    }

    /**
     * Constant order is the data format: "type" 0 is kDummyCommand, 1 is kBasicCommand and 6 is
     * kPasswordCommand. Inserting or reordering constants changes what stored numbers mean.
     */
    public enum CommandType {
        kDummyCommand,
        kBasicCommand,
        kScheduleCommand,
        kTimerCommand,
        kPickerCommand,
        kPickerTextFieldCommand,
        kPasswordCommand,
        kPickerNameInOutFieldCommand,
        kPickerTriggtempCommand,
    }

    public CommandType getType() {
        return this.type;
    }

    public String getName() {
        String name = "";

        try {
            name = this.dict.getJSONObject(LanguageModel.getInstance().getLanguage()).getString("name");
        } catch (JSONException e) {
            Log.d("Command - > getName", "Loco!!!");
        }

        return name;
    }

    public String getText() {
        String text = "";

        try {
            text = this.dict.getJSONObject(LanguageModel.getInstance().getLanguage()).getString("text");
        } catch (JSONException e) {
            Log.d("Command - > getText", "Loco!!!");
        }

        return text;
    }

    /**
     * Returns "" when "code" is absent. SendCommandBasicActivity compares this value with
     * "RESETDATA".
     */
    public String getCode() {
        String code = "";

        try {
            code = this.dict.getString("code");
        } catch (JSONException e) {
            Log.d("Command - > getCode", "Loco!!!");
        }

        return code;
    }

    public String getCodeTwo() {
        String codeTwo = "";

        try {
            codeTwo = this.dict.getString("codeTwo");
        } catch (JSONException e) {
            Log.d("Command - > getCodeTwo", "Loco!!!");
        }

        return codeTwo;
    }

    // this object contains "values" and "names" arrays that can be used in the UI for displaying choices that conveys information to the SMS generation.
    public JSONObject getSegmentedControl() {
        // null means the command has no such control, and SendCommandBasicActivity then leaves it
        // hidden.
        JSONObject segmentedControl = null;

        try {
            segmentedControl = this.dict.getJSONObject("segmentedControl");
        } catch (JSONException e) {
            Log.d("Command -> sControl", "No control!");
        }

        return segmentedControl;
    }

    // see doc for getSegmentedControl
    public JSONObject getUiSwitch() {
        JSONObject uiSwitch = null;

        try {
            uiSwitch = this.dict.getJSONObject("uiSwitch");
        } catch (JSONException e) {
            Log.d("Command - > uiSwitch", "No control!");
        }

        return uiSwitch;
    }

    public PickerData getPickerData() {
        return this.pickerData;
    }
}
