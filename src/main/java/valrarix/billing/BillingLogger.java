/*
 * Writes debug log messages only when ServiceIntentResolver.logLevel is at least
 * BillingUtils.LOG_LEVEL_DEBUG.
 */
package valrarix.billing;

import android.util.Log;

public class BillingLogger
{
	public static void debug(String tag, String message)
	{
		if( ServiceIntentResolver.logLevel >= BillingUtils.LOG_LEVEL_DEBUG )
		{
			Log.d(tag, message);
		}
		
	}
	
}
