/*
 * Covers what a user meets on starting the app: the first-start screen on a clean install, the
 * settings menu, and switching between English and Swedish. It also checks that the device
 * language is used only when supported, and that the information screen shows its localized text.
 * The language lives in the LanguageModel singleton, which every localized lookup reads. For that
 * reason the language tests end with English in place and put back the device locale they changed.
 */
package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.belvelio.gsmstart.models.LanguageModel;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

    @Test
    public void cleanInstallOpensFirstStartOnceWithNoProfile() throws Exception {
        // No seed here: the @Before reset leaves no chosen profile, and stored preferences start
        // empty for each Robolectric test.
        MainActivity main = startMain();
        assertEquals(text("NoChosenProfile"), main.getTitle().toString());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.layout)).getChildCount());

        // On a clean install, MainActivity has already started the first-start screen itself.
        Activity first = next(main);
        assertEquals(FirstStartActivity.class, first.getClass());
        assertEquals(text("FirstStartBodyText"), ((TextView) first.findViewById(R.id.text_view_first_start)).getText().toString());
        // The first-start screen's menu action closes it.
        shadowOf(first).clickMenuItem(R.id.action_settings);
        assertTrue(first.isFinishing());

        startMain();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuOpensSettings() throws Exception {
        seed(SINGLE, "checked");
        assertEquals(text("SettingsTitle"), settings().getTitle().toString());
    }

    @Test
    public void languageButtonSwitchesTheScreenAndIsKept() throws Exception {
        seed(SINGLE, "checked");
        SettingsActivity settings = settings();
        Button language = settings.findViewById(R.id.button_language);
        // The button offers the other language, so it reads in Swedish while the screen is in
        // English.
        assertEquals("Använd svenska", language.getText().toString());

        // The click relabels the open screen at once, without recreating it.
        language.performClick();
        assertEquals("Inställningar", settings.getTitle().toString());
        assertEquals("Profiler", ((Button) settings.findViewById(R.id.button_select_profile)).getText().toString());
        assertEquals("Use English", language.getText().toString());
        startMain();
        // Starting main again shows the choice is held by LanguageModel and not only by the
        // settings screen.
        assertEquals("sv", LanguageModel.getInstance().getLanguage());

        // A second click returns to English, which leaves English for later tests.
        language.performClick();
        assertEquals("Settings", settings.getTitle().toString());
        shadowOf(settings).clickMenuItem(R.id.action_settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deviceLanguageIsUsedOnlyWhenSupported() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Locale device = Locale.getDefault();
        try {
            // With no stored choice, init follows the device locale: Swedish is supported, while
            // German falls back to en.
            Locale.setDefault(new Locale("sv", "SE"));
            LanguageModel.getInstance().init(preferences);
            assertEquals("sv", LanguageModel.getInstance().getLanguage());
            Locale.setDefault(Locale.GERMANY);
            LanguageModel.getInstance().init(preferences);
            assertEquals("en", LanguageModel.getInstance().getLanguage());
        } finally {
            // The device locale is put back even if an assertion fails.
            Locale.setDefault(device);
        }
        // An unknown key returns a message naming the key instead of throwing.
        assertEquals("Could not find localized text for key: Nothing", text("Nothing"));
    }

    @Test
    public void informationShowsItsLocalizedText() throws Exception {
        seed(SINGLE, "checked");
        SettingsActivity settings = settings();
        // The information button on settings opens the screen whose title and text come from the
        // Information and InformationText keys.
        settings.findViewById(R.id.button_information).performClick();
        Activity information = next(settings);
        assertEquals(text("Information"), information.getTitle().toString());
        assertEquals(text("InformationText"), ((TextView) information.findViewById(R.id.text_view_information)).getText().toString());
    }
}
