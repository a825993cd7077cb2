package actions;

import android.view.View;

import com.telsara.daltano.image.imagetovideo.ImageToVideoPhotosActivity;

/**
 * Clicks on the photos step: kind 0 is a photo slot (its index is the view's tag) and picks a
 * photo for it; kind 1 is Done, which names an empty slot or asks to go on.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final ImageToVideoPhotosActivity activity;

    public ViewClickListener(int kind, ImageToVideoPhotosActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.selectedIndex = (Integer) view.getTag();
                ImageToVideoPhotosActivity.pickImage(activity);
                break;
            default:
                if (ImageToVideoPhotosActivity.areAllPhotosSelected(activity)) {
                    ImageToVideoPhotosActivity.showConfirmationDialog(activity);
                }
                break;
        }
    }
}
