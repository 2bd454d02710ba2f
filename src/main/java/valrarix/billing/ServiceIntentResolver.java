package valrarix.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceIntentResolver
{
	/**
	 * Public and mutable; BillingLogger reads it on every call, so changing it takes effect at
	 * once.
	 */
	public static int logLevel = BillingUtils.LOG_LEVEL;
	
	//Turns an implicit service intent into an explicit one naming the resolved service, or returns null
	public static Intent resolveExplicitIntent(Context context, Intent implicitIntent)
	{
		Intent explicitIntent = null;
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices
		(
			implicitIntent,
			0
		);
		
		//Only resolve when there is exactly one match
		if( resolveInfoList != null && resolveInfoList.size() == 1 )
		{
			final ResolveInfo serviceInfo = resolveInfoList.get(0);
			final String packageName = serviceInfo.serviceInfo.packageName;
			final String className = serviceInfo.serviceInfo.name;
			final ComponentName component = new ComponentName(packageName, className);
			// The copy keeps the action and extras of the implicit intent; only the component is
			// added.
			explicitIntent = new Intent(implicitIntent);
			explicitIntent.setComponent(component);
		}
		
		return explicitIntent;
	}
	
}
