// Stand-in for the payment service (no billing service is reachable here): every purchase answers unpaid unless a test calls setPaid(true).
package billing;

public final class Billing {

	private static boolean paid;

	/** For tests only: makes the following purchases answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** True when the subscription was paid. */
	public static boolean purchase(String subscriptionId) {
		return paid;
	}
}
