/*
 * Configures the engine's how-to screen before the base onCreate runs: target package, free or
 * paid state from Settings.enabled, the upsell activity, and a title chosen by that state.
 */
package valrarix.fireworkswp_free;

import android.os.Bundle;

import valrarix._engine30.BaseHowToActivity;

public class HowToActivity extends BaseHowToActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		packageName = "valrarix.fireworkswp";
		enabled = Settings.enabled;
		launchBillingInfo = true;
		upsellActivityClass = UpsellActivity.class;
		if (enabled) {
			// free
			pageTitle = R.string.app_name;
		} else {
			// paid
			pageTitle = R.string.app_name_paid;
		}
			
		super.onCreate(savedInstanceState);
	} 
}
