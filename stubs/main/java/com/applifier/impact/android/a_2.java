/* Stand-in for the Applifier Impact SDK, under the names the code uses (a_2 the SDK,
 * a_3 its running instance, k its listener). There is no ad server: a shown ad is a
 * plain placeholder view over the activity, and tapping it closes it.
 */
package com.applifier.impact.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class a_2 {

  /* The running SDK. */
  public static a_2 a_3;

  private Activity activity;

  private k listener;

  private View shownAd;

  public a_2(Activity activity, String gameId, k listener) {
    this.activity = activity;
    this.listener = listener;
    a_3 = this;
  }

  /* Moves the SDK to the given activity. */
  public void a(Activity activity) {
    this.activity = activity;
  }

  public void a(k listener) {
    this.listener = listener;
  }

  /* Whether an ad can be shown now. */
  public boolean d() {
    return shownAd == null;
  }

  /* Shows an ad with the given options; false when one is already shown. */
  public boolean a(HashMap<String, Object> options) {
    if (shownAd != null) {
      return false;
    }
    TextView ad = new TextView(activity);
    ad.setText("Ad " + options.get("sid"));
    ad.setGravity(Gravity.CENTER);
    ad.setTextColor(Color.WHITE);
    ad.setBackgroundColor(Color.BLUE);
    ad.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
        shownAd = null;
        listener.a();
      }
    });
    activity.addContentView(ad, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    shownAd = ad;
    listener.b();
    listener.c();
    return true;
  }
}
