package com.telrerix.stubs;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service. It takes no payments: a purchase is answered as
 * unpaid, and the purchases it reports are only those a test marked paid with markPaid.
 */
public class BillingService {
    private final Set<String> paid = new HashSet<>();

    /**
     * Asks to buy a product; answers whether it was paid, which it never is here.
     */
    public synchronized boolean purchase(String productKey) {
        return paid.contains(productKey);
    }

    /**
     * The products the user has paid for.
     */
    public synchronized Set<String> queryPurchases() {
        return new HashSet<>(paid);
    }

    /**
     * For tests only: records a payment the store would have taken.
     */
    public synchronized void markPaid(String productKey) {
        paid.add(productKey);
    }
}
