package app.video.tasks;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.image.imagetovideo.ImageToVideoPhotosActivity;
import com.telsara.daltano.language.AppLanguageListActivity;

/**
 * The list of two screens, told apart by kind: 0 = the photo slots of the slideshow, 1 = the
 * languages the app can be shown in.
 */
public final class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int kind;
    public final Object owner;
    public final Context context;

    public PhotoGridAdapter(ImageToVideoPhotosActivity activity, Context context) {
        this.kind = 0;
        this.owner = activity;
        this.context = context;
    }

    public PhotoGridAdapter(AppLanguageListActivity activity) {
        this.kind = 1;
        this.owner = activity;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? photoCount() : languageCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return kind == 0 ? createPhotoHolder(parent) : createLanguageHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (kind == 0) {
            bindPhoto(holder, position);
        } else {
            bindLanguage(holder, position);
        }
    }

    // Photo slots (ImageToVideoPhotosActivity)

    private int photoCount() {
        return 0;
    }

    private RecyclerView.ViewHolder createPhotoHolder(ViewGroup parent) {
        return null;
    }

    private void bindPhoto(RecyclerView.ViewHolder holder, int position) {
    }


    // Languages (AppLanguageListActivity)

    private int languageCount() {
        return 0;
    }

    private RecyclerView.ViewHolder createLanguageHolder(ViewGroup parent) {
        return null;
    }

    private void bindLanguage(RecyclerView.ViewHolder holder, int position) {
    }
}
