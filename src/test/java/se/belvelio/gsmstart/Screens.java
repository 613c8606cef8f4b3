/*
 * Shared base for the Robolectric tests. It puts the AppModel singleton into a known state before
 * each test, seeds stored profiles, and starts activities the way Android would from the intents
 * they send. Screens are chained by next, which reads the last intent a screen started and builds
 * that activity with it. Each start records its controller in last so that recreate can rotate the
 * screen. send and error read back what a screen produced: the SMS intent it handed off, or the
 * text of the latest error dialog.
 */
package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.belvelio.gsmstart.data.Command;
import se.belvelio.gsmstart.data.Profile;
import se.belvelio.gsmstart.models.AppModel;

/** What the tests do on the app's screens, as a user would. */
abstract class Screens {
    /**
     * Unit ids in the form the model keeps them in Profile.unitId; seed, profile and open take
     * them to pick a unit type.
     */
    static final String SINGLE = "E9A63305-9AAE-4142-B752-B9F13E93A755";
    static final String SW22 = "EC62CB59-07D5-48A1-A252-729B586CE141";
    static final String HEATER = "E9A63305-9AAE-4142-B752-B9F13E93A756";
    static final String SW22T = "EC62CB59-07D5-48A1-A252-729B586CE148";
    static final String DUAL = "1F698FA5-4C54-49F0-B86E-CA030DB3AF4E";
    static final String ALARM = "9AC2B676-6DC8-44BA-8E4F-86420F07F842";

    /**
     * One instance shared by every test, so anything a test sets on it stays for the next test
     * unless it is reset.
     */
    final AppModel model = AppModel.getInstance();

    /** The model outlives a test; a new install starts with no chosen profile and no sent SMS. */
    @Before
    public void newInstall() {
        model.chosenProfile = null;
        // Zeroing the timestamp lifts the ten-second wait between SMS that an earlier test's send
        // would otherwise still hold.
        model.sentSMSTimeStamp = 0;
    }

    static String text(String key) {
        return AppModel.getInstance().getLocalizedString(key);
    }

    /**
     * Static, so it holds the controller of whichever screen start built most recently; only
     * recreate reads it.
     */
    static ActivityController<? extends Activity> last;

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is laid
        // out and takes clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        last = controller;
        return controller.get();
    }

    /** Turns the screen started last, as a rotation does: it is built again from its saved state. */
    static Activity recreate() {
        return last.recreate().get();
    }

    static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Starts, as Android would, the activity that `from` started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Throws a NullPointerException when from started nothing. The intent's extras reach the
        // new activity just as they would on a device.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** A new install past its first start, with a stored, chosen profile "Cabin". */
    Profile seed(String unitId, String showSettings) {
        // init reloads from storage. isFirstTimeUser is called for its effect of passing the first
        // start, so MainActivity will not open the first-start screen later.
        model.init(RuntimeEnvironment.getApplication());
        model.isFirstTimeUser();
        // Clearing before profile() makes Cabin the only profile, so index 0 chooses it.
        model.profiles.clear();
        Profile profile = profile("Cabin", unitId, showSettings);
        model.setChosenProfileFromIndex(0);
        return profile;
    }

    Profile profile(String name, String unitId, String showSettings) {
        Profile profile = new Profile();
        profile.name = name;
        profile.password = "1234";
        profile.phoneNumber = "0701234567";
        profile.unitId = unitId;
        profile.showSettings = showSettings;
        // Every relay name is set to Relay so that each list button has text; tests overwrite
        // single names as needed.
        profile.nameRelay1On = profile.nameRelay1Off = profile.nameRelay2On = profile.nameRelay2Off =
                profile.nameBothRelaysOn = profile.nameBothRelaysOff = "Relay";
        model.saveProfile(profile);
        return profile;
    }

    SettingsActivity settings() throws ClassNotFoundException {
        MainActivity main = startMain();
        // On the main screen, the action_settings menu item opens settings, and next builds that
        // screen from the intent.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return (SettingsActivity) next(main);
    }

    /** Taps the main list's button of the chosen unit's first command that matches. */
    Activity open(String unitId, Predicate<Command> which) throws ClassNotFoundException {
        // "checked" is seeded so that every command gets a row, which keeps the row index equal to
        // the command index.
        seed(unitId, "checked");
        MainActivity main = startMain();
        List<Command> commands = model.getUnitForChosenProfile().commands;
        int index = 0;
        // Scans the commands from the first one and stops at the first match. It throws
        // IndexOutOfBoundsException if none matches.
        while (!which.test(commands.get(index))) {
            index++;
        }
        ViewGroup list = main.findViewById(R.id.layout);
        list.getChildAt(index).findViewById(R.id.button_custom).performClick();
        return next(main);
    }

    static Predicate<Command> type(Command.CommandType type) {
        return command -> command.getType() == type;
    }

    /** Taps Send: the SMS handed to the messaging app, or null when none was. */
    static String send(Activity screen) {
        // On the command screens and the profile editor, the action_settings item is the Send or
        // Save action.
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // No intent means a check stopped the send and an error dialog was shown instead.
        if (sent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // Every profile made by profile() has the phone 0701234567, so the recipient is fixed.
        assertEquals("sms:0701234567", sent.getDataString());
        return sent.getStringExtra("sms_body");
    }

    static String error() {
        // Throws a NullPointerException if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_body)).getText().toString();
    }

    static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void switchOn(Activity screen) {
        ((Switch) screen.findViewById(R.id.uiSwitch)).setChecked(true);
        // Idling runs any work that the switch change posted to the main thread before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the picker's column to the row with this value. */
    static void pick(Activity screen, int column, String value) throws JSONException {
        // The values come from the model's clicked command, so this works only on the screen of
        // the command that was just tapped.
        JSONArray values = AppModel.getInstance().clickedCommand.getPickerData().getRowValuesForComponent(column);
        int row = 0;
        // Finds the first row whose value equals the text and uses that row number as the picker's
        // value; values "19","20","21" with "21" give row 2. It throws if no row matches.
        while (!values.getString(row).equals(value)) {
            row++;
        }
        // The container holds one group, and that group's children are the pickers, one per
        // column.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.numberPicker_container)).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(column)).setValue(row);
    }
}
