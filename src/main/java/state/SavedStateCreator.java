/*
 * Serves as the Parcelable creator for several saved-state types at once, choosing the type by the
 * kind number given at construction. Each createFromParcel and newArray call switches on that
 * number. Kinds 1 to 7 map to specific classes, kind 0 handles SavedStateBase, and any other value
 * falls back to DefaultSavedState. The two createFromParcel overloads take the same branches; the
 * overload without a class loader passes null, so each parcelable is read with the default class
 * loader.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.widgets.CheckableSavedState;

import bundlestate.BundleSavedState;

import parcelablestate.ParcelableSavedState;

import valuestate.ValueSavedState;

import parcelstate.ParcelSavedState;

import typedstate.TypedSavedState;

import liststate.ListSavedState;

import defaultstate.DefaultSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {

    /**
     * Picks the type that this instance builds. The value is fixed for the instance's lifetime, so
     * a separate instance is needed for each saved-state class.
     */
    public final int kind;

    public SavedStateCreator(final int i) {
        kind = i;
    }

    @Override
    public Object createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
        // The switch order does not matter because the cases are distinct constants; kind 0 is
        // simply placed after 1 to 7.
        switch (kind) {
            case 1:
                return new ListSavedState(parcel, classLoader);
            case 2:
                return new CheckableSavedState(parcel, classLoader);
            case 3:
                return new BundleSavedState(parcel, classLoader);
            case 4:
                return new ParcelableSavedState(parcel, classLoader);
            case 5:
                return new ValueSavedState(parcel, classLoader);
            case 6:
                return new ParcelSavedState(parcel, classLoader);
            case 7:
                return new TypedSavedState(parcel, classLoader);
            case 0:
                // Kind 0 consumes the single parcelable slot, which must be null, and returns the
                // shared EMPTY_STATE rather than a new object. This keeps the identity comparison
                // in the SavedStateBase constructor working after a restore.
                if (parcel.readParcelable(classLoader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY_STATE;
            default:
                return new DefaultSavedState(parcel, classLoader);
        }
    }

    @Override
    public Object[] newArray(final int i) {
       switch (kind) {
           // Kind 0 produces arrays typed as the base class, since it stands for SavedStateBase
           // itself.
           case 0: return new SavedStateBase[i];
           case 1: return new ListSavedState[i];
           case 2: return new CheckableSavedState[i];
           case 3: return new BundleSavedState[i];
           case 4: return new ParcelableSavedState[i];
           case 5: return new ValueSavedState[i];
           case 6: return new ParcelSavedState[i];
           case 7: return new TypedSavedState[i];
           // Mirrors the default branch of createFromParcel, so an unknown kind yields
           // DefaultSavedState both for single objects and for arrays.
           default: return new DefaultSavedState[i];
       }
    }

    @Override
    public Object createFromParcel(final Parcel parcel){
        switch (kind) {
            case 1:
                return new ListSavedState(parcel, null);
            case 2:
                return new CheckableSavedState(parcel, null);
            case 3:
                return new BundleSavedState(parcel, null);
            case 4:
                return new ParcelableSavedState(parcel, null);
            case 5:
                return new ValueSavedState(parcel, null);
            case 6:
                return new ParcelSavedState(parcel, null);
            case 7:
                return new TypedSavedState(parcel, null);
            case 0:
                // Same check as in the class-loader overload; a non-null slot means the parcel was
                // not written by the empty state.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY_STATE;
            default:
                return new DefaultSavedState(parcel, null);
        }
    }
}
