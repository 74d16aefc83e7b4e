// Replacement of the in-app billing library's observer.
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.model.Transaction.PurchaseState;

public abstract class AbstractBillingObserver {
    private static final String KEY_TRANSACTIONS_RESTORED = "transactionsRestored";
    private final SharedPreferences preferences;

    public AbstractBillingObserver(Activity activity) {
        preferences = activity.getPreferences(Context.MODE_PRIVATE);
    }

    public boolean isTransactionsRestored() {
        return preferences.getBoolean(KEY_TRANSACTIONS_RESTORED, false);
    }

    public void onTransactionsRestored() {
        preferences.edit().putBoolean(KEY_TRANSACTIONS_RESTORED, true).commit();
    }

    public abstract void onBillingChecked(boolean supported);

    public abstract void onPurchaseStateChanged(String itemId, PurchaseState state);

    public abstract void onRequestPurchaseResponse(String itemId, ResponseCode response);
}
