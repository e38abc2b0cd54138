/* Stand-in for Google Play's APK expansion download service. The service must first
 * check the licence with Google Play's licence server, which always refuses here, so
 * no download ever starts.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class ExpansionDownloader {

  /* Returns whether a download was started. */
  public static boolean start(Context context) {
    return false;
  }
}
