// Stand-in for the game's Google Play billing client (a billing service not reached here). It answers
// unpaid: a purchase flow fails and buys nothing. Only tests set it to paid.
package com.chinesegamer.cowba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** False: purchases fail unpaid. Set by tests alone. */
    public static boolean paid = false;

    /** Bought and not yet consumed. */
    private final List<Purchase> owned = new ArrayList<>();

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    /**
     * Calls the listener at once with a copy of owned. The real IabHelper queries on a worker
     * thread and answers later through a Handler.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(new ArrayList<>(owned)));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.remove(purchase);
        if (listener != null) listener.onConsumeFinished(purchase, new IabResult(true));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Answers at once, where the real helper starts the Play purchase screen and answers
        // through handleActivityResult.
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(false), null);
            return;
        }
        String id = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(activity.getPackageName(), "token-" + id, extraData, "order-" + id);
        owned.add(purchase);
        listener.onIabPurchaseFinished(new IabResult(true), purchase);
    }

    /** No Play screen is started here, so no result is ever for the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Nothing is bound to a billing service here, so there is nothing to release. */
    public void dispose() {
    }
}
