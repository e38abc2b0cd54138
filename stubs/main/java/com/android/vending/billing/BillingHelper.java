/* Stand-in for Google Play in-app billing: there is no Play store here. Billing is
 * available but unpaid: no product is owned or known and every purchase fails, unless
 * a test's own call fills knownProducts or paidProducts.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingHelper {

  public interface OnSetupFinishedListener {
    void onSetupFinished(boolean success);
  }

  public interface QueryInventoryFinishedListener {
    /* prices holds each asked product that the store knows, by SKU. */
    void onQueryInventoryFinished(boolean success, Map<String, String> prices);
  }

  public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(boolean success, String sku, String developerPayload);
  }

  /* Products the store knows, SKU to price. */
  public final Map<String, String> knownProducts = new HashMap<String, String>();

  /* Products whose purchase goes through. */
  public final Set<String> paidProducts = new HashSet<String>();

  public void setup(OnSetupFinishedListener listener) {
    listener.onSetupFinished(true);
  }

  public void queryInventory(boolean querySkuDetails, List<String> skus,
                             QueryInventoryFinishedListener listener) {
    Map<String, String> prices = new LinkedHashMap<String, String>();
    for (String sku : skus) {
      if (querySkuDetails && knownProducts.containsKey(sku)) {
        prices.put(sku, knownProducts.get(sku));
      }
    }
    listener.onQueryInventoryFinished(true, prices);
  }

  public void launchPurchase(Activity activity, String sku, int requestCode,
                             OnPurchaseFinishedListener listener, String developerPayload) {
    listener.onPurchaseFinished(paidProducts.contains(sku), sku, developerPayload);
  }
}
