/*
 * Checks how HorqueActivity turns billing results into native messages. Each test sets the
 * BillingHelper products it needs and reads the purchase id back from the activity.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class BillingTest extends RunningGame {

  @Test
  public void productInfoOfTheKnownProducts() {
    activity.billingHelper.knownProducts.put("gold", "$1");
    activity.billingHelper.knownProducts.put("gems", "$2");

    // 3 is the count of ids that follow; boat is unknown, so only gold and gems come back, in the
    // order they were asked for.
    send("COMMERCE_PRODUCT_INFO_REQUEST", 3, "gold", "boat", "gems");

    assertEquals(Arrays.asList("message COMMERCE_PRODUCT_INFO [gold, $1]",
        "message COMMERCE_PRODUCT_INFO [gems, $2]",
        "message COMMERCE_PRODUCT_INFO_REQUEST_COMPLETED [true]"), calls);
  }

  @Test
  public void paidPurchaseCompletes() {
    activity.billingHelper.paidProducts.add("gold");

    send("COMMERCE_PURCHASE", "gold");

    // The same id is returned to native code, recorded as pending for gold and used in the final
    // message.
    String id = activity.pendingPurchaseId;
    assertEquals(Arrays.asList("result " + id, "pending gold " + id,
        "message COMMERCE_PURCHASE_COMPLETED [" + id + ", gold]"), calls);
  }

  @Test
  public void unpaidPurchaseIsCanceled() {
    send("COMMERCE_PURCHASE", "gold");

    String id = activity.pendingPurchaseId;
    assertEquals(Arrays.asList("result " + id, "pending gold " + id,
        "message COMMERCE_PURCHASE_CANCELED [" + id + ", true]"), calls);
  }

  @Test
  public void purchaseWithoutBillingIsCanceledAtOnce() {
    // This is overridden after setup, so no pending purchase is recorded and the cancel comes
    // straight after the result.
    activity.commerceAvailable = false;

    send("COMMERCE_PURCHASE", "gold");

    String id = activity.pendingPurchaseId;
    assertEquals(Arrays.asList("result " + id,
        "message COMMERCE_PURCHASE_CANCELED [" + id + ", true]"), calls);
  }
}
