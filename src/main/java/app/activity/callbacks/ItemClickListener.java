package app.activity.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.telsara.daltano.gif.VideoToGifActivity;
import com.telsara.daltano.image.ImageCompressActivity;
import com.telsara.daltano.video.VideoCompressActivity;
import com.telsara.daltano.video.VideoManipulationActivity;
import com.telsara.daltano.video.VideoSpeedSlowActivity;
import com.telsara.daltano.video.VideoToVideoActivity;
import com.telsara.daltano.video.VideoWatermarkActivity;

/**
 * klass fixes the cast of mainClass. Each case expects a specific owner type and throws
 * ClassCastException otherwise.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final Object mainClass;
    public final int klass;

    public ItemClickListener(int klass, Object constants) {
        this.klass = klass;
        this.mainClass = constants;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch(klass) {
            case 0:
                VideoToGifActivity constants = (VideoToGifActivity) mainClass;
                // Maps the menu order to GIF widths: position 0 gives 600 px, position 1 gives
                // 450 px, and any later position -1, the video's own size.
                if (position == 0) {
                    constants.gifWidth = 600;
                } else if (position == 1) {
                    constants.gifWidth = 450;
                } else {
                    constants.gifWidth = -1;
                }
                return;
            case 1:
                ImageCompressActivity constants2 = (ImageCompressActivity) mainClass;
                // formatValues and formatIcons are parallel arrays indexed by the same list
                // position.
                constants2.selectedFormat = constants2.formatNames[position];
                constants2.selectedFormatIndex = position;
                constants2.inputLayout.setStartIconDrawable(constants2.formatIcons[position]);
                return;
            case 2:
                VideoCompressActivity constants3 = (VideoCompressActivity) mainClass;
                constants3.presetName = constants3.presetOptions[position];
                return;
            case 3:
                VideoManipulationActivity constants4 = (VideoManipulationActivity) mainClass;
                constants4.scaleMode = position;
                constants4.inputLayout.setStartIconDrawable(constants4.presetIconIds[position]);
                return;
            case 4:
                VideoSpeedSlowActivity constants5 = (VideoSpeedSlowActivity) mainClass;
                constants5.speedIndex = position;
                // Positions past 8 keep the previous speedFactor, although selectedSpeedIndex is
                // still updated.
                switch (position) {
                    case 0:
                        constants5.ptsFactor = 2.0F;
                        break;
                    case 1:
                        constants5.ptsFactor = 1.25F;
                        break;
                    case 2:
                        constants5.ptsFactor = 1.5F;
                        break;
                    case 3:
                        constants5.ptsFactor = 4.0F;
                        break;
                    case 4:
                        constants5.ptsFactor = 8.0F;
                        break;
                    case 5:
                        constants5.ptsFactor = 0.5F;
                        break;
                    case 6:
                        constants5.ptsFactor = 0.25F;
                        break;
                    case 7:
                        constants5.ptsFactor = 0.16666667F;
                        break;
                    case 8:
                        constants5.ptsFactor = 0.125F;
                        break;
                    default:
                        break;
                }
                return;
            case 5:
                VideoToVideoActivity constants7 = (VideoToVideoActivity) mainClass;
                String[][] formats = constants7.dropdownItems;
                int category = constants7.selectedIndex;
                // The row is chosen by the current category, so selectedIndex must be set
                // before this list is shown. The three tables share the same shape.
                String[] row = formats[category];
                constants7.outputExtension = row[position];
                constants7.outputMimeSubtype = constants7.outputMimeSubtypes[category][position];
                constants7.formatInputLayout.setStartIconDrawable(constants7.startIconIds[category][position]);
                return;
            case 6:
                VideoWatermarkActivity constants6 = (VideoWatermarkActivity) mainClass;
                constants6.positionIndex = position;
                return;
            default:
                return;
        }
    }
}
