package app.tagged;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Takes the picker answers of several screens; the tag says whose, and owner must be that screen.
 */
public final class TaggedDelegate implements ActivityResultCallback<ActivityResult> {

    public final int tag;
    public final Object owner;

    public TaggedDelegate(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (tag) {
            case 3: // RemoveAudioActivity
                return;


            case 4: // VideoCompressActivity
                return;


            case 5: // VideoSpeedSlowActivity
                return;


            case 6: // VideoToAudioActivity
                return;


            case 17: // AudioToAudioActivity
                return;


            case 22: // ImageCompressActivity
                return;


            case 23: // ImageConverterActivity
                return;


            case 29: // AppLanguageActivity
                // A language was chosen in the list: the screen is built again so its info text
                // reads the app's new locales.
                if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                    ((com.telsara.daltano.language.AppLanguageActivity) owner).recreate();
                }
                return;


            default:
                return;
        }
    }
}
