/*
 * Base class for parcelable saved state that wraps a parent state. The shared EMPTY_STATE instance
 * stands for "no parent". The Parcelable constructor stores EMPTY_STATE as null, writeToParcel
 * writes that null, and the Parcel constructor turns a read null back into EMPTY_STATE. As a
 * result, a parcel round trip keeps the marker.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {

    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    /**
     * Kind 0 makes the creator return the EMPTY_STATE instance.
     */
    public static final Parcelable.Creator<SavedStateBase> CREATOR = new SavedStateCreator(0);

    public final Parcelable superState;

    public SavedStateBase() {
        superState  = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeParcelable(superState, i);
    }

    public SavedStateBase(final Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Example: new SavedStateBase(EMPTY_STATE) stores null, so writeToParcel emits a null
        // parcelable.
        superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public SavedStateBase(final Parcel parcel, final ClassLoader classLoader) {
        final Parcelable p = parcel.readParcelable(classLoader);
        // Reading a null slot yields EMPTY_STATE, never null, so a subclass always receives a
        // non-null parent state.
        superState = p == null ? EMPTY_STATE : p;
    }

}
