// Stand-in for the Play Store's in-app billing service, which can't be had here. It answers every
// purchase unpaid; only a test's own call to setPaid makes it answer paid.
package com.android.vending.billing;

import android.app.Activity;

public class PlayBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, paid);
    }
}
