/*
 * Keeps one application context in a static field so engine code can open resources by name. init
 * must run before any other call. openStream looks for a raw resource first and falls back to an
 * asset of the same name when there is none.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The app's context, strings, raw resources and assets, for engine code that has no context of
 * its own. The service or activity that starts the engine calls init first.
 */
public final class AssetSource {
	private static Context context;

	public static void init(Context appContext) {
		// The application context lives as long as the process, so keeping it in a static field
		// does not hold on to the service or activity that passed it in.
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static String getString(String name) {
		// getIdentifier returns 0 when there is no string of that name, and getString then throws
		// Resources.NotFoundException.
		return getResources().getString(getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * A raw resource by name; throws Resources.NotFoundException when there is none.
	 */
	public static InputStream openResource(String name) {
		int id = getResources().getIdentifier(name, "raw", context.getPackageName());
		// getIdentifier signals a missing resource with 0, not with an exception, so this check
		// raises the exception that openStream catches in order to try the assets.
		if (id == 0) {
			throw new Resources.NotFoundException(name);
		}
		return getResources().openRawResource(id);
	}

	public static InputStream openAsset(String name) throws IOException {
		return context.getAssets().open(name);
	}

	/**
	 * A raw resource, else an asset of that name.
	 */
	public static InputStream openStream(String name) throws IOException {
		// The raw resource wins when a resource and an asset share a name.
		try {
			return openResource(name);
		} catch (Resources.NotFoundException e) {
			return openAsset(name);
		}
	}

	/**
	 * Files already held in memory; this app keeps none, so loaders read from resources and assets.
	 */
	public static ByteBuffer getBuffer(String name) {
		return null;
	}
}
