/*
 * Settings screen whose three buttons open the profile list, open the information screen and
 * toggle the app language through LanguageModel; its one menu item closes the screen. updateTexts
 * re-reads every localized label from AppModel. It runs at creation and after each toggle, so the
 * visible texts follow the current language. onPrepareOptionsMenu keeps the menu item in a field
 * so that updateTexts can relabel it as well.
 */
package se.belvelio.gsmstart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import se.belvelio.gsmstart.models.AppModel;
import se.belvelio.gsmstart.models.LanguageModel;

public class SettingsActivity extends AppCompatActivity {

    private AppModel appModel;
    private Button profilesButton;
    private Button infoButton;
    private Button languageButton;
    /**
     * Stays null until onPrepareOptionsMenu runs. updateTexts checks for null because onCreate
     * calls it, and that can happen before the menu exists.
     */
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        this.appModel = AppModel.getInstance();

        this.profilesButton = (Button)findViewById(R.id.button_select_profile);
        this.infoButton = (Button)findViewById(R.id.button_information);
        this.languageButton = (Button)findViewById(R.id.button_language);

        this.updateTexts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every menu selection closes the screen. finish only requests closing, so the method
        // still continues to return a result.
        this.finish();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectProfileButtonHandler(View view) {
        Intent profilesIntent = new Intent(this, ProfilesListActivity.class);

        this.startActivity(profilesIntent);
    }

    public void informationButtonHandler(View view) {
        Intent informationIntent = new Intent(this, InformationActivity.class);

        this.startActivity(informationIntent);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // The item is stored so that a later language toggle can relabel it.
        this.menuItem = menu.findItem(R.id.action_settings);

        this.menuItem.setTitle(AppModel.getInstance().getLocalizedString("Done"));

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * updateTexts reads the language again after the toggle, so this screen relabels itself
     * immediately.
     */
    public void languageButtonHandler(View view) {
        LanguageModel.getInstance().toggleLanguage();
        this.updateTexts();
    }

    private void updateTexts() {
        this.profilesButton.setText(AppModel.getInstance().getLocalizedString("ProfilesViewTitle"));

        this.infoButton.setText(AppModel.getInstance().getLocalizedString("Information"));

        String language = LanguageModel.getInstance().getLanguage();
        String languageButtonText;

        // The button offers the other language. Any language code other than "en" shows the
        // English option.
        if (language.equals("en")) {
            // we are in english, so we can select to show in swedish.
            languageButtonText = AppModel.getInstance().getLocalizedString("UseSwedishLanguage");
        } else {
            languageButtonText = AppModel.getInstance().getLocalizedString("UseEnglishLanguage");
        }

        this.languageButton.setText(languageButtonText);

        this.setTitle(AppModel.getInstance().getLocalizedString("SettingsTitle"));

        // Null on the first call from onCreate, when no menu has been prepared yet.
        if (this.menuItem != null) {
            this.menuItem.setTitle(AppModel.getInstance().getLocalizedString("Done"));
        }
    }

}
