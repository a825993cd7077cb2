/*
 * Carries the list's superState and a map of group to expanded flag through a Parcel;
 * writeToParcel writes them in the same order the Parcel constructor reads them back.
 */
package widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * Saved state of ExpandableRecyclerView: the list's own state and which groups are expanded.
 */
public final class SavedState implements Parcelable {
    public Parcelable superState;
    public SparseBooleanArray expandedStates = new SparseBooleanArray();

    public SavedState() {
    }

    /**
     * Reads must follow writeToParcel's order, superState first; the loader is used for
     * superState's class.
     */
    SavedState(Parcel in, ClassLoader loader) {
        superState = in.readParcelable(loader);
        expandedStates = in.readSparseBooleanArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
        dest.writeSparseBooleanArray(expandedStates);
    }

    /**
     * A ClassLoaderCreator lets the system pass the loader needed for superState; the one-argument
     * form passes null instead.
     */
    public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new SavedState(in, loader);
        }

        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in, null);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
