/* Stand-in for the Chartboost SDK's delegate, under the name the code uses. */
package com.chartboost.sdk;

import android.view.View;

public abstract class q {

  /* Whether an interstitial may be requested. */
  public abstract boolean a();

  /* Whether the loaded interstitial may be shown. */
  public abstract boolean a(View view);

  /* No interstitial could be loaded. */
  public abstract void b();

  /* The interstitial was closed. */
  public abstract void b(View view);

  /* The interstitial was clicked. */
  public abstract void c(View view);
}
