/*
 * Feeds a RecyclerView for two separate screens, with kind fixed by the constructor that ran: 0
 * shows the slideshow's photo slots, 1 the list of app languages. Each RecyclerView callback
 * forwards to the matching photo or language method, which casts owner to that screen's class and
 * reads its public fields. A photo slot reads its cropped path from the screen's preferences,
 * keyed by slot index, and a click starts that screen's picker for the slot. A language row click
 * sets the app locale and finishes the list with RESULT_OK.
 */
package app.video.tasks;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.R;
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

    /**
     * The photo screen passes a context separately; the language screen serves as its own context.
     */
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
        return ((ImageToVideoPhotosActivity) owner).imageCount;
    }

    private RecyclerView.ViewHolder createPhotoHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_photo_slot, parent, false);
        // One listener lives as long as the holder; it learns which slot was tapped from the tag
        // bindPhoto writes on each bind, so a recycled row reports its current position.
        view.setOnClickListener(new actions.ViewClickListener(0, (ImageToVideoPhotosActivity) owner));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** A slot shows "Image N" and its cropped photo, or the empty-slot picture. */
    private void bindPhoto(RecyclerView.ViewHolder holder, int position) {
        ImageToVideoPhotosActivity activity = (ImageToVideoPhotosActivity) owner;
        holder.itemView.setTag(position);
        TextView title = holder.itemView.findViewById(R.id.slot_title);
        title.setText(context.getString(R.string.image_title) + " " + (position + 1));
        ImageView image = holder.itemView.findViewById(R.id.slot_image);
        // Keys are the slot index as text: position 2 reads key "2" and is titled "Image 3"; an
        // empty or missing value shows the empty-slot picture.
        String path = activity.preferences.getString("" + position, "");
        if (path.equals("")) {
            image.setImageResource(R.drawable.ic_photo_slot_empty);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }


    // Languages (AppLanguageListActivity)

    private int languageCount() {
        // The count comes from languageCodes, so languageNames and languageNativeNames must be at
        // least as long, or binding a row throws.
        return ((AppLanguageListActivity) owner).languageCodes.length;
    }

    private RecyclerView.ViewHolder createLanguageHolder(ViewGroup parent) {
        View row = LayoutInflater.from(context)
                .inflate(R.layout.item_app_language, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    private void bindLanguage(RecyclerView.ViewHolder holder, int position) {
        AppLanguageListActivity activity = (AppLanguageListActivity) owner;
        ((TextView) holder.itemView.findViewById(R.id.text_language_name))
                .setText(activity.languageNames[position]);
        ((TextView) holder.itemView.findViewById(R.id.text_language_native))
                .setText(activity.languageNativeNames[position]);
        // The lambda keeps the position the row was bound with.
        holder.itemView.setOnClickListener(view -> pickLanguage(position));
    }

    /**
     * Makes the chosen language the app's locale and closes the list with RESULT_OK. The per-app
     * locale API (AppCompatDelegate.setApplicationLocales) is missing from appcompat 1.3.1, so the
     * platform's LocaleManager (API 33+) holds the choice; below 33 nothing is set.
     */
    private void pickLanguage(int position) {
        AppLanguageListActivity activity = (AppLanguageListActivity) owner;
        if (Build.VERSION.SDK_INT >= 33) {
            // forLanguageTags takes a comma-separated tag list, so a single code gives a
            // one-locale list.
            activity.getSystemService(LocaleManager.class)
                    .setApplicationLocales(LocaleList.forLanguageTags(activity.languageCodes[position]));
        }
        // RESULT_OK is set below API 33 as well; the tag-29 case of TaggedDelegate rebuilds its
        // screen on that code.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
