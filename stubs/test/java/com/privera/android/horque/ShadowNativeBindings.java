/* Stand-in for the native game code (C++, not in this repo): a Robolectric shadow of
 * NativeBindings that keeps, in order, every call the Java side makes into native code,
 * and the handler that HorqueActivity hands it.
 */
package com.privera.android.horque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@Implements(NativeBindings.class)
public class ShadowNativeBindings {

  /* "message WHAT [args]", "result VALUE" and "pending ITEM PURCHASE_ID", in call order. */
  public static final List<String> calls = new ArrayList<String>();

  /* The handler native code posts its messages to. */
  public static NativeMessageHandler handler;

  @Implementation
  protected static void SetNativeMessageHandler(NativeMessageHandler messageHandler) {
    handler = messageHandler;
  }

  @Implementation
  protected static void SendNativeMessage(String what, Object... args) {
    calls.add("message " + what + " " + Arrays.toString(args));
  }

  @Implementation
  protected static void PostNativeResult(Object result) {
    calls.add("result " + result);
  }

  @Implementation
  protected static String GetUUID() {
    return UUID.randomUUID().toString();
  }

  @Implementation
  protected static void AddPendingPurchase(String itemId, String purchaseId) {
    calls.add("pending " + itemId + " " + purchaseId);
  }

  /* The native library's hidden strings are not decoded here. */
  @Implementation
  protected static String At(int id) {
    return null;
  }
}
