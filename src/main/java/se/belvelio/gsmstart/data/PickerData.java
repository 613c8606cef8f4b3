/*
 * Holds a picker description whose "components" array lists its columns. Each component carries a
 * "values" array and per-language "names" arrays, supplied directly or generated at construction
 * from a "dataRange" of start and end. Generated entries use the same strings for names and values
 * under both "en" and "sv". They are written into the component objects of the passed JSON.
 * Getters look up a component by index and return null on JSON errors, and row names follow the
 * current language.
 */
package se.belvelio.gsmstart.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.belvelio.gsmstart.models.LanguageModel;

public class PickerData {
    /**
     * Null if the data has no "components" array.
     */
    private JSONArray components;
    private final JSONObject data;


    public PickerData (JSONObject data) {

        this.data = data;

        try {
            this.components = this.data.getJSONArray("components");

            for (int i=0; i < this.components.length(); i++) {

                JSONObject aComponent = this.components.getJSONObject(i);

                if (aComponent.has("dataRange")) {
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<String> values = new ArrayList<String>();

                    Boolean signed = false;

                    // Without this key the range is rendered unsigned.
                    if (aComponent.has("useSignedValueInDataRange")) {
                        signed = aComponent.getBoolean("useSignedValueInDataRange");
                    }

                    // Both bounds are inclusive and, if start > end, the arrays come out empty.
                    // Example for start -2, end 2: signed gives "-2","-1","-0","+1","+2" (zero
                    // takes a minus sign), and unsigned gives "-2","-1","0","1","2".
                    for (int j = aComponent.getJSONObject("dataRange").getInt("start"); j <= aComponent.getJSONObject("dataRange").getInt("end"); j++) {
                        if (signed) {
                            if (j == 0) {
                                names.add("-" + j);
                                values.add("-" + j);
                            } else if (j > 0) {
                                names.add("+" + j);
                                values.add("+" + j);
                            } else {
                                names.add(String.valueOf(j));
                                values.add(String.valueOf(j));
                            }
                        } else {
                            names.add(String.valueOf(j));
                            values.add(String.valueOf(j));
                        }
                    }

                    // Only "en" and "sv" names are created, so getRowNamesForComponent returns
                    // null for any other language.
                    JSONObject jsNames = new JSONObject();
                    jsNames.put("en", new JSONArray(names));
                    jsNames.put("sv", new JSONArray(names));

                    // Replaces any "values" or "names" the component already had.
                    aComponent.put("values", new JSONArray(values));
                    aComponent.put("names", jsNames);
                }
            }

        } catch (JSONException e) {
            Log.d("Pickerdata construct : ", "Loco!");
        }
    }

    public JSONArray getComponents() {
        return this.components;
    }

    public JSONArray getRowNamesForComponent(int componentIndex) {


        String language = LanguageModel.getInstance().getLanguage();
        JSONArray ja = null;

        try {
            ja = this.components.getJSONObject(componentIndex).getJSONObject("names").getJSONArray(language);
        } catch (JSONException e) {
            Log.d ("getRowNamesForComponent", "LOCO");
        }

        return ja;
    }

    public String getRowNameForComponent(int componentIndex, int row) {
        String rowName = null;

        try {
            JSONArray rowNames = this.getRowNamesForComponent(componentIndex);
            // Missing names or an out-of-range row both give null.
            if (rowNames != null) {
                rowName = rowNames.getString(row);
            }
        } catch (JSONException e) {
            Log.d("getRowNameForComponent", "LOCO");
        }

        return rowName;
    }

    public JSONArray getRowValuesForComponent(int componentIndex) {

        JSONArray ja = null;
        try {
            ja = this.components.getJSONObject(componentIndex).getJSONArray("values");
        } catch (JSONException e) {
            Log.d ("getRowValuesForComponent", "LOCO");
            e.printStackTrace();
        }

        return ja;
    }

    public String getRowValueForComponent(int componentIndex, int row) {
        String rowValue = null;

        try {
            // An out-of-range row is caught and returns null.
            rowValue = this.getRowValuesForComponent(componentIndex).getString(row);

        } catch (JSONException e) {
            Log.d("getRowValueForComponent", "LOCO");
        }

        return rowValue;
    }
}
