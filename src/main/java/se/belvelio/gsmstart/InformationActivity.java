/*
 * Builds one screen from the information layout and fills both its title and its single text view
 * from the app model's localized strings, looked up by key at creation.
 */
package se.belvelio.gsmstart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import se.belvelio.gsmstart.models.AppModel;

/**
 * Opened from the settings' Information button. Shows the localized information text; back
 * closes it.
 */
public class InformationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// The strings are read on every onCreate, so a recreated screen shows them in whatever
		// language the model holds at that moment.
		setTitle(AppModel.getInstance().getLocalizedString("Information"));

		// Set text (localized)
		TextView textView = (TextView)findViewById(R.id.text_view_information);
		textView.setText(AppModel.getInstance().getLocalizedString("InformationText"));
	}
}
