package com.telrerix.data.purchases;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.R;
import com.telrerix.internals.model.Route;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.stubs.BillingService;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * Purchases and downloads of the catalogue's routes. Buying and restoring ask the billing service
 * on the executor and post the outcome; the routes' purchased and downloaded flags live in the
 * route store.
 */
public class PurchaseRepository {
    private final Context context;
    private final BillingService billing;
    private final ExecutorService executor;
    private final RouteStore routeStore;

    public PurchaseRepository(Context context, BillingService billing, ExecutorService executor) {
        this.context = context;
        this.billing = billing;
        this.executor = executor;
        routeStore = new RouteStore(context);
    }

    public RouteStore getRouteStore() {
        return routeStore;
    }

    /**
     * The catalogue answers for the routes' guides too.
     */
    public RouteStore getGuideRepository() {
        return getRouteStore();
    }

    /**
     * Asks the billing service again which routes are paid for and marks them purchased. Posts
     * running, then success (also when nothing is paid for).
     */
    public LiveData<ApiResponse> restorePurchases() {
        MutableLiveData<ApiResponse> result = new MutableLiveData<>(ApiResponse.running());
        executor.execute(() -> {
            try {
                routeStore.applyPurchases(billing.queryPurchases());
                result.postValue(ApiResponse.success());
            } catch (IOException e) {
                result.postValue(ApiResponse.error(e.getMessage()));
            }
        });
        return result;
    }

    /**
     * Buys a route through the billing service. Unpaid, the route stays unpurchased and the
     * answer is an error.
     */
    public LiveData<ApiResponse> buy(Route route) {
        MutableLiveData<ApiResponse> result = new MutableLiveData<>(ApiResponse.running());
        executor.execute(() -> {
            try {
                if (billing.purchase(route.getKey())) {
                    routeStore.applyPurchases(billing.queryPurchases());
                    result.postValue(ApiResponse.success());
                } else {
                    result.postValue(ApiResponse.error(context.getString(R.string.selector_purchase_not_paid)));
                }
            } catch (IOException e) {
                result.postValue(ApiResponse.error(e.getMessage()));
            }
        });
        return result;
    }

    /**
     * Loads a purchased route: it becomes downloaded.
     */
    public void load(Route route) {
        routeStore.setDownloaded(route);
    }
}
