/*
 * Creates or edits one Profile: a name, a four-character password, a phone number, a unit chosen
 * from a spinner, six relay labels and a settings flag. onCreate fills every hint and label from
 * AppModel's localized strings and builds the unit spinner. It then either loads the profile at
 * the intent's position for editing or starts a fresh one. The save menu item validates the
 * fields, writes them into that profile and stores it through AppModel before the activity closes;
 * the delete button removes the profile instead. Spinner position 0 holds a placeholder, so each
 * unit's index in AppModel's id list is one less than its spinner position.
 */
package se.belvelio.gsmstart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import se.belvelio.gsmstart.data.Profile;
import se.belvelio.gsmstart.models.AppModel;

public class ProfileActivity extends AppCompatActivity {

    private AppModel appModel;
    /**
     * The profile being worked on. In edit mode it is the same object held in appModel.profiles,
     * so assigning its fields on save changes the stored list entry directly; otherwise it is a
     * new Profile not yet stored anywhere.
     */
    private Profile profile;
    private EditText name;
    private EditText password;
    private EditText phoneNumber;
    private Spinner spinner;
    /**
     * True only when the launching intent carried an isEditing extra; decides at save time whether
     * to persist the whole list or add this profile.
     */
    private boolean isEditing;
    /**
     * Container of the six relay-name fields, shown only for the unit names matched in the spinner
     * listener.
     */
    private LinearLayout nameables;
    private CheckBox showSettings;
    private EditText nameRelay1On;
    private EditText nameRelay1Off;
    private EditText nameRelay2On;
    private EditText nameRelay2Off;
    private EditText nameBothRelaysOn;
    private EditText nameBothRelaysOff;
    private Button deleteButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        TextView textView = (TextView) findViewById(R.id.text_view_profile);
        textView.setText(AppModel.getInstance().getLocalizedString("ProfileText"));
        textView = (TextView) findViewById(R.id.text_view_nameables);
        textView.setText(AppModel.getInstance().getLocalizedString("ProfileNameableText"));


        this.appModel = AppModel.getInstance();

        this.name = (EditText) findViewById(R.id.name);
        this.password = (EditText) findViewById(R.id.password);
        this.phoneNumber = (EditText) findViewById(R.id.phone);
        this.nameables = (LinearLayout) findViewById(R.id.nameables);
        this.nameRelay1On = (EditText) findViewById(R.id.nameRelay1On);
        this.nameRelay1Off = (EditText) findViewById(R.id.nameRelay1Off);
        this.nameRelay2On = (EditText) findViewById(R.id.nameRelay2On);
        this.nameRelay2Off = (EditText) findViewById(R.id.nameRelay2Off);
        this.nameBothRelaysOn = (EditText) findViewById(R.id.nameBothRelaysOn);
        this.nameBothRelaysOff = (EditText) findViewById(R.id.nameBothRelaysOff);
        this.showSettings = (CheckBox) findViewById(R.id.showSettings);

        // 0x88ffffff is an ARGB colour: white at alpha 0x88, so hints appear as half-transparent
        // white text.
        this.name.setHintTextColor(0x88ffffff);
        this.password.setHintTextColor(0x88ffffff);
        this.phoneNumber.setHintTextColor(0x88ffffff);
        this.nameRelay1On.setHintTextColor(0x88ffffff);
        this.nameRelay1Off.setHintTextColor(0x88ffffff);
        this.nameRelay2On.setHintTextColor(0x88ffffff);
        this.nameRelay2Off.setHintTextColor(0x88ffffff);
        this.nameBothRelaysOn.setHintTextColor(0x88ffffff);
        this.nameBothRelaysOff.setHintTextColor(0x88ffffff);

