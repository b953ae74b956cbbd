/*
 * A single static flag decides every purchase answer.
 */
package store;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. Every purchase
 * request answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public final class BillingService {
	private static boolean paid = false;

	private BillingService() {
	}

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Asks the store to charge for productId; true when it was paid. */
	public static boolean requestPurchase(String productId) {
		return paid;
	}
}
