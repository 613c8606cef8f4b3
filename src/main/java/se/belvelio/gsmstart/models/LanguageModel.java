package se.belvelio.gsmstart.models;

import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageModel {

    private static LanguageModel ourInstance = new LanguageModel();

    public static LanguageModel getInstance() {
        return ourInstance;
    }

    private String language;
    private SharedPreferences userDefaults;

    private LanguageModel() {
    }


    /**
     * A stored choice wins. Otherwise the device language is used if it is "en" or "sv", and "en"
     * for anything else. Must run before getLanguage or setLanguage.
     */
    public void init(SharedPreferences userDefaults) {

        this.userDefaults = userDefaults;

        // Get user set language, or use device's locale
        language = userDefaults.getString("kAppLanguageKey", "");
        if (language.isEmpty()) {

            // We do not have a stored language, get from device, default to english if other than swe and en
            language = Locale.getDefault().getLanguage();
            if (!language.equals("en") && !language.equals("sv")) {
                language = "en";
            }
        }
    }


    /**
     * Any language other than "en" switches to "en", and the new value is persisted.
     */
    public void toggleLanguage() {
        if (language.equals("en"))
            language = "sv";
        else
            language = "en";
        setLanguage(language);

    }

    public void setLanguage(String newLanguage) {
        SharedPreferences.Editor editor = userDefaults.edit();
        editor.putString("kAppLanguageKey", newLanguage);
        editor.apply();

        language = newLanguage;
    }


    public String getLanguage() {
        return language;
    }


}
