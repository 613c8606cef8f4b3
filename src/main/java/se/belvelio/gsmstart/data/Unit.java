/*
 * Parses one unit's JSON into its name, id, SMS prefix and a list of Command objects kept in array
 * order. SendCommandBasicActivity puts the prefix at the start of every message.
 */
package se.belvelio.gsmstart.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit {
    public String name;
    public String unitId;
    public String prefix;
    public ArrayList<Command> commands;

    public Unit(JSONObject unitData) {
        super();

        try {
            this.name = unitData.getString("name");
            this.unitId = unitData.getString("id");
            this.prefix = unitData.getString("prefix");
            // The list is created only after the three strings parse. A missing string leaves
            // commands null, and a failure midway keeps the commands parsed so far.
            this.commands = new ArrayList<>();

            JSONArray commandsJSON = unitData.getJSONArray("commands");

            for (int i=0; i < commandsJSON.length(); i++) {
                JSONObject commandJSON = commandsJSON.getJSONObject(i);

                Command command = new Command(commandJSON);

                this.commands.add(command);
            }
        } catch (JSONException e) {
            Log.d("Unit ->", "Serious trouble hombre!");
        }
    }
}
