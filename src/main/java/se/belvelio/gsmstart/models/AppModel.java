/*
 * Holds the app's shared state as a single instance. init must run first: it parses the bundled
 * data.json asset, keeps its "units" array, loads saved profiles from the default shared
 * preferences, then hands those preferences to LanguageModel. Profiles are stored as one Gson JSON
 * string under kProfilesKey and rewritten in full on every change, and the chosen profile is
 * restored by its saved unique id. Unit lookups scan the units array, and localized texts are read
 * from genericTexts under the current language.
 */
package se.belvelio.gsmstart.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.belvelio.gsmstart.data.Command;
import se.belvelio.gsmstart.data.Profile;
import se.belvelio.gsmstart.data.Unit;

public class AppModel {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static AppModel instance = new AppModel();

    private Context context;
    /**
     * Root of the parsed asset; getLocalizedString reads genericTexts from it, so it must be set
     * by init first.
     */
    public JSONObject json;
    private JSONArray units;
    public long sentSMSTimeStamp;
    /**
     * Read by SendCommandPickerActivity.getCode for the command's second code part.
     */
    public Command clickedCommand;
    public ArrayList<Profile> profiles;
    public Profile chosenProfile;
    SharedPreferences userDefaults;
    SharedPreferences.Editor editor;
    /**
     * Gson needs a type token to rebuild an ArrayList of Profile objects, because the element type
     * is erased at runtime.
     */
    Type listOfProfiles = new TypeToken<ArrayList<Profile>>(){}.getType();


    public static AppModel getInstance() {
        return instance;
    }

    private AppModel() {

    }

