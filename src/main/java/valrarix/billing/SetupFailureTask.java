/*
 * Posted when helper setup throws; it passes result code 6 and the exception's message to
 * onSetupFinished, so a failure takes the normal setup-finished path.
 */
package valrarix.billing;

class SetupFailureTask implements Runnable {
	private final Exception error;
	
	final SetupTask setupTask;
	
	SetupFailureTask(SetupTask setupTask, Exception error) {
		this.setupTask = setupTask;
		this.error = error;
	}
	
	@Override
	public void run() {
		this.setupTask.market.onSetupFinished(new BillingResult(6, 
				error.getMessage()));
	}
}
