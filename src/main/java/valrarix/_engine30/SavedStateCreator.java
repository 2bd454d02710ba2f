/*
 * Rebuilds PreferenceColor.SavedState objects from a Parcel and makes typed arrays of them, with
 * both untyped Parcelable.Creator methods passing through to the typed helpers.
 */
package valrarix._engine30;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator{

	public PreferenceColor.SavedState createSavedState(Parcel p){
		return new PreferenceColor.SavedState(p);
	}

	public PreferenceColor.SavedState[] newSavedStateArray(int size){
		return new PreferenceColor.SavedState[size];
	}
	@Override
	public Object[] newArray(int t) {
		return newSavedStateArray(t);
	}

	@Override
	public Object createFromParcel(Parcel p) {
		return createSavedState(p);
	}

}
