/*
 * Checks the main screen's list of command buttons against the chosen profile: its title, how many
 * rows each unit type shows, the relay names on the buttons, and the one-time filling of default
 * names. Each test seeds a stored profile through Screens, starts MainActivity and reads the rows
 * of the layout container directly.
 */
package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.belvelio.gsmstart.data.Profile;

@RunWith(RobolectricTestRunner.class)
public class MainListTest extends Screens {

    /**
     * Each child of the layout container is one row, and the row's button carries the command's
     * label.
     */
    static Button button(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(index).findViewById(R.id.button_custom);
    }

    static int listed(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.layout)).getChildCount();
    }

    @Test
    public void listsTheChosenProfilesCommandsWithItsRelayNames() {
        Profile profile = seed(SW22, "unchecked");
        profile.nameRelay1On = "Gate open";
        profile.nameRelay2Off = "";
        model.saveProfilesToUserDefaults();

        MainActivity main = startMain();
        assertEquals("Cabin", main.getTitle().toString());
        // An SW22 profile with showSettings "unchecked" lists 8 rows.
        assertEquals(8, listed(main));
        assertEquals("Gate open", button(main, 0).getText().toString());
        // Setting the name at index 3 to an empty string hides that row's button, but the row
        // still counts toward the 8.
        assertEquals(View.GONE, button(main, 3).getVisibility());
        assertEquals(model.getUnitForChosenProfile().commands.get(6).getName(), button(main, 6).getText().toString());
    }

    @Test
    public void eachUnitListsItsCountUnlessAllAreShown() {
        String[] units = {SINGLE, SW22, HEATER, SW22T, DUAL, ALARM};
        // Row counts for "unchecked" profiles, in the same order as units.
        int[] counts = {5, 8, 6, 11, 6, 5};
        for (int i = 0; i < units.length; i++) {
            seed(units[i], "unchecked");
            assertEquals(units[i], counts[i], listed(startMain()));
        }
        // With "checked", the SW22T lists every command of its unit, which is more than the 11 it
        // shows otherwise.
        seed(SW22T, "checked");
        int all = model.getUnitForChosenProfile().commands.size();
        assertTrue(all > 11);
        assertEquals(all, listed(startMain()));
    }

    @Test
    public void aProfileWithoutShowSettingsGetsDefaultNamesOnce() {
        seed(SW22, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(text("DefaultNameRelay1On"), button(controller.get(), 0).getText().toString());

        // The name is changed in the model only, not saved.
        model.chosenProfile.nameRelay1On = "Gate open";
        // Pausing and resuming the same activity makes it rebuild its buttons from the chosen
        // profile, so the edited name shows without a restart.
        controller.pause().resume();
        assertEquals("Gate open", button(controller.get(), 0).getText().toString());

        // Reloading from storage proves that the "checked" flag and the default names were saved
        // when the profile had no showSettings, not just displayed.
        model.init(RuntimeEnvironment.getApplication());
        Profile stored = model.profiles.get(0);
        assertEquals("checked", stored.showSettings);
        assertEquals(text("DefaultNameBothRelaysOff"), stored.nameBothRelaysOff);
    }
}
