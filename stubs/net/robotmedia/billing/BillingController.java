// Replacement of the in-app billing library's controller, with a stand-in store that answers unpaid:
// billing is supported, restoring finds nothing, a purchase request is cancelled.
package net.robotmedia.billing;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController {
    public interface IConfiguration {
        byte[] getObfuscationSalt();

        String getPublicKey();
    }

    private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();
    private static final List<Transaction> transactions = new ArrayList<Transaction>();

    public static void setConfiguration(IConfiguration config) {
    }

    public static void registerObserver(AbstractBillingObserver observer) {
        observers.add(observer);
    }

    public static void unregisterObserver(AbstractBillingObserver observer) {
        observers.remove(observer);
    }

    public static void checkBillingSupported(Context context) {
        for (AbstractBillingObserver observer : observers) {
            observer.onBillingChecked(true);
        }
    }

    public static void restoreTransactions(Context context) {
        for (AbstractBillingObserver observer : observers) {
            observer.onTransactionsRestored();
        }
    }

    /**
     * Returns the same static list on every call, which the test adds to and clears directly. The
     * library reads the stored transactions instead.
     */
    public static List<Transaction> getTransactions(Context context) {
        return transactions;
    }

    public static void requestPurchase(Context context, String itemId, boolean confirm) {
        for (AbstractBillingObserver observer : observers) {
            observer.onRequestPurchaseResponse(itemId, ResponseCode.RESULT_USER_CANCELED);
        }
    }
}
