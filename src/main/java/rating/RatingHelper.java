package rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsara.daltano.home.CatergoryHomeActivity;

/**
 * What the "rate this app" dialog of CatergoryHomeActivity acts on: the screen, and the preferences
 * file ("mediaConvRating1003") whose "rate_never" flag stops the dialog for good.
 */
public final class RatingHelper {

    public final Context context;
    public final SharedPreferences preferences;
    public final CatergoryHomeActivity activity;
    public RatingChecker ratingChecker;

    public RatingHelper(Context context, SharedPreferences preferences, CatergoryHomeActivity activity) {
        this.context = context;
        this.preferences = preferences;
        this.activity = activity;
        this.ratingChecker = new RatingChecker(context);
    }
}
