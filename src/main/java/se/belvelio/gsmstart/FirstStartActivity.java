package se.belvelio.gsmstart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import se.belvelio.gsmstart.models.AppModel;

/**
 * Opened by MainActivity while the model reports a first-time user. Any menu item closes it.
 */
public class FirstStartActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_start);
		
		// Set text (localized)
		TextView textView = (TextView)findViewById(R.id.text_view_first_start);
		textView.setText(AppModel.getInstance().getLocalizedString("FirstStartBodyText"));
	}
	
	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) 
	{ 
		// The title comes from the model's localized strings, so it is set each time the menu is
		// prepared.
		menu.findItem(R.id.action_settings).setTitle(AppModel.getInstance().getLocalizedString("FirststartDone"));
		return super.onPrepareOptionsMenu(menu);  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_first_start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item closes the first start view
		int id = item.getItemId();
		
		// Runs before the id check, so any selected item closes the view.
		finish();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
