/*
 * Hosts a Cocos2d-x game in an Android activity and links it to the app store and in-app billing.
 * onCreate sets up the GL view, stores the package manager and context in static fields, and
 * registers a billing observer whose callbacks forward to this activity. Purchase counts per
 * product are rebuilt from the billing library's transaction list into a static table. Static
 * methods read that table for native code. Callbacks bound for native code are queued onto the GL
 * thread. The static methods rely on onCreate having run first, because they use the static fields
 * it sets.
 */
package com.garlano.riddlesdutch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.sbstrm.appirater.Appirater;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.model.Transaction.PurchaseState;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Riddles extends Cocos2dxActivity {
    private static final String TAG = Riddles.class.getSimpleName();
	private Cocos2dxGLSurfaceView mGLView;
    private static PackageManager mPackageManager;
    private static Context mBillingContext;
    private static Context mBannerContext;
    private AbstractBillingObserver mBillingObserver;

    private static native void nativeOnPurchaseStateChanged(String itemId, int ordinal);
    private static native void nativeOnRequestPurchaseResponse(String itemId, int ordinal);

    /**
     * Maps each product id to the number of PURCHASED transactions found for it in the last
     * checkPurchases run.
     */
    private static Hashtable<String, Integer> mPurchases = new Hashtable<String, Integer>();
    /**
     * Set to true only after billing support is confirmed, and never set back to false.
     */
    private static boolean mCanMakePurchases = false;

    static {
        // Both libraries load when the class initialises, before any native method here can be
        // called.
        System.loadLibrary("cocosdenshion");
        System.loadLibrary("game");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setPackageName(getApplication().getPackageName());
        setContentView(R.layout.game_demo);
        mGLView = findViewById(R.id.game_gl_surfaceview);
        mGLView.setTextField(findViewById(R.id.textField));

        setupBanner();
        setupBilling();
        
        Appirater.appLaunched(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
	protected void onDestroy() {
    	endBilling();
		super.onDestroy();
	}

    private void setupBanner() {
        mPackageManager = getPackageManager();
        mBannerContext = this;
    }

    /**
     * Returns true when a package with that name is installed and false when a
     * NameNotFoundException is thrown; mPackageManager must already be set by setupBanner.
     */
    public static boolean hasApp(String app) {
        boolean result = false;
        try {
            mPackageManager.getApplicationInfo(app, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {}
        return result;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent from the stored context; if no activity can handle
     * it, the exception is swallowed and nothing happens.
     */
    public static void openMarket(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            mBannerContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    //
    // IAB
    //

    public void onBillingChecked(boolean supported) {
        // When billing is unsupported, no restore is requested and canMakePurchases keeps
        // returning false.
        if(supported) {
            restoreTransactions();
            mCanMakePurchases = true;
        }
    }

    public void onPurchaseStateChanged(final String itemId, final PurchaseState state) {
        // The table is rebuilt before native code is notified, so hasPurchase and
        // getPurchasedCoins called from the native handler already reflect the change.
        checkPurchases();
        // queueEvent runs the runnable on the GL thread where the game runs; the state is passed
        // as its enum ordinal, so the native side depends on the enum's order.
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnPurchaseStateChanged(itemId, state.ordinal());
            }
        });
    }

    public void onRequestPurchaseResponse(final String itemId, final ResponseCode response) {
        mGLView.queueEvent(new Runnable() {
             @Override
            public void run() {
                nativeOnRequestPurchaseResponse(itemId, response.ordinal());
            }
        });
    }

    private void setupBilling() {
        mBillingContext = this;

        BillingController.setConfiguration(new BillingController.IConfiguration() {
            public byte[] getObfuscationSalt() {
                return new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            }
            public String getPublicKey() {
                return "YOUR_BASE64_PUBLIC_KEY";
            }
        });

        // Each override forwards to the outer activity's method of the same name.
        mBillingObserver = new AbstractBillingObserver(this) {
            public void onBillingChecked(boolean supported) {
                Riddles.this.onBillingChecked(supported);
            }

            public void onPurchaseStateChanged(String itemId, PurchaseState state) {
                Riddles.this.onPurchaseStateChanged(itemId, state);
            }

            public void onRequestPurchaseResponse(String itemId, ResponseCode response) {
                Riddles.this.onRequestPurchaseResponse(itemId, response);
            }
        };
        BillingController.registerObserver(mBillingObserver);
        // The result arrives later through onBillingChecked; checkPurchases then fills the table
        // from transactions the library already holds.
        BillingController.checkBillingSupported(this);
        checkPurchases();
    }

    private void endBilling() {
        BillingController.unregisterObserver(mBillingObserver);

        // After this, makePurchase passes a null context to requestPurchase.
        mBillingContext = null;
    }

    private void restoreTransactions() {
        // Restore is requested only if the observer reports that transactions have not been
        // restored yet.
        if(!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }

    private void checkPurchases() {
        // The table is cleared first, so counts are rebuilt from scratch rather than added to
        // earlier counts.
        mPurchases.clear();

        List<Transaction> list = BillingController.getTransactions(this);
        for(Transaction transaction : list) {
            if(transaction.purchaseState == PurchaseState.PURCHASED) {
                // Example: two PURCHASED transactions for hints2 give a count of 2; transactions
                // in any other state are skipped.
                int count = 0;
                if(mPurchases.containsKey(transaction.productId)) {
                    count = mPurchases.get(transaction.productId);
                }
                mPurchases.put(transaction.productId, count + 1);
            }
        }
    }

    //
    // JNI
    //

    public static boolean canMakePurchases() {
        return mCanMakePurchases;
    }

    public static boolean hasPurchase(String inApp) {
        // The containsKey check comes first because get returns null for an absent key, and
        // unboxing that null would throw.
        return mPurchases.containsKey(inApp) && (mPurchases.get(inApp) > 0);
    }

    public static void makePurchase(String inApp) {
        BillingController.requestPurchase(mBillingContext, inApp, true);
    }

    /**
     * Example: hints1 twice and hints5 once give 2*70 + 1*400 = 540; any other product id adds
     * nothing.
     */
    public static int getPurchasedCoins() {
        int result = 0;
        Enumeration<String> e = mPurchases.keys();
        while(e.hasMoreElements()) {
            String inApp = e.nextElement();
            int qty = mPurchases.get(inApp);
            if (inApp.equals("hints1")) {
                result += qty * 70;
            }
            else
            if (inApp.equals("hints2")) {
                result += qty * 150;
            }
            else
            if (inApp.equals("hints5")) {
                result += qty * 400;
            }
        }
        return result;
    }
}
