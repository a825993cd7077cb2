/*
 * Handles item clicks from the image converter's two format drop-downs and writes each choice back
 * into shared fields of ImageConverterActivity. Kind 0 handles the source list: it stores the row
 * in selectedIndex and resets the target to that row's first option. Any other kind handles the
 * target list, and picks within whatever row selectedIndex holds from the last source pick.
 */
package app.convert.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telsara.daltano.image.ImageConverterActivity;
import com.google.android.material.textfield.TextInputLayout;

public final class ConverterItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
	public final ImageConverterActivity activity;
	
    public ConverterItemClickListener(ImageConverterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch(kind) {
            // On a source pick at position 2, for example, targetFormat becomes formatPairs[2][0]
            // and outputFormat becomes formatOptions[2][0]. The source icon then comes from
            // formatIcons[2] and the target icon from iconPairs[2][0].
            case 0: {
                int idx = position;
                activity.selectedIndex = idx;
                activity.targetFormat = activity.formatPairs[activity.selectedIndex][0];
                activity.outputFormat = activity.formatOptions[activity.selectedIndex][0];
                activity.targetFormatView.setText(activity.targetFormat);
				activity.updateOutputFormats(activity.selectedIndex);
                TextInputLayout sourceLayout = activity.sourceInputLayout;

				sourceLayout.setStartIconDrawable(activity.formatIcons[idx]);
				TextInputLayout targetLayout = activity.targetInputLayout;
				targetLayout.setStartIconDrawable(activity.iconPairs[idx][0]);
                break;
            }
            default: {
                int selectedPos = position;
                // The position indexes the current row of formatPairs, formatOptions and iconPairs
                // alike, so each row needs an entry for every target position. For example,
                // selectedIndex 1 and position 2 set targetFormat to formatPairs[1][2].
                String[] formats = activity.formatPairs[activity.selectedIndex];
                int idx = selectedPos;
                String format = formats[idx];
				activity.targetFormat = format;
                activity.outputFormat = activity.formatOptions[activity.selectedIndex][idx];
				TextInputLayout targetLayout = activity.targetInputLayout;
                targetLayout.setStartIconDrawable(activity.iconPairs[activity.selectedIndex][idx]);
            }
        }
    }
}
