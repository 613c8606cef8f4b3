/*
 * Lists the profiles held by AppModel, marks the currently chosen one, and lets the user choose,
 * edit or create profiles. Tapping a row makes that profile the chosen one through
 * setChosenProfileFromIndex. A row's Edit button opens ProfileActivity in edit mode with the row
 * position, and the menu item opens it in create mode with no extras. The adapter reads
 * appModel.profiles live, so onResume only has to refresh it to show changes made in
 * ProfileActivity.
 */
package se.belvelio.gsmstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import se.belvelio.gsmstart.data.Profile;
import se.belvelio.gsmstart.models.AppModel;

public class ProfilesListActivity extends AppCompatActivity {
    private AppModel appModel;
    /**
     * Kept as a field so onResume can tell it to redraw.
     */
    ProfilesArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles_list_view);
        this.appModel = AppModel.getInstance();

        final ListView listView = (ListView) findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        this.adapter = new ProfilesArrayAdapter(this);
        listView.setAdapter(adapter);

        // Checks the row whose uniqueId matches the chosen profile. Rows, or a chosen profile,
        // without a uniqueId are skipped, and the loop stops at the first match.
        for (int i=0; i < listView.getAdapter().getCount(); i++){
            Profile p = (Profile) listView.getAdapter().getItem(i);

            if (p.uniqueId != null && appModel.chosenProfile != null) {
                if (p.uniqueId.equals(appModel.chosenProfile.uniqueId)) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions equal indices into appModel.profiles, which is what
                // setChosenProfileFromIndex takes.
                appModel.setChosenProfileFromIndex(position);
                listView.setItemChecked(position, true);
            }
        });
        setTitle(appModel.getLocalizedString("ProfilesViewTitle"));
    }

    @Override
    protected void onResume() {
        // Redraws after returning from ProfileActivity, where a profile may have been added,
        // changed or deleted.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The list position is passed on and used by ProfileActivity as an index into
     * appModel.profiles.
     */
    public void editButtonClickedHandler(int index) {
        Intent intent = new Intent(this, ProfileActivity.class);

        intent.putExtra("isEditing", true);
        intent.putExtra("profilePosition", index);
        this.startActivity(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profiles_list_view, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setTitle(AppModel.getInstance().getLocalizedString("Create"));
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Whatever item was selected, ProfileActivity opens without the isEditing extra, which
        // puts it in create mode.
        Intent intent = new Intent(this, ProfileActivity.class);
        this.startActivity(intent);

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves rows straight from appModel.profiles without a copy, so row positions stay aligned
     * with the model's list indices.
     */
    private class ProfilesArrayAdapter extends BaseAdapter implements ListAdapter {
        AppModel appModel;
        ProfilesListActivity context;

        public ProfilesArrayAdapter(ProfilesListActivity context) {
            this.context = context;
            this.appModel = AppModel.getInstance();
        }

        @Override
        public int getCount() {
            return this.appModel.profiles.size();
        }

        @Override
        public Object getItem(int i) {
            return this.appModel.profiles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Always 0; rows are identified by position alone.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_profile, null);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.list_text_view);
            textView.setText(this.appModel.profiles.get(position).name);

            Button editButton = (Button)convertView.findViewById(R.id.list_button);
            editButton.setText(this.appModel.getLocalizedString("Edit"));
            // The listener is replaced on every bind because a recycled row may now stand for a
            // different position.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.editButtonClickedHandler(position);
                }
            });

            return convertView;
        }
    }

}
