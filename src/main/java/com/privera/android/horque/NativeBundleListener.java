package com.privera.android.horque;

import android.os.Bundle;

/* A plug-in that processes the native messages NativeMessageHandler
 * does not handle itself.
 */
public interface NativeBundleListener {

  /* Returns true when the bundle was consumed. */
  boolean handleBundle(Bundle bundle);
}
