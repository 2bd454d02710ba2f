/*
 * Runs on the market's handler and starts helper setup while holding the market's monitor, passing
 * the market as the setup listener; a thrown exception becomes a posted SetupFailureTask instead
 * of propagating.
 */
package valrarix.billing;

class SetupTask implements Runnable {
	final Market market;
	
	SetupTask(Market market) {
		this.market = market;
	}
	
	@Override
	public void run() {		
		synchronized (this.market) {			
			BillingLogger.debug("KF Market", "Begin IabHelper setup");
			try {
				this.market.helper.startSetup(this.market.purchasesAllowed, this.market);
				// call this.market.onSetupFinished() when done
			} catch (Exception e) {
				BillingLogger.debug("KF Market", "IabHelper setup failed, sending failure result");
				this.market.handler.post(new SetupFailureTask(this, e));
			}
		}
	}
}
