/*
 * Main screen listing the commands of the chosen profile's unit as buttons, backed by the shared
 * AppModel singleton that this activity initializes with itself. onStart opens the first-start
 * screen for first-time users. onResume fills in default relay names for a profile that has none
 * yet, then sets the title and rebuilds the buttons, or clears the list when no profile is chosen.
 * Each button carries its Command as a tag, and one shared listener stores the clicked command on
 * AppModel and opens the activity that matches the command's type. Any menu item opens settings.
 */
package se.belvelio.gsmstart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import se.belvelio.gsmstart.data.Command;
import se.belvelio.gsmstart.data.Unit;
import se.belvelio.gsmstart.models.AppModel;
import se.belvelio.gsmstart.ui.SendCommandAddUserActivity;
import se.belvelio.gsmstart.ui.SendCommandNameInOutActivity;
import se.belvelio.gsmstart.ui.SendCommandPasswordActivity;
import se.belvelio.gsmstart.ui.SendCommandPickerActivity;
import se.belvelio.gsmstart.ui.SendCommandScheduleActivity;
import se.belvelio.gsmstart.ui.SendCommandTimerActivity;
import se.belvelio.gsmstart.ui.SendCommandTriggtempActivity;

public class MainActivity extends AppCompatActivity {
	
	AppModel appModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init(this) must run before the later lifecycle callbacks read the singleton, which they
		// all do through appModel or getInstance().
		appModel = AppModel.getInstance();
		appModel.init(this);
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// If first time user, show first start activity
		if (appModel.isFirstTimeUser()) {
			// onStart runs every time the activity becomes visible, so the first-start screen is
			// launched again on each return for as long as isFirstTimeUser reports true.
			startActivity(new Intent(this, FirstStartActivity.class));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (AppModel.getInstance().chosenProfile != null) {
            // A null showSettings marks a profile that has never had display defaults. The six
            // relay names are filled from localized strings, showSettings becomes "checked" and
            // the profiles are saved, so this block runs once per profile.
            if (AppModel.getInstance().chosenProfile.showSettings == null) { // Set default show variables
                appModel.chosenProfile.nameRelay1On = AppModel.getInstance().getLocalizedString("DefaultNameRelay1On");
                appModel.chosenProfile.nameRelay1Off = AppModel.getInstance().getLocalizedString("DefaultNameRelay1Off");
                appModel.chosenProfile.nameRelay2On = AppModel.getInstance().getLocalizedString("DefaultNameRelay2On");
                appModel.chosenProfile.nameRelay2Off = AppModel.getInstance().getLocalizedString("DefaultNameRelay2Off");
                appModel.chosenProfile.nameBothRelaysOn = AppModel.getInstance().getLocalizedString("DefaultNameBothRelaysOn");
                appModel.chosenProfile.nameBothRelaysOff = AppModel.getInstance().getLocalizedString("DefaultNameBothRelaysOff");
                appModel.chosenProfile.showSettings = "checked";
                appModel.saveProfilesToUserDefaults();
            }

            setTitle(AppModel.getInstance().chosenProfile.name);
			// The buttons are rebuilt on every resume, so changes made in settings show up on
			// return.
			createCommandButtons();
		} else {
			setTitle(AppModel.getInstance().getLocalizedString("NoChosenProfile"));
			ScrollView scrollView = (ScrollView) findViewById(R.id.activity_main);
			LinearLayout linearLayout = (LinearLayout) scrollView.findViewById(R.id.layout);
			// The list is emptied so that buttons from a previously chosen profile do not remain
			// on screen.
			linearLayout.removeAllViews();
		}
	}
	
	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) { 
		menu.findItem(R.id.action_settings).setTitle(appModel.getLocalizedString("SettingsTitle"));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens the settings
		int id = item.getItemId();
		
		// startActivity runs before the id check, so every item opens settings; the check only
		// decides whether the superclass also sees the event.
		startActivity(new Intent(this, SettingsActivity.class));
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/** Creates buttons for each command and listening actions.
	*/
	private void createCommandButtons() {
		LinearLayout linearLayout;
		ScrollView scrollView = (ScrollView) findViewById(R.id.activity_main);
		
		linearLayout = (LinearLayout) scrollView.findViewById(R.id.layout);
		// Clearing first keeps repeated calls from each resume from stacking duplicate buttons.
		linearLayout.removeAllViews();
		
		// onClickListener shared by all command buttons
		View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Store command that was clicked
            	appModel.clickedCommand = (Command)view.getTag();
            	
            	Class goToClass = null; // Which activity/view to go to depending on type
            	Log.d("<<<<<<type is :", appModel.clickedCommand.getType().toString());
                switch (appModel.clickedCommand.getType())
                {
                    case kBasicCommand:
                        goToClass = SendCommandBasicActivity.class;
                        break;
                    case kPickerCommand:
                        goToClass = SendCommandPickerActivity.class;
                        break;
                    case kTimerCommand:
                        goToClass = SendCommandTimerActivity.class;
                        break;
                    case kScheduleCommand:
                        goToClass = SendCommandScheduleActivity.class;
                        break;
                    case kPickerTextFieldCommand:
                        goToClass = SendCommandAddUserActivity.class;
                        break;
                    case kPasswordCommand:
                        goToClass = SendCommandPasswordActivity.class;
                        break;
                    case kPickerNameInOutFieldCommand:
                        goToClass = SendCommandNameInOutActivity.class;
                        break;
                    case kPickerTriggtempCommand:
                        goToClass = SendCommandTriggtempActivity.class;
                        break;
                    // An unmatched type still opens the basic command screen, so a click always
                    // leads somewhere.
                    default:
                    	goToClass = SendCommandBasicActivity.class;
                        Log.d("MainActivity", "Could not find type for command!");
                }

                Intent switchActivityIntent = new Intent(view.getContext(), goToClass);  
				MainActivity.this.startActivity(switchActivityIntent);
            }
		};
		
		Unit unit = AppModel.getInstance().getUnitForChosenProfile();
		int nbrOfCommands = 0;
		boolean showRelayNames = false;
		boolean hideRelay1OnName = false, hideRelay1OffName = false,
				hideRelay2OnName = false, hideRelay2OffName = false,
				hideBothRelaysOnName = false, hideBothRelaysOffName = false;
        // Each known unit id fixes how many commands are listed and whether the first six buttons
        // take their text from the profile's relay names instead of the command names.
        switch (AppModel.getInstance().chosenProfile.unitId) { // Get the unit type
            case "E9A63305-9AAE-4142-B752-B9F13E93A755":
				nbrOfCommands = 5;
				showRelayNames = false;
                break;
            case "EC62CB59-07D5-48A1-A252-729B586CE141":
				nbrOfCommands = 8;
				showRelayNames = true;
                break;
            case "E9A63305-9AAE-4142-B752-B9F13E93A756":
				nbrOfCommands = 6;
				showRelayNames = false;
                break;
            case "EC62CB59-07D5-48A1-A252-729B586CE148":
				nbrOfCommands = 11;
				showRelayNames = true;
                break;
            case "1F698FA5-4C54-49F0-B86E-CA030DB3AF4E":
				nbrOfCommands = 6;
				showRelayNames = false;
                break;
            case "9AC2B676-6DC8-44BA-8E4F-86420F07F842":
				nbrOfCommands = 5;
				showRelayNames = false;
                break;
            // An unrecognised id lists every command of the unit, each with its own name.
            default:
                Log.d("MainActivity", "Could not find type of unit id (showSettings)!");
				nbrOfCommands = unit.commands.size();
				showRelayNames = false;
        }

		// A "checked" profile overrides the per-unit count. For example, for a unit id mapped to 5
		// whose unit has 9 commands, all 9 are listed. Profiles given defaults in onResume are
		// always "checked".
		if (AppModel.getInstance().chosenProfile.showSettings.equals("checked")) // Show all commands
			nbrOfCommands = unit.commands.size();
		
		// Prepare hiding of "extra"/unused relay buttons in the command list
		if (showRelayNames) {
			// An empty relay name marks its button for hiding. The names are only read when
			// showRelayNames is true.
			hideRelay1OnName = AppModel.getInstance().chosenProfile.nameRelay1On.isEmpty();
			hideRelay1OffName = AppModel.getInstance().chosenProfile.nameRelay1Off.isEmpty();
			hideRelay2OnName = AppModel.getInstance().chosenProfile.nameRelay2On.isEmpty();
			hideRelay2OffName = AppModel.getInstance().chosenProfile.nameRelay2Off.isEmpty();
			hideBothRelaysOnName = AppModel.getInstance().chosenProfile.nameBothRelaysOn.isEmpty();
			hideBothRelaysOffName = AppModel.getInstance().chosenProfile.nameBothRelaysOff.isEmpty();
		}

		for (int i = 0; i < nbrOfCommands; i++) // Go through the commands for the unit and add buttons to them
		{
			Command command = unit.commands.get(i);
									
			// Create a new button
    		LinearLayout buttonCustomView = (LinearLayout)View.inflate(this, R.layout.button_custom, null); // Resides in layout/button_custom.xml                    
			Button button = (Button) buttonCustomView.findViewById(R.id.button_custom);

			// Set text
			if (showRelayNames) {
				// Indices 0 to 5 map in order to relay 1 on, relay 1 off, relay 2 on, relay 2 off,
				// both on and both off. For example, with 8 commands and an empty nameRelay2On,
				// button 2 is hidden, while buttons 6 and 7 show their command names.
				switch (i) {
					case 0:
						if (hideRelay1OnName) {
							// Only the inner button is hidden; its wrapping layout is still added
							// to the list below.
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameRelay1On);
						}
						break;
					case 1:
						if (hideRelay1OffName) {
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameRelay1Off);
						}
						break;
					case 2:
						if (hideRelay2OnName) {
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameRelay2On);
						}
						break;
					case 3:
						if (hideRelay2OffName) {
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameRelay2Off);
						}
						break;
					case 4:
						if (hideBothRelaysOnName) {
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameBothRelaysOn);
						}
						break;
					case 5:
						if (hideBothRelaysOffName) {
							button.setVisibility(View.GONE);
						} else {
							button.setText(AppModel.getInstance().chosenProfile.nameBothRelaysOff);
						}
						break;
					default:
						button.setText(command.getName());
				}
			} else {
				button.setText(command.getName());	
			}

			button.setOnClickListener(onClickListener);
			// The tag links the button to its Command, so the single shared listener can tell
			// which command was clicked.
			button.setTag(command);

	        linearLayout.addView(buttonCustomView); // Add button to view
		}
	}
}