    public void init(Context context) {
        this.context = context;

        // A JSONException is only printed, so the loop stops early, but preferences and language
        // setup below still run.
        try {
            json = new JSONObject(loadJSONFromAsset(context));

            units = json.getJSONArray("units");
            // The loop only logs each unit's name and command count; units itself is what later
            // lookups use.
            for (int i =0; i < units.length(); i++) {
                JSONObject unitObj = units.getJSONObject(i);

                String name = unitObj.getString("name");
                Log.d("AppModel unit name :", name);

                JSONArray commands = unitObj.getJSONArray("commands");
                Log.d("AppModel commands :", " " + commands.length());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must come before LanguageModel.init, which receives the userDefaults assigned here.
        setupUserDefaults();

        LanguageModel.getInstance().init(userDefaults);
    }

    public String loadJSONFromAsset(Context context) {
        String json = null;
        // Reads the whole asset into a buffer sized by available() and decodes it as UTF-8;
        // returns null on IOException.
        AssetManager assets = context.getApplicationContext().getAssets();
        try {
            InputStream stream = assets.open("data.json");
            int length = stream.available();
            byte[] buffer = new byte[length];
            stream.read(buffer);
            stream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    private void setupUserDefaults() {

        userDefaults = PreferenceManager.getDefaultSharedPreferences(context);
        String profilesString = userDefaults.getString("kProfilesKey", "");
        // An empty string means nothing was saved yet, so profiles starts as an empty list.
        if (profilesString.isEmpty()) {
            profiles = new ArrayList<>();
        } else {
            Log.d("","Found profiles");

            Gson gson = new Gson();
            profiles = gson.fromJson(profilesString, listOfProfiles);

            for (int i=0; i<profiles.size(); i++) {
                Log.d("Found this profile : ",profiles.get(i).name);
            }

            // check if there is a chosen profile stored in user default and get the id..
            String savedChosenProfileUniqueId = userDefaults.getString("kChosenProfileUniqueIdKey", "");
            Log.d("from defult:", savedChosenProfileUniqueId);
            // chosenProfile stays null when no id was saved or no profile matches; the first
            // profile whose id contains the saved id wins.
            if (!savedChosenProfileUniqueId.isEmpty()) {
                Log.d("Found","Found profile id from user def.");
                for (Profile profile : profiles) {

                    if (profile.uniqueId!=null && profile.uniqueId.contains(savedChosenProfileUniqueId)) {
                        chosenProfile = profile;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Clears chosenProfile when its unique id equals the deleted one; the saved
     * kChosenProfileUniqueIdKey value is left unchanged here.
     */
    public void deleteProfileFromUserDefaults(Profile profile) {

        // if we remove the chosen one - reset.
        if (chosenProfile != null) {
            if (profile.uniqueId.equals(chosenProfile.uniqueId)) {
                chosenProfile = null;
            }
        }
        profiles.remove(profile);
        saveProfilesToUserDefaults();
    }


    /**
     * Returns true only while the flag is absent or false, and stores true, so every later call
     * returns false.
     */
    public boolean isFirstTimeUser() {

        boolean firstTimeUser = userDefaults.getBoolean("firstTimeUser", false);

        if (!firstTimeUser) {
            editor = userDefaults.edit();
            editor.putBoolean("firstTimeUser", true);
            editor.apply();
            return true;
        }

        return false;
    }

    /**
     * Serializes the whole list and replaces the previous value; apply writes asynchronously.
     */
    public void saveProfilesToUserDefaults() {
        editor = userDefaults.edit();

        // create a json string with all profiles, gson does the json transform for us
        Gson gson = new Gson();
        String json = gson.toJson(profiles, listOfProfiles);
        editor.putString("kProfilesKey", json);
        editor.apply();
    }


    /**
     * Names are compared with equals, so the check is case-sensitive: with "Home" saved, "home" is
     * accepted and "Home" is rejected with false and nothing saved.
     */
    public boolean saveProfile(Profile newProfile) {

        Log.d("","saveProfile()");
        Boolean nameExists = false;
        for(Profile profile : profiles){

            if (newProfile.name.equals(profile.name)) {

                // a profile with this name already exists
                nameExists = true;
                break;
            }
        }
        if (!nameExists) {
            Log.d("Saving profile","");
            profiles.add(newProfile);
            saveProfilesToUserDefaults();
            return true;
        }
        Log.d("AppModel","Found a profile with the same name, abort save.");
        return false;
    }

    /**
     * index must be valid for profiles. The unique id is saved so setupUserDefaults can restore
     * the choice on the next init.
     */
    public void setChosenProfileFromIndex(int index) {
        chosenProfile = profiles.get(index);
        editor = userDefaults.edit();

        if (chosenProfile == null && chosenProfile.uniqueId.isEmpty()) {
            // just a sanity check save an empty string
            editor.putString("kChosenProfileUniqueIdKey", "");
        } else {
            Log.d("","saving chosen profile unique id to user def. " + chosenProfile.uniqueId);
            editor.putString("kChosenProfileUniqueIdKey", chosenProfile.uniqueId);
        }

        editor.apply();
    }

    /**
     * Needs a non-null chosenProfile. Returns a Unit for the first unit whose "id" equals the
     * profile's unitId; units without an id are skipped, and null means no match.
     */
    public Unit getUnitForChosenProfile() {

        JSONObject unitJSON;

        for (int i = 0; i < units.length(); i++) {

            try {
                unitJSON = units.getJSONObject(i);
                String unitId = unitJSON.getString("id");
                if (chosenProfile.unitId.equals(unitId)) {
                    return new Unit(unitJSON);
                }
            }
            catch (JSONException exception) {
                Log.d("Loco!!", "");
            }
        }
        Log.d("getUnitForChosenProfile", "Loco");
        return null;
    }


    /**
     * Collects the named field from each unit in order; a missing field stops the loop, so if the
     * third unit lacks it, only two values are returned.
     */
    public ArrayList<String> getUnitFieldsByName(String name) {
        ArrayList<String> rows = new ArrayList<>();


        try {
            for (int i =0; i < units.length(); i++) {
                JSONObject unitObj = units.getJSONObject(i);
                rows.add(unitObj.getString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rows;
    }


    /**
     * Looks up genericTexts, then the current language, then key; a miss at any level returns a
     * fallback message instead of throwing.
     */
    public String getLocalizedString(String key) {
        try {
            final String language = LanguageModel.getInstance().getLanguage();
            final JSONObject genericTexts = json.getJSONObject("genericTexts");
            return genericTexts.getJSONObject(language).getString(key);
        } catch (JSONException e) {
            return "Could not find localized text for key: " + key;
        }
    }


}
