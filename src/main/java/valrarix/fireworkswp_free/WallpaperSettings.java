/*
 * Preference screen for the wallpaper: it points the preference manager at the WallpaperPrefs file
 * before loading R.xml.settings, so the settings read and write that file, and it attaches a click
 * listener to the custom background entry.
 */
package valrarix.fireworkswp_free;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import valrarix._engine30.BaseSettingsActivity;
import valrarix._engine30.CustomBackgroundClickListener;

public class WallpaperSettings extends BaseSettingsActivity
{	
    @Override
    protected void onCreate(Bundle param)
    {
    	super.onCreate(param);
    	
    	PreferenceManager pm = getPreferenceManager();
    	// Must precede addPreferencesFromResource, since preferences inflated earlier would bind
    	// to the default shared preferences file.
    	pm.setSharedPreferencesName("WallpaperPrefs");
    	addPreferencesFromResource(R.xml.settings);
    	
    	PreferenceScreen root = getPreferenceScreen();    	
    	Preference customBg = root.findPreference("pref_custombg");
	    customBgListener = new CustomBackgroundClickListener(this, 1, R.string.bg_bestresults);
	    customBg.setOnPreferenceClickListener(customBgListener);
    }
    
    CustomBackgroundClickListener customBgListener;

}
