/*
 * Routes a click in one of several dropdown lists into the activity that owns that list. The
 * constructor fixes the list kind and its owner, and each click casts the owner to the activity
 * type for that kind. The clicked position is then stored directly, or used to look up a value
 * from the activity's own arrays, in that activity's public fields. Some kinds also swap the start
 * icon of the activity's input layout to match the choice. Any kind outside 0 to 6 ignores the
 * click.
 */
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
 * kind fixes the cast of owner. Each case expects a specific owner type and throws
 * ClassCastException otherwise.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Stays untyped so one listener class can serve every activity. Its real type must match kind.
     */
    public final Object owner;
    /**
     * Chooses which switch case runs on each click. It is fixed for the listener's lifetime.
     */
    public final int kind;

    public ItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch(kind) {
            case 0:
                VideoToGifActivity gif = (VideoToGifActivity) owner;
                // Maps the menu order to GIF widths: position 0 gives 600 px, position 1 gives
                // 450 px, and any later position -1, the video's own size.
                if (position == 0) {
                    gif.gifWidth = 600;
                } else if (position == 1) {
                    gif.gifWidth = 450;
                } else {
                    gif.gifWidth = -1;
                }
                return;
            case 1:
                ImageCompressActivity imageCompress = (ImageCompressActivity) owner;
                // formatNames and formatIcons are parallel arrays indexed by the same list
                // position.
                imageCompress.selectedFormat = imageCompress.formatNames[position];
                // The index is kept as well as the name, for code that needs the position rather
                // than the text.
                imageCompress.selectedFormatIndex = position;
                // A position past the end of formatNames or formatIcons throws
                // ArrayIndexOutOfBoundsException before or during this update.
                imageCompress.inputLayout.setStartIconDrawable(imageCompress.formatIcons[position]);
                return;
            case 2:
                VideoCompressActivity compress = (VideoCompressActivity) owner;
                // Only the preset name is stored. The index itself is not kept for this kind.
                compress.presetName = compress.presetOptions[position];
                return;
            case 3:
                VideoManipulationActivity manipulation = (VideoManipulationActivity) owner;
                // The raw position becomes the scale mode, so the list order must match the modes'
                // numbering. presetIconIds must have an entry for every position.
                manipulation.scaleMode = position;
                manipulation.inputLayout.setStartIconDrawable(manipulation.presetIconIds[position]);
                return;
            case 4:
                VideoSpeedSlowActivity speed = (VideoSpeedSlowActivity) owner;
                // The index is recorded first and unconditionally, before the factor lookup below.
                speed.speedIndex = position;
                // Positions past 8 keep the previous ptsFactor, although speedIndex is
                // still updated.
                switch (position) {
                    case 0:
                        speed.ptsFactor = 2.0F;
                        break;
                    case 1:
                        speed.ptsFactor = 1.25F;
                        break;
                    case 2:
                        speed.ptsFactor = 1.5F;
                        break;
                    case 3:
                        // The factors follow the list order, not size order: for example, position
                        // 3 gives 4.0 and position 5 gives 0.5.
                        speed.ptsFactor = 4.0F;
                        break;
                    case 4:
                        speed.ptsFactor = 8.0F;
                        break;
                    case 5:
                        speed.ptsFactor = 0.5F;
                        break;
                    case 6:
                        speed.ptsFactor = 0.25F;
                        break;
                    case 7:
                        speed.ptsFactor = 0.16666667F;
                        break;
                    case 8:
                        speed.ptsFactor = 0.125F;
                        break;
                    default:
                        break;
                }
                return;
            case 5:
                VideoToVideoActivity videoToVideo = (VideoToVideoActivity) owner;
                String[][] formats = videoToVideo.dropdownItems;
                // A category outside dropdownItems' row count throws before any output field is
                // written.
                int category = videoToVideo.selectedIndex;
                // The row is chosen by the current category, so selectedIndex must be set
                // before this list is shown. The three tables share the same shape.
                String[] row = formats[category];
                // For example, category 1 and position 2 read dropdownItems[1][2],
                // outputMimeSubtypes[1][2] and startIconIds[1][2].
                videoToVideo.outputExtension = row[position];
                videoToVideo.outputMimeSubtype = videoToVideo.outputMimeSubtypes[category][position];
                videoToVideo.formatInputLayout.setStartIconDrawable(videoToVideo.startIconIds[category][position]);
                return;
            case 6:
                VideoWatermarkActivity watermark = (VideoWatermarkActivity) owner;
                // The position is stored as is, with no bounds check and no lookup.
                watermark.positionIndex = position;
                return;
            default:
                // Unknown kinds return quietly instead of failing the cast.
                return;
        }
    }
}