        this.name.setHint(this.appModel.getLocalizedString("ProfileName"));
        this.password.setHint(this.appModel.getLocalizedString("ProfilePassword"));
        this.phoneNumber.setHint(this.appModel.getLocalizedString("PhoneNumber"));
        this.nameRelay1On.setHint(this.appModel.getLocalizedString("HintNameRelay1On"));
        this.nameRelay1Off.setHint(this.appModel.getLocalizedString("HintNameRelay1Off"));
        this.nameRelay2On.setHint(this.appModel.getLocalizedString("HintNameRelay2On"));
        this.nameRelay2Off.setHint(this.appModel.getLocalizedString("HintNameRelay2Off"));
        this.nameBothRelaysOn.setHint(this.appModel.getLocalizedString("HintNameBothRelaysOn"));
        this.nameBothRelaysOff.setHint(this.appModel.getLocalizedString("HintNameBothRelaysOff"));
        // These defaults fill the relay names for a new profile; in edit mode they are overwritten
        // further down.
        this.nameRelay1On.setText(this.appModel.getLocalizedString("DefaultNameRelay1On"));
        this.nameRelay1Off.setText(this.appModel.getLocalizedString("DefaultNameRelay1Off"));
        this.nameRelay2On.setText(this.appModel.getLocalizedString("DefaultNameRelay2On"));
        this.nameRelay2Off.setText(this.appModel.getLocalizedString("DefaultNameRelay2Off"));
        this.nameBothRelaysOn.setText(this.appModel.getLocalizedString("DefaultNameBothRelaysOn"));
        this.nameBothRelaysOff.setText(this.appModel.getLocalizedString("DefaultNameBothRelaysOff"));
        this.showSettings.setText(this.appModel.getLocalizedString("ProfileAdvOptions"));
        deleteButton = (Button) findViewById(R.id.button_delete);
        deleteButton.setText(this.appModel.getLocalizedString("Delete"));

        // Must run before the listener is attached and before setSelection in edit mode, because
        // it is what assigns this.spinner.
        this.populateSpinner();

        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Compares the displayed unit name text, so only units named exactly
                // GSMS-SW22T/TB/TBD or GSMS-SW22 reveal the relay-name fields; the placeholder at
                // position 0 hides them.
                Boolean isNameable = parent.getItemAtPosition(pos).toString().equals("GSMS-SW22T/TB/TBD") || (parent.getItemAtPosition(pos).toString().equals("GSMS-SW22"));

