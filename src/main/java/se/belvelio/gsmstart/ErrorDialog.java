package se.belvelio.gsmstart;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ErrorDialog {
	/**
	 * Only the most recent dialog is kept, so hide() dismisses the last one shown. The field is
	 * null until show() has run once.
	 */
	private static Dialog dialog;
    private Context context;
    
    public static void show(Context context, String title, String body, String buttonTitle) {
    	final Dialog dialog = ErrorDialog.dialog = new Dialog(context);
    	
    	// The dialog should have no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set the view to the dialog_error.xml
        dialog.setContentView(R.layout.dialog_error);
        
        // Set title, body text and button
	    TextView textViewTitle = (TextView) dialog.findViewById(R.id.error_title);
	    textViewTitle.setText(title);
	    TextView textViewBody = (TextView) dialog.findViewById(R.id.error_body);
	    textViewBody.setText(body);
	    
	    Button button = (Button) dialog.findViewById(R.id.error_button);
	    button.setText(buttonTitle);
        
        // Listener for button
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog that holds this button.
				dialog.dismiss();
			}
		});
        
        // Show the dialog
        dialog.show();
    }
    
    public static void hide() {
    	dialog.dismiss();
    }
}
