/*
 * Last step of the simulated startup: posted by SimulatedStartTask, it tells the listener that the
 * restore finished successfully.
 */
package valrarix.billing;

class SimulatedRestoreTask implements Runnable {
	final SimulatedStartTask simulatedStart;
	
	SimulatedRestoreTask(SimulatedStartTask simulatedStart) {
		this.simulatedStart = simulatedStart;
	}
	
	@Override
	public void run() {
		BillingLogger.debug("KF Market", "Simulated market send onRestoreTransactionsResponse()");
		this.simulatedStart.market.listener.onRestoreFinished(true);
	}
}
