/*
 * Upsell screen that checks whether the SKU from getSku is owned and, if not, offers a purchase
 * view. On create it applies a dialog theme and reads the MarketUpsellBuy intent extra. Billing
 * callbacks then drive it: a restore shows a progress dialog, and when the restore finishes the
 * activity either reports the purchase and finishes, or reports no purchase, optionally starts
 * buying, and on the first finish builds its views. Buttons and posted tasks call back into
 * setupViews and startPurchase.
 */
package valrarix.billing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public abstract class MarketUpsellActivity extends BillingActivity implements DialogInterface.OnDismissListener
{
	protected String sku = "example.aquarium";
	/**
	 * Text placed into the layout by setupViews; bullet5 defaults to empty, so its line shows
	 * nothing unless a subclass sets it.
	 */
	protected String descriptionText = "default description";
	protected String bullet1 = "default bullet1";
	protected String bullet2 = "default bullet2";
	protected String bullet3 = "default bullet3";
	protected String bullet4 = "default bullet4";
	protected String bullet5 = "";
	
	/**
	 * True until the first onRestoreFinished; that call builds the views unless it found the SKU
	 * owned and finished the activity.
	 */
	private boolean firstCheck = true;
	
	private Dialog progressDialog = null;
	private Dialog notSupportedDialog = null;
	
	/**
	 * Set from the MarketUpsellBuy extra on a fresh create; a successful restore that finds the
	 * SKU not owned starts a purchase when it is set.
	 */
	private boolean buyOnStart = false;
	
	/**
	 * Layout and view ids are looked up by name, so the app must ship a market_upsell layout with
	 * these ids; an unknown name gives id 0, findViewById then returns null and the following call
	 * throws.
	 */
	final void setupViews()
	{
		final Resources rsrc = getResources();
		final String packageName = getPackageName();
		
		setContentView( rsrc.getIdentifier( "market_upsell", "layout", packageName ) );
		Button button;
		
		button = (Button) findViewById( rsrc.getIdentifier("button_otherproducts", "id", packageName) );
		button.setOnClickListener
		(
			new OtherProductsButtonListener(this)
		);
		
		button = (Button) findViewById( rsrc.getIdentifier("button_upgrade", "id", packageName) );
		button.setOnClickListener
		(
			new UpgradeButtonListener(this)
		);
		
		button = (Button) findViewById( rsrc.getIdentifier("button_buy", "id", packageName) );
		button.setOnClickListener
		(
			new BuyButtonListener(this)
		);
		
		button = (Button) findViewById( rsrc.getIdentifier("button_web", "id", packageName) );
		button.setOnClickListener
		(
			new WebButtonListener(this)
		);
		
		TextView text;
		
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_desc", "id", packageName) );
		text.setText(this.descriptionText);
		
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_bullet1", "id", packageName) );
		text.setText(this.bullet1);
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_bullet2", "id", packageName) );
		text.setText(this.bullet2);
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_bullet3", "id", packageName) );
		text.setText(this.bullet3);
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_bullet4", "id", packageName) );
		text.setText(this.bullet4);
		text = (TextView) findViewById( rsrc.getIdentifier("upsell_bullet5", "id", packageName) );
		text.setText(this.bullet5);
		
	}
	
	/**
	 * Purchases only when BillingUtils reports ready; if not ready and billing was reported
	 * unsupported it shows the not-supported dialog, and otherwise the tap does nothing.
	 */
	final void startPurchase()
	{
		if( BillingUtils.isReady(this) )
		{
			BillingUtils.purchase(this, this, getSku());
		}
		else if( !this.billingSupported )
		{
			showNotSupportedDialog();
		}
	}
	
	private void showNotSupportedDialog()
	{
		final Resources rsrc = getResources();
		final String packageName = getPackageName();
		
		// Dismiss the earlier dialog first so repeated calls leave one dialog on screen and the
		// field points at it.
		if( this.notSupportedDialog != null )
		{
			this.notSupportedDialog.dismiss();
		}
		
		this.notSupportedDialog = new AlertDialog.Builder(this)
		.setTitle( rsrc.getIdentifier("market_billing_not_supported_title", "string", packageName) )
		.setMessage( rsrc.getIdentifier("market_billing_not_supported_message", "string", packageName) )
		.create();
		this.notSupportedDialog.show();
	}
	
	/**
	 * Linear scan of the owned list using TextUtils.equals; a null list means not owned. Example:
	 * owned list [a, b] and getSku() returning b gives true.
	 */
	private boolean isSkuOwned()
	{
		final List<String> ownedSkus = BillingUtils.getOwnedSkus(this);
		final String sku = getSku();
		
		if( ownedSkus != null )
		{
			for( String str : ownedSkus )
			{
				if( TextUtils.equals(str, sku) )
				{
					return true;
				}
				
			}
			
		}
		
		return false;
	}
	
	protected abstract String getSku();
	
	/**
	 * Ownership is confirmed against getSku through isSkuOwned rather than the sku argument, and
	 * only a positive check can finish the activity.
	 */
	public void onOwnershipChecked(String sku, boolean owned)
	{
		if( owned )
		{
			if( isSkuOwned() )
			{
				onPurchaseComplete(true);
				finish();
			}
			
		}
		
	}
	
	
	protected abstract void onPurchaseComplete(boolean success);
	
	public void onRefreshFinished(boolean success)
	{
		//Intentional no-op
	}
	
	/**
	 * Shows an indeterminate progress dialog with an empty title; any exception from the string
	 * lookup or the show is swallowed, leaving progressDialog unchanged.
	 */
	public void onRestoreStarted()
	{
		try
		{
			Resources rsrc = getResources();
			this.progressDialog = ProgressDialog.show
			(
				this,
				"",
				getString( rsrc.getIdentifier("market_restoring_transactions_title", "string", getPackageName()) ),
				true
			);
		}
		catch( Exception error )
		{
		}
		
	}
	
	/**
	 * Keeps the base flag and also shows the not-supported dialog when billing is unsupported.
	 */
	public void setBillingSupported(boolean supported)
	{
		super.setBillingSupported(supported);
		
		if( !supported )
		{
			showNotSupportedDialog();
		}
		
	}
	
	public void onRestoreFinished(boolean success)
	{
    	// Captured before firstCheck is cleared below, so view setup can only happen on the first
    	// finish.
    	boolean firstFinish = this.firstCheck;
		if( this.progressDialog != null )
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		
		// A failed restore skips the ownership check and onPurchaseComplete; only the first-finish
		// view setup can still run.
		if( success )
		{
			if( isSkuOwned() )
			{
				onPurchaseComplete(true);
				finish();
				// The activity is finishing, so no views are built even on the first call.
				firstFinish = false;
			}
			else
			{
				onPurchaseComplete(false);
				if( this.buyOnStart )
				{
					// runOnUiThread runs the purchase on the UI thread, at once if this callback
					// is already on it.
					runOnUiThread( new UpsellPurchaseTask(this) );
				}
				
			}
			
		}
		
    	// buyOnStart is one-shot: cleared after any finish, successful or not, so a later restore
    	// never starts another purchase.
    	this.buyOnStart = false;
		this.firstCheck = false;
		
		if( firstFinish )
		{
			runOnUiThread( new UpsellSetupTask(this) );
		}
		
	}
	
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The Holo dialog theme needs API 14; older devices keep the default theme.
		if( Build.VERSION.SDK_INT >= 14 )
		{
			this.setTheme(android.R.style.Theme_Holo_Dialog);
		}
		
		// requestWindowFeature has to come before setContentView, which is called later in
		// setupViews.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		// Read the extra only on a fresh start, so a recreated activity does not buy again.
		if( savedInstanceState == null )
		{
			Intent intent = getIntent();
			if( intent != null )
			{
				this.buyOnStart = intent.getBooleanExtra("MarketUpsellBuy", false);
			}
			
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		// Dismiss any dialog still showing so it does not outlive the activity's window.
		super.onDestroy();
		
		if(this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
		
		if(this.notSupportedDialog != null)
		{
			this.notSupportedDialog.dismiss();
		}
		
	}
	
	/**
	 * Clears the field of whichever tracked dialog was dismissed, so onDestroy and
	 * showNotSupportedDialog do not dismiss it again.
	 */
	public void onDismiss(DialogInterface dialog)
	{
		if( dialog == this.progressDialog )
		{
			this.progressDialog = null;
		}
		
		if( dialog == this.notSupportedDialog )
		{
			this.notSupportedDialog = null;
		}
		
	}
	
}
