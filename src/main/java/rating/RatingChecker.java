package rating;

import android.content.Context;

/**
 * Says whether the rating dialog is due. Nothing in this version counts launches or dates, so it is
 * due on every back press until the "rate_never" flag (read by the caller) is set.
 */
public final class RatingChecker {

    public final Context context;

    public RatingChecker(Context context) {
        this.context = context;
    }

    public boolean shouldAskForRating() {
        return true;
    }
}
