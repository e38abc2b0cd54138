/*
 * Declares the methods that the horque native library implements; the static block loads that
 * library when the class is initialized, before any of them can be called.
 */
package com.privera.android.horque;

/* The Java face of the native game library. */
public class NativeBindings {

  static {
    System.loadLibrary("horque");
  }

  /* Hands the handler that native code posts its messages to. */
  public static native void SetNativeMessageHandler(NativeMessageHandler handler);

  public static native void SendNativeMessage(String what, Object... args);

  public static native void PostNativeResult(Object result);

  public static native String GetUUID();

  public static native void AddPendingPurchase(String itemId, String purchaseId);

  public static native String At(int id);
}