                if (isNameable) {
                    nameables.setVisibility(View.VISIBLE);
                } else {
                    nameables.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do
            }
        });

        Intent intent = getIntent();

        // Only the presence of this extra matters; its boolean value is never read. The position
        // extra is used directly as an index into appModel.profiles.
        if (intent.hasExtra("isEditing")) {
            this.deleteButton.setVisibility(View.VISIBLE);
            int index = intent.getIntExtra("profilePosition", -1);
            this.profile = this.appModel.profiles.get(index);
            this.isEditing = true;
            this.setTitle(this.appModel.getLocalizedString("EditProfileViewTitle"));
            this.name.setText(this.profile.name);
            this.password.setText(this.profile.password);
            this.phoneNumber.setText(this.profile.phoneNumber);
            // A null showSettings means the profile has no stored relay names, so localized
            // NameRelay strings are used and the box starts checked. Otherwise the stored names
            // are shown, and the box is checked only for the exact string checked.
            if (this.profile.showSettings != null) {
                this.nameRelay1On.setText(this.profile.nameRelay1On);
                this.nameRelay1Off.setText(this.profile.nameRelay1Off);
                this.nameRelay2On.setText(this.profile.nameRelay2On);
                this.nameRelay2Off.setText(this.profile.nameRelay2Off);
                this.nameBothRelaysOn.setText(this.profile.nameBothRelaysOn);
                this.nameBothRelaysOff.setText(this.profile.nameBothRelaysOff);
                if (this.profile.showSettings.equals("checked")) {
                    this.showSettings.setChecked(true);
                }
            } else {
                this.nameRelay1On.setText(AppModel.getInstance().getLocalizedString("NameRelay1On"));
                this.nameRelay1Off.setText(AppModel.getInstance().getLocalizedString("NameRelay1Off"));
                this.nameRelay2On.setText(AppModel.getInstance().getLocalizedString("NameRelay2On"));
                this.nameRelay2Off.setText(AppModel.getInstance().getLocalizedString("NameRelay2Off"));
                this.nameBothRelaysOn.setText(AppModel.getInstance().getLocalizedString("NameBothRelaysOn"));
                this.nameBothRelaysOff.setText(AppModel.getInstance().getLocalizedString("NameBothRelaysOff"));
                this.showSettings.setChecked(true); //Default
            }

            // Ids come from the same AppModel units as the spinner names, so index i here matches
            // spinner position i + 1. For ids [a, b] and a profile unit b, the loop selects
            // position 2. If no id matches, the spinner stays on the placeholder.
            ArrayList<String> unitIds = this.appModel.getUnitFieldsByName("id");

            for (int i = 0; i < unitIds.size(); i++) {
                String unitId = unitIds.get(i);
                if (unitId.equals(this.profile.unitId)) {
                    this.spinner.setSelection(i+1);                   //The select, ("Välj enhet") is still present at position 0
                    break;
                }
            }
        } else {
            this.profile = new Profile();
            this.setTitle(AppModel.getInstance().getLocalizedString("CreateProfileViewTitle"));
        }
    }

    /**
     * Builds the spinner from AppModel's unit names, with the localized SelectUnit prompt inserted
     * at index 0, which shifts every unit down one place.
     */
    private void populateSpinner() {
        ArrayList<String> names = this.appModel.getUnitFieldsByName("name");
        names.add(0, this.appModel.getLocalizedString("SelectUnit"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_spinner_item, names);
        this.spinner = (Spinner)findViewById(R.id.spinner);
        this.spinner.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * Checks run in the order name, password, phone, unit. The first failure shows an error dialog
     * and returns without touching the profile or closing. Once all pass, the form is copied into
     * the profile and saved, and the activity finishes before the item id is looked at.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String errStr = this.appModel.getLocalizedString("Error");
        String okStr = this.appModel.getLocalizedString("Dismiss");
        String nameStr = this.name.getText().toString();
        String passStr = this.password.getText().toString();
        String phoneStr = this.phoneNumber.getText().toString();
        String nameRelay1On = this.nameRelay1On.getText().toString();
        String nameRelay1Off = this.nameRelay1Off.getText().toString();
        String nameRelay2On = this.nameRelay2On.getText().toString();
        String nameRelay2Off = this.nameRelay2Off.getText().toString();
        String nameBothRelaysOn = this.nameBothRelaysOn.getText().toString();
        String nameBothRelaysOff = this.nameBothRelaysOff.getText().toString();

        Log.d("Name!!!", nameStr);
        if (nameStr.equals("")) {
            ErrorDialog.show(this, errStr, this.appModel.getLocalizedString("ProfileNameError"), okStr);

            return super.onOptionsItemSelected(item);
        }
        // Only a password of exactly four characters passes: both 123 and 12345 are rejected.
        if (passStr.equals("") || passStr.length() != 4) {
            ErrorDialog.show(this, errStr, this.appModel.getLocalizedString("ProfilePasswordError"), okStr);

            return super.onOptionsItemSelected(item);
        }
        if (phoneStr.equals("")) {
            ErrorDialog.show(this, errStr, this.appModel.getLocalizedString("PhoneNumberError"), okStr);

            return super.onOptionsItemSelected(item);
        }
        if (this.spinner.getSelectedItemPosition() == 0) {
            ErrorDialog.show(this, errStr, this.appModel.getLocalizedString("SelectUnitError"), okStr);

            return super.onOptionsItemSelected(item);
        }

        // Stored as the string checked or unchecked, which onCreate reads back to restore the box.
        if (this.showSettings.isChecked()) {
            this.profile.showSettings = "checked";
        } else {
            this.profile.showSettings = "unchecked";
        }
        this.profile.name = nameStr;
        this.profile.password = passStr;
        this.profile.phoneNumber = phoneStr;
        this.profile.nameRelay1On = nameRelay1On;
        this.profile.nameRelay1Off = nameRelay1Off;
        this.profile.nameRelay2On = nameRelay2On;
        this.profile.nameRelay2Off = nameRelay2Off;
        this.profile.nameBothRelaysOn = nameBothRelaysOn;
        this.profile.nameBothRelaysOff = nameBothRelaysOff;
        ArrayList<String> unitIds = this.appModel.getUnitFieldsByName("id");
        // Spinner position 3, for example, maps to unit id index 2 because of the placeholder.
        this.profile.unitId = unitIds.get(this.spinner.getSelectedItemPosition()-1); //The select ("Välj enhet") is still present at position 0

        // An edited profile already sits in appModel.profiles, so the whole list is persisted; a
        // new one is handed to saveProfile instead.
        if (this.isEditing) {
            this.appModel.saveProfilesToUserDefaults();
        } else {
            this.appModel.saveProfile(this.profile);
        }

        this.finish();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Relabels the action_settings item with the localized Save text each time the menu is
     * prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setTitle(AppModel.getInstance().getLocalizedString("Save"));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Removes the current profile through AppModel and closes the screen; the delete button is
     * made visible only in edit mode.
     */
    public void deleteButtonHandler(View v) {
        this.appModel.deleteProfileFromUserDefaults(this.profile);
        this.finish();
    }
}
