/*
 * Plugin that builds a com.chartboost.sdk.n object in attach, passes itself to it, shows on
 * SHOW_CHARTBOOST_AD using arg0, and relays fail, close and click callbacks to native code as
 * messages.
 */
package com.privera.android.horque.thirdparty;

import android.os.Bundle;
import android.view.View;

import com.privera.android.horque.HorqueActivity;
import com.privera.android.horque.NativeBindings;
import com.privera.android.horque.NativeBundleListener;

public class ChartboostAdController extends com.chartboost.sdk.q implements NativeBundleListener {
    
  private com.chartboost.sdk.n chartboost = null;

  private HorqueActivity activity = null;
  
  public void attach(HorqueActivity activity) {

    this.activity = activity;

    chartboost = com.chartboost.sdk.n.a(activity);

    // Both values come from NativeBindings.At and are set before the object receives this plugin
    // and d() is called.
    chartboost.a(NativeBindings.At(33927217));
    chartboost.b(NativeBindings.At(389185));
    
    chartboost.a(this);

    chartboost.d();
    
    activity.attachPlugin(this);
  }
  
  public void register() {

    activity.registerPlugin(this);
  }
  
  @Override
  public boolean handleBundle(Bundle bundle) {

    boolean consumed = false;

    String what = bundle.getString("what");
    
    if(what.equals("SHOW_CHARTBOOST_AD")) {
      chartboost.c(bundle.getString("arg0"));
      consumed = true;
    }

    // False for other names, letting the next listener try.
    return consumed;
  }

  /**
   * Both of these return true on every call.
   */
  @Override public boolean a() { return true; }
  @Override public boolean a(View view) { return true; }
  @Override public void b(){ NativeBindings.SendNativeMessage("CHARTBOOST_AD_FAIL"); }
  @Override public void b(View view) { NativeBindings.SendNativeMessage("CHARTBOOST_AD_CLOSED"); }
  @Override public void c(View view) { NativeBindings.SendNativeMessage("CHARTBOOST_AD_CLICKED"); }
}
