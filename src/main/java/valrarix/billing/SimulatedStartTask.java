/*
 * Replaces setup in simulation mode: it reports billing support (set true by the constructor) and
 * the start of a restore, then posts SimulatedRestoreTask so the finish arrives on a later handler
 * turn.
 */
package valrarix.billing;

class SimulatedStartTask implements Runnable {
	final Market market;
	
	SimulatedStartTask(Market market) {
		this.market = market;
	}
	
	@Override
	public void run() {
		BillingLogger.debug("KF Market", "Simulated market send onBillingSupportedResponse() and onFirstRestoreTransactions()");
		this.market.listener.setBillingSupported(this.market.supported);
		this.market.listener.onRestoreStarted();
		this.market.handler.post(new SimulatedRestoreTask(this)); 
	}
}
