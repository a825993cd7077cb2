/*
 * Parcelable saved state that adds one checked flag after the superclass data. The flag is written
 * as int 1 or 0 and read back as true only for 1.
 */
package app.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckableSavedState extends T.c
{
	public static final Parcelable.Creator<CheckableSavedState> CREATOR = (Parcelable.Creator)new T.b_2(2);
	public boolean checked;


	public CheckableSavedState(Parcelable superState)
	{
		super(superState);
	}


	public CheckableSavedState(Parcel in,ClassLoader loader)
	{
		super(in,loader);
		
		if(loader==null)
		{
			loader=(CheckableSavedState.class.getClassLoader());
		}
		// This read must stay in the position writeToParcel writes the flag, right after the
		// superclass state.
		this.checked=(in.readInt() == 1);
	}


	@Override
	public final void writeToParcel(Parcel dest,int flags)
	{
		super.writeToParcel(dest,flags);
		dest.writeInt(this.checked ? 1 : 0);
	}
}
