/*
 * Fills in the how-to layout from fields the subclass sets before onCreate and wires its three
 * buttons. The first button asks the platform's live wallpaper chooser to preselect this app's
 * wallpaper service, which it finds by querying the package manager. The upgrade button opens
 * either an in-app activity or the store page, depending on launchBillingInfo.
 */
package valrarix._engine30;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * How-to page: the title, how to set the wallpaper (the paid text when not enabled) and buttons to
 * open Android's live wallpaper chooser on this app's wallpaper, to upgrade (free version only) and
 * to close. The subclass sets the fields before calling onCreate.
 */
public class BaseHowToActivity extends Activity {
	/** Package of the full version, whose store page the upgrade opens without launchBillingInfo. */
	protected String packageName;
	/** The free version; the paid one shows no upgrade. */
	protected boolean enabled;
	/** Upgrade opens upsellActivityClass rather than the store. */
	protected boolean launchBillingInfo;
	protected Class<?> upsellActivityClass;
	/** String resource of the page title. */
	protected int pageTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.howto);
		setTitle(pageTitle);
		((TextView) findViewById(ViewIds.howto_description))
				.setText(enabled ? StringResources.howto_text1 : StringResources.howto_text1_paid);

		findViewById(ViewIds.button_takeme).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent chooser = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The component can be null when the manifest declares no wallpaper service, and
				// the chooser then receives a null extra.
				chooser.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, findWallpaper());
				startActivity(chooser);
			}
		});

		View upgrade = findViewById(ViewIds.button_upgrade);
		// Only the free version (enabled true) shows the upgrade button; GONE also removes the
		// space it would take up.
		upgrade.setVisibility(enabled ? View.VISIBLE : View.GONE);
		upgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (launchBillingInfo) {
					startActivity(new Intent(BaseHowToActivity.this, upsellActivityClass));
				} else {
					// A market: URI opens the device's store app on the details page of
					// packageName.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
			}
		});

		findViewById(ViewIds.button_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * This app's live wallpaper service, as its manifest declares it; null if it declares none.
	 */
	private ComponentName findWallpaper() {
		// Limiting the query to this package means the chooser is only pointed at this app's own
		// wallpaper service.
		List<ResolveInfo> services = getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(getPackageName()), 0);
		if (services.isEmpty()) {
			return null;
		}
		// When several wallpaper services are declared, the first one the query returns is used.
		return new ComponentName(getPackageName(), services.get(0).serviceInfo.name);
	}
}
