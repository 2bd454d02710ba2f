/*
 * A settings click listener that starts the image picker and handles its result. The result
 * reaches it through BaseSettingsActivity.onActivityResult. It copies the picked content into the
 * app's files directory, records the new file name in shared preferences, checks the
 * use-custom-background box and deletes the file of the previous pick.
 */
package valrarix._engine30;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A click shows a hint and asks Android for an image. Each picked image is copied to the app's
 * private storage under a name of its own ("custombg<digits>.png"), where the texture loaders find
 * it; pref_custombg then names it, so the wallpaper hears of every pick, pref_usecustombg turns on
 * and the previous pick's file is removed.
 */
public class CustomBackgroundClickListener implements Preference.OnPreferenceClickListener {
	static final String FILE_NAME = "custombg";

	private final BaseSettingsActivity activity;
	private final int requestCode;
	private final int hintId;

	public CustomBackgroundClickListener(BaseSettingsActivity activity, int requestCode, int hintId) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.hintId = hintId;
		// Registering here means the activity forwards every result to this listener; a second
		// listener would replace the first.
		activity.backgroundListener = this;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Toast.makeText(activity, hintId, Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// requestCode labels the result, so onActivityResult can tell this pick from other results
		// the activity receives.
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	/**
	 * A cancelled pick, or one that cannot be read, changes nothing.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}

		File file;
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			// createTempFile puts generated digits between the prefix and ".png", so no pick
			// overwrites the file of an earlier one.
			file = File.createTempFile(FILE_NAME, ".png", activity.getFilesDir());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Logger.error("CustomBackgroundClickListener: cannot copy " + data.getData() + ": " + e);
			return;
		}

		SharedPreferences prefs = activity.getPreferenceManager().getSharedPreferences();
		String previous = prefs.getString("pref_custombg", null);
		// The stored name drops ".png", so "custombg123.png" is saved as "custombg123"; commit
		// writes synchronously, before the old file goes.
		prefs.edit().putString("pref_custombg", file.getName().replace(".png", "")).commit();
		((CheckBoxPreference) activity.findPreference("pref_usecustombg")).setChecked(true);
		if (previous != null) {
			// The old file is deleted only after the new name has been saved, so the preference
			// never names a file that is already gone.
			activity.deleteFile(previous + ".png");
		}
	}
}
