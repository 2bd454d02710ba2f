/*
 * Forwards every activity result to the one CustomBackgroundClickListener attached to this screen,
 * which ignores request codes that are not its own.
 */
package valrarix._engine30;

import android.content.Intent;
import android.preference.PreferenceActivity;

/**
 * Settings screen; an image picked for a custom background comes back here and goes to the
 * CustomBackgroundClickListener that asked for it.
 */
public class BaseSettingsActivity extends PreferenceActivity {
	CustomBackgroundClickListener backgroundListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The field stays null until a CustomBackgroundClickListener is constructed for this
		// activity, because that constructor is what sets it.
		if (backgroundListener != null) {
			backgroundListener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
