/*
 * A bare Preference whose nested SavedState rebuilds the base preference state from a parcel.
 */
package valrarix._engine30;

import android.content.Context;
import android.os.Parcel;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A colour preference; its saved state is what SavedStateCreator restores from a parcel.
 */
public class PreferenceColor extends Preference {
	public PreferenceColor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static class SavedState extends BaseSavedState {
		SavedState(Parcel source) {
			// Reads the superclass's saved state from the parcel.
			super(source);
		}
	}
}
