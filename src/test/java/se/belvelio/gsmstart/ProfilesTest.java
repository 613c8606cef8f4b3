/*
 * Drives the profile screens the way a user reaches them: main menu, then settings, then the
 * profile list, then the editor for a new or tapped profile. The helpers chain Screens' start and
 * next, so each screen is built from the intent the previous one really started. save taps the
 * editor's menu action and reports either success or the error shown. The tests cover choosing
 * from the list, field-by-field checks on create, refusing a duplicate name, editing, and deleting
 * down to no chosen profile.
 */
package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest extends Screens {

    /**
     * The list is reached through settings so that it receives the intent settings actually sends.
     */
    ProfilesListActivity profiles() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.button_select_profile).performClick();
        ProfilesListActivity list = (ProfilesListActivity) next(settings);
        // A Robolectric ListView builds no row views until populateItems runs; without it,
        // getChildAt returns null.
        shadowOf(rows(list)).populateItems();
        return list;
    }

    static ListView rows(ProfilesListActivity list) {
        return list.findViewById(R.id.listview);
    }

    static String row(ProfilesListActivity list, int position) {
        return ((TextView) rows(list).getChildAt(position).findViewById(R.id.list_text_view)).getText().toString();
    }

    /**
     * The editor opens from the row's own button, because tapping the row itself only chooses the
     * profile, as the first test shows.
     */
    ProfileActivity edit(int position) throws Exception {
        ProfilesListActivity list = profiles();
        rows(list).getChildAt(position).findViewById(R.id.list_button).performClick();
        return (ProfileActivity) next(list);
    }

    /** Picks the unit with this name in the profile's spinner. */
    void unit(ProfileActivity screen, String name) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(model.getUnitFieldsByName("name").indexOf(name) + 1);
        // Position 0 of the spinner comes before the units, hence the +1 on the unit's index.
        // Idling delivers the selection to the screen so that the form can update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String save(ProfileActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        // A finishing editor means the save went through, and null is returned. Otherwise the
        // latest error dialog's text comes back, and that text names only the first field that
        // failed.
        return screen.isFinishing() ? null : error();
    }

    @Test
    public void listChoosesTheTappedProfileAndOpensTheEditor() throws Exception {
        seed(SINGLE, "checked");
        profile("Barn", DUAL, "checked");
        ProfilesListActivity list = profiles();
        assertEquals("Barn", row(list, 1));
        // The seeded Cabin is the chosen profile, so position 0 starts checked.
        assertEquals(0, rows(list).getCheckedItemPosition());

        shadowOf(rows(list)).performItemClick(1);
        assertEquals(1, rows(list).getCheckedItemPosition());
        // With the model's choice cleared, the title can only read Barn if the tap was stored.
        model.chosenProfile = null;
        assertEquals("Barn", startMain().getTitle().toString());

        shadowOf(list).clickMenuItem(R.id.action_settings);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), create.getComponent().getClassName());
        // The create intent has no isEditing extra, while the edit intent has it along with the
        // row's position.
        assertFalse(create.hasExtra("isEditing"));
        rows(list).getChildAt(1).findViewById(R.id.list_button).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertTrue(edit.hasExtra("isEditing"));
        assertEquals(1, edit.getIntExtra("profilePosition", -1));
    }

    @Test
    public void createChecksEachFieldThenSavesAUniqueName() throws Exception {
        seed(SINGLE, "checked");
        ProfilesListActivity list = profiles();
        shadowOf(list).clickMenuItem(R.id.action_settings);
        ProfileActivity create = (ProfileActivity) next(list);
        assertEquals(text("CreateProfileViewTitle"), create.getTitle().toString());

        // Errors come in field order: name, password, phone, unit. Passwords of 3 and of 5 digits
        // both fail, while 4 digits pass.
        assertEquals(text("ProfileNameError"), save(create));
        enter(create, R.id.name, "Barn");
        enter(create, R.id.password, "123");
        assertEquals(text("ProfilePasswordError"), save(create));
        enter(create, R.id.password, "12345");
        assertEquals(text("ProfilePasswordError"), save(create));
        enter(create, R.id.password, "5678");
        assertEquals(text("PhoneNumberError"), save(create));
        enter(create, R.id.phone, "0709999999");
        assertEquals(text("SelectUnitError"), save(create));
        // None of the failed saves added a profile.
        assertEquals(1, model.profiles.size());

        View nameables = create.findViewById(R.id.nameables);
        // The nameable fields show for SW22T and SW22 but are hidden for the alarm unit.
        unit(create, "GSMS-SW22T/TB/TBD");
        assertEquals(View.VISIBLE, nameables.getVisibility());
        unit(create, "Alarm unit");
        assertEquals(View.GONE, nameables.getVisibility());
        unit(create, "GSMS-SW22");
        assertEquals(View.VISIBLE, nameables.getVisibility());
        assertNull(save(create));

        model.init(RuntimeEnvironment.getApplication());
        // Reloading storage proves the new profile was written as the second entry, with the SW22
        // id and the password that passed.
        assertEquals(SW22, model.profiles.get(1).unitId);
        assertEquals("5678", model.profiles.get(1).password);
        assertEquals("Barn", row(profiles(), 1));

        ProfileActivity again = start(ProfileActivity.class, null);
        enter(again, R.id.name, "Barn");
        enter(again, R.id.password, "1111");
        enter(again, R.id.phone, "0708888888");
        unit(again, "Alarm unit");
        // A second Barn saves and closes the editor, yet the count stays 2 and the first Barn
        // keeps 5678, so the duplicate name is not stored.
        assertNull(save(again));
        assertEquals(2, model.profiles.size());
        assertEquals("5678", model.profiles.get(1).password);
    }

    @Test
    public void editShowsAndChangesTheProfileAndDeleteClearsTheChosenOne() throws Exception {
        seed(SW22, "unchecked");
        profile("Barn", DUAL, "checked");
        ProfileActivity edit = edit(0);
        assertEquals(text("EditProfileViewTitle"), edit.getTitle().toString());
        assertEquals("1234", ((TextView) edit.findViewById(R.id.password)).getText().toString());
        // The stored unit id is shown at its index plus one, the same offset unit() uses.
        assertEquals(model.getUnitFieldsByName("id").indexOf(SW22) + 1, ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItemPosition());
        // showSettings "unchecked" loads as a cleared box, and the delete button is visible while
        // editing.
        assertFalse(((CheckBox) edit.findViewById(R.id.showSettings)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.button_delete).getVisibility());
        enter(edit, R.id.name, "Cottage");
        assertNull(save(edit));
        model.init(RuntimeEnvironment.getApplication());
        assertEquals("Cottage", model.profiles.get(0).name);

        // Deleting Barn, which is not the chosen profile, leaves Cabin (now Cottage) chosen.
        edit(1).findViewById(R.id.button_delete).performClick();
        assertEquals("Cottage", model.chosenProfile.name);
        // Deleting the chosen profile clears the choice, and with no profiles left, main shows the
        // no-profile title.
        edit(0).findViewById(R.id.button_delete).performClick();
        assertNull(model.chosenProfile);
        assertEquals(0, model.profiles.size());
        assertEquals(text("NoChosenProfile"), startMain().getTitle().toString());
    }
}
