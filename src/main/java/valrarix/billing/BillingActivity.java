/*
 * Base activity that ties an activity's lifecycle to BillingUtils: onCreate initializes billing
 * with the subclass's app key, onResume and onDestroy forward to it, and activity results are
 * offered to BillingUtils first. The BillingListener callback setBillingSupported stores its flag
 * in billingSupported for subclasses to read.
 */
package valrarix.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BillingActivity extends Activity implements BillingListener
{
	protected boolean billingSupported = false;
	
	public void setBillingSupported(boolean supported)
	{
		billingSupported = supported;
	}
	
	protected abstract String getAppKey();
	
	@Override
	protected synchronized void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Results that BillingUtils does not claim fall into this branch; super.onActivityResult
		// runs in either case.
		if( !BillingUtils.handleActivityResult(this, requestCode, resultCode, intent) )
		{
			//handle activity results you need
		}
        super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BillingUtils.initialize(this, this, this.getAppKey() );
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		BillingUtils.onDestroy(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BillingUtils.onResume(this);
	}
	
}
