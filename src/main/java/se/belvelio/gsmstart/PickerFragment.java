/*
 * Builds a horizontal row of NumberPickers, one for each component of the PickerData taken from
 * the command last clicked, as stored on AppModel. onCreate reads the data and sizes the
 * numberPickers array, and onCreateView then fills that array in component order. Each picker
 * scrolls over the indices 0 to rows−1 and shows that component's row names in their place.
 * Because numberPickers is public, other code can read each picker's selected index.
 */
package se.belvelio.gsmstart;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import se.belvelio.gsmstart.data.PickerData;
import se.belvelio.gsmstart.models.AppModel;

public class PickerFragment extends Fragment {

    private AppModel appModel;
    public PickerData pickerData;
    public NumberPicker numberPickers[];

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appModel = AppModel.getInstance();
        pickerData = appModel.clickedCommand.getPickerData();
        // The array length equals the component count, so index i in onCreateView addresses the
        // matching picker.
        numberPickers = new NumberPicker[pickerData.getComponents().length()];

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(param);

        // Go through every component (every custom picker), and add a number picker to the view for each
        for (int i = 0; i < pickerData.getComponents().length(); i++) {
            NumberPicker numberPicker = new NumberPicker(getActivity());

            // Create settings for number picker & set it in component list
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setMinValue(0);
            // Picker values are 0-based row indices, so, for example, 4 row values give the range
            // 0 to 3.
            numberPicker.setMaxValue(pickerData.getRowValuesForComponent(i).length() - 1); // -1 because our picker data starts with 0
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values are chosen by scrolling rather than typed.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker.setGravity(Gravity.BOTTOM);

            // Semi-transparent white divider
            setDividerColor(numberPicker,Color.argb(0x99, 0xff, 0xff, 0xff));

            // Display our custom values
            JSONArray rowNamesForComponent = pickerData.getRowNamesForComponent(i);
            List<String> listValues = new ArrayList<String>();
            for (int row = 0; row < rowNamesForComponent.length(); row++)
            {
                try {
                    // Two spaces on each side widen the picker's column. If a row name cannot be
                    // read, that row is skipped and the list gets shorter.
                    listValues.add("  " + rowNamesForComponent.getString(row) + "  ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The displayed names are indexed by the same 0-based value as the picker, so name n
            // is shown for row index n.
            numberPicker.setDisplayedValues(listValues.toArray(new String[listValues.size()]));

            linearLayout.addView(numberPicker);

            // Store number picker
            numberPickers[i] = numberPicker;
        }

        return linearLayout;
    }
    
    /** Sets the divider (line on top of value) color of a number picker.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        // NumberPicker offers no public setter for the divider, so its declared field is found by
        // name through reflection and overwritten with a plain color drawable.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The search stops at the first matching field. If no field matches, the picker
                // keeps its default divider, and any access error is only printed.
                break;
            }
        }
    }
}
