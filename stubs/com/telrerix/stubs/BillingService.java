package com.telrerix.stubs;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service. It takes no payments: a purchase is answered as
 * unpaid, and the purchases it reports are only those a test marked paid with markPaid. A call
 * while the store is unreachable throws IOException.
 */
public class BillingService {
    private final Set<String> paid = new HashSet<>();
    private boolean reachable = true;

    private void checkReachable() throws IOException {
        if (!reachable) {
            throw new IOException("The store cannot be reached.");
        }
    }

    /**
     * Asks to buy a product; answers whether it was paid, which it is only when a test marked it.
     */
    public synchronized boolean purchase(String productKey) throws IOException {
        checkReachable();
        return paid.contains(productKey);
    }

    /**
     * The products the user has paid for.
     */
    public synchronized Set<String> queryPurchases() throws IOException {
        checkReachable();
        return new HashSet<>(paid);
    }

    /**
     * For tests only: records a payment the store would have taken.
     */
    public synchronized void markPaid(String productKey) {
        paid.add(productKey);
    }

    /**
     * For tests only: takes the store off the network and back.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
}
