/* Stand-in for the Chartboost SDK, under the names the code uses (n the SDK, q its
 * delegate). There is no ad server: an interstitial is a plain placeholder view over
 * the activity; tapping its text is a click, its Close button closes it. While one is
 * shown, no other loads.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class n {

  private final Activity activity;

  private q delegate;

  private View shownAd;

  private n(Activity activity) {
    this.activity = activity;
  }

  public static n a(Activity activity) {
    return new n(activity);
  }

  /* The app id: no ad server here to give it to. */
  public void a(String appId) {
  }

  /* The app signature: no ad server here to give it to. */
  public void b(String appSignature) {
  }

  public void a(q delegate) {
    this.delegate = delegate;
  }

  /* Starts a session: no ad server here to open it with. */
  public void d() {
  }

  /* Shows an interstitial at the given location. */
  public void c(String location) {
    if (!delegate.a()) {
      return;
    }
    if (shownAd != null) {
      delegate.b();
      return;
    }
    final LinearLayout ad = new LinearLayout(activity);
    ad.setOrientation(LinearLayout.VERTICAL);
    ad.setBackgroundColor(Color.DKGRAY);
    TextView text = new TextView(activity);
    text.setText("Ad: " + location);
    text.setTextColor(Color.WHITE);
    final Button close = new Button(activity);
    close.setText("Close");
    View.OnClickListener onClick = new View.OnClickListener() {
      public void onClick(View view) {
        ((ViewGroup) ad.getParent()).removeView(ad);
        shownAd = null;
        if (view == close) {
          delegate.b(ad);
        } else {
          delegate.c(ad);
        }
      }
    };
    text.setOnClickListener(onClick);
    close.setOnClickListener(onClick);
    ad.addView(text);
    ad.addView(close);
    if (delegate.a(ad)) {
      activity.addContentView(ad, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      shownAd = ad;
    }
  }
}
