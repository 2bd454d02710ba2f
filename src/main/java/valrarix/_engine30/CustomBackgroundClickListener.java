package valrarix._engine30;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A click shows a hint and asks Android for an image. The picked image is copied to the app's
 * private storage as "custombg.png", where the texture loaders find the name "custombg";
 * pref_custombg then names it and pref_usecustombg turns on.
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
		activity.backgroundListener = this;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Toast.makeText(activity, hintId, Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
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

		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = activity.openFileOutput(FILE_NAME + ".png", Context.MODE_PRIVATE);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			Logger.error("CustomBackgroundClickListener: cannot copy " + data.getData() + ": " + e);
			return;
		}

		activity.getPreferenceManager().getSharedPreferences().edit().putString("pref_custombg", FILE_NAME).commit();
		((CheckBoxPreference) activity.findPreference("pref_usecustombg")).setChecked(true);
	}
}
