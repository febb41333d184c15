package billing;

/**
 * Stand-in for the billing provider that PaymentZikiActivity pays through. A real payment service
 * can't be had here, so every payment answers unpaid. Only a test may set paid to true.
 */
public class BillingProvider {
    public static boolean paid = false;

    /** Asks the provider to take the price; answers whether the payment went through. */
    public static boolean pay(String price) {
        return paid;
    }
}
