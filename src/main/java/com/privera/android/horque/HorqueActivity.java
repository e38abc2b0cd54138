/*
 * Runs the game's Android screen: onCreate puts a SurfaceView for the native renderer inside a
 * FrameLayout, hands a NativeMessageHandler to the native library, attaches the Applifier and
 * Chartboost ad controllers and starts billing setup. Native code then drives the activity through
 * that handler. Results go back to native code as SendNativeMessage calls: billing results through
 * the two listener fields, the expansion check through startExpansionDownload, and the return from
 * the e-mail chooser through onResume. Views added later, such as the loading bar, sit above the
 * game view in the same FrameLayout.
 */
package com.privera.android.horque;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.vending.billing.BillingHelper;
import com.google.android.vending.expansion.downloader.ExpansionDownloader;
import com.privera.android.horque.thirdparty.ApplifierAdController;
import com.privera.android.horque.thirdparty.ChartboostAdController;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/* Hosts the game view and runs what the native game code asks for
 * through NativeMessageHandler.
 */
public class HorqueActivity extends Activity {

  /**
   * The game view is its first child; the loading bar and the in-app web view are added after it,
   * which is why HorqueActivityTest finds them at child index 1.
   */
  FrameLayout rootLayout;

  /* The native renderer draws into it. */
  SurfaceView gameView;

  NativeMessageHandler handler;

  /**
   * The SHOW_KEYBOARD dialog; the tests press its buttons through this field and expect it
   * dismissed after Done, Cancel or Back.
   */
  AlertDialog keyboardDialog;

  /**
   * Count of open dialogs; HorqueActivityTest expects 1 while a message box is up and 0 once a
   * keyboard dialog has closed by any path.
   */
  int openDialogCount = 0;

  /* Set while the e-mail chooser is open; onResume reports its end. */
  boolean emailClientLaunched = false;

  /**
   * Keeps its false default until billing setup reports success; BillingTest shows that a purchase
   * made while this is false is canceled at once, with no pending purchase recorded.
   */
  boolean commerceAvailable = false;

  BillingHelper billingHelper;

  /**
   * BillingTest expects this to equal the id returned to native code for the last
   * COMMERCE_PURCHASE.
   */
  String pendingPurchaseId;

  /* Plug-ins offered the messages NativeMessageHandler does not handle. */
  Vector<NativeBundleListener> bundleListeners = new Vector<NativeBundleListener>();

  /* Plug-ins attached to this activity. */
  private Vector<Object> plugins = new Vector<Object>();

  /**
   * Null while no bar is shown; showLoadingProgress checks it, so repeated shows add only one bar.
   */
  private ProgressBar loadingProgress;

  /* Sends the product info found to native code. */
  BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
    // One message goes out per product, in the map's iteration order, and the completion message
    // always follows, even when prices is empty. For example, {gold=$1, gems=$2} with success true
    // gives two COMMERCE_PRODUCT_INFO messages and then COMMERCE_PRODUCT_INFO_REQUEST_COMPLETED
    // true.
    public void onQueryInventoryFinished(boolean success, Map<String, String> prices) {
      for(Map.Entry<String, String> product : prices.entrySet()) {
        NativeBindings.SendNativeMessage("COMMERCE_PRODUCT_INFO", product.getKey(), product.getValue());
      }
      NativeBindings.SendNativeMessage("COMMERCE_PRODUCT_INFO_REQUEST_COMPLETED", success);
    }
  };

  BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
    // The third argument is used as the purchase id, although BillingHelper's listener names it
    // the developer payload. The id comes before the SKU in the completed message, and every
    // failure is reported as a cancel with true.
    public void onPurchaseFinished(boolean success, String sku, String purchaseId) {
      if(success) {
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_COMPLETED", purchaseId, sku);
      }
      else {
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", purchaseId, true);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    rootLayout = new FrameLayout(this);
    gameView = new SurfaceView(this);
    rootLayout.addView(gameView);
    setContentView(rootLayout);

    // From this call on, native code posts its messages to this handler.
    handler = new NativeMessageHandler(this);
    NativeBindings.SetNativeMessageHandler(handler);

    ApplifierAdController applifier = new ApplifierAdController();
    applifier.attach(this);
    applifier.register();

    ChartboostAdController chartboost = new ChartboostAdController();
    chartboost.attach(this);
    chartboost.register();

    billingHelper = new BillingHelper();
    billingHelper.setup(new BillingHelper.OnSetupFinishedListener() {
      public void onSetupFinished(boolean success) {
        // Until this listener runs, commerceAvailable stays false.
        commerceAvailable = success;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The flag is cleared before sending, so a later pause and resume does not report the e-mail
    // client a second time.
    if(emailClientLaunched) {
      emailClientLaunched = false;
      NativeBindings.SendNativeMessage("EMAIL_CLIENT_FINISHED", true);
    }

    // Of the attached plug-ins, only ApplifierAdController instances hear about the resume.
    for(int i = 0; i < plugins.size(); i++) {
      if(plugins.get(i) instanceof ApplifierAdController) {
        ((ApplifierAdController) plugins.get(i)).onResume();
      }
    }
  }

  /**
   * This list is separate from bundleListeners: attaching a plug-in does not make it receive
   * native messages; registerPlugin does that.
   */
  public void attachPlugin(Object plugin) {
    plugins.add(plugin);
  }

  public void registerPlugin(NativeBundleListener plugin) {
    bundleListeners.add(plugin);
  }

  void showLoadingProgress() {
    if(loadingProgress == null) {
      loadingProgress = new ProgressBar(this);
      rootLayout.addView(loadingProgress, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
  }

  void hideLoadingProgress() {
    // Resetting to null lets the next showLoadingProgress create a fresh bar.
    rootLayout.removeView(loadingProgress);
    loadingProgress = null;
  }

  /* Native code gets APK_EXPANSION_DOWNLOAD_FINISHED true when the
   * expansion file is there, false when Google Play can't download it.
   */
  void startExpansionDownload() {
    try {
      // The file name expected in getObbDir() is main.<versionCode>.<package>.obb; with version
      // code 1 in this package, that is main.1.com.privera.android.horque.obb.
      int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      File obb = new File(getObbDir(), "main." + versionCode + "." + getPackageName() + ".obb");

      // When the file is missing and the downloader does start, nothing is sent from here.
      if(obb.exists()) {
        NativeBindings.SendNativeMessage("APK_EXPANSION_DOWNLOAD_FINISHED", true);
      }
      else if(!ExpansionDownloader.start(this)) {
        NativeBindings.SendNativeMessage("APK_EXPANSION_DOWNLOAD_FINISHED", false);
      }
    }
    catch(PackageManager.NameNotFoundException ex) {
      // Reached only when the app's own package is not found; it is reported as a failed download.
      NativeBindings.SendNativeMessage("APK_EXPANSION_DOWNLOAD_FINISHED", false);
    }
  }
}
