/*
 * Plugin that connects the activity to the a_2 ad object and answers two native messages through
 * handleBundle; its overridden callbacks relay dismiss and shown events to native code as
 * messages, while the others only log. attach must run first, since register and onResume use the
 * activity it stores.
 */
package com.privera.android.horque.thirdparty;

import android.os.Bundle;
import android.util.Log;

import com.applifier.impact.android.a_2;
import com.privera.android.horque.HorqueActivity;
import com.privera.android.horque.NativeBindings;
import com.privera.android.horque.NativeBundleListener;

import java.util.HashMap;

public class ApplifierAdController implements com.applifier.impact.android.k, NativeBundleListener {
    
  private HorqueActivity activity = null;

  private a_2 applifierAds = null;
  
  public void attach(HorqueActivity activity) {

    this.activity = activity;

    this.activity.attachPlugin(this);

    applifierAds = new a_2(activity, "APPLIFIER_GAME_ID", this);
    applifierAds.a(activity);
    applifierAds.a(this);
  }
  
  public void register() {

    // Throws on a null activity if attach has not run.
    activity.registerPlugin(this);
  }

  public void onResume() {
      
    Log.d("Horque", "<<< Applifier >>>  Resume");
    a_2.a_3.a(activity);
    a_2.a_3.a(this);
  } 

  @Override
  public boolean handleBundle(Bundle bundle) {
    
    boolean consumed = false;

    String what = bundle.getString("what");

    if(what.equals("IS_APPLIFIER_AD_AVAILABLE")) {
      Log.d("Horque", "<<< Applifier >>>  IS_APPLIFIER_AD_AVAILABLE");
      // Posts the value of a_2.a_3.d() as the native result.
      NativeBindings.PostNativeResult(a_2.a_3.d());
      consumed = true;
    }
    else if(what.equals("SHOW_APPLIFIER_AD")) {
      String sid = bundle.getString("arg0");
      Log.d("Horque", "<<< Applifier >>>  SHOW_APPLIFIER_AD");
      HashMap<String, Object> options = new HashMap<String, Object>();
      // arg0 goes in as sid beside noOfferScreen true; true is posted as soon as the options are
      // passed, before any shown message.
      options.put("noOfferScreen", true);
      options.put("sid", sid);
      a_2.a_3.a(options);
      NativeBindings.PostNativeResult(true);
      consumed = true;
    }

    // False for any other name, so NativeMessageHandler offers the bundle to the next listener.
    return consumed;
  }

  @Override
  public void a() {

    Log.d("Horque", "<<< Applifier >>>  onClose");
    NativeBindings.SendNativeMessage("APPLIFIER_AD_DISMISS");
  }

  @Override
  public void b() {

    Log.d("Horque", "<<< Applifier >>>  onOpen");
  }

  @Override
  public void c() {

    NativeBindings.SendNativeMessage("APPLIFIER_AD_SHOWN");
  }

  @Override
  public void a(String s, boolean b) {

    Log.d("Horque", "<<< Applifier >>>  APPLIFIER_AD_DISMISS");
    // Sends the same message as a(), so native code gets one dismiss signal from either callback.
    NativeBindings.SendNativeMessage("APPLIFIER_AD_DISMISS");
  }

  @Override
  public void e() {

    Log.d("Horque", "<<< Applifier >>>  CampaignsFetchFailed");
  }

  @Override
  public void d() {

    Log.d("Horque", "<<< Applifier >>>  CampaignsAvailable");
  }
}
