/*
 * Web view for an in-app page: a back key-up takes it out of the root layout, and detaching it
 * then reports IN_APP_WEB_CLOSED with its tag and the load flag.
 */
package com.privera.android.horque;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class InAppWebView extends WebView {

  final NativeMessageHandler handler;

  final String tag;

  InAppWebView(NativeMessageHandler handler, Context ctx, String tag) {

    super(ctx);

    this.handler = handler;

    this.tag = tag;
  }

  @Override
  protected void onDetachedFromWindow() {

    super.onDetachedFromWindow();

    NativeBindings.SendNativeMessage("IN_APP_WEB_CLOSED", tag, handler.inAppWebOpen);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event){

    if(keyCode == KeyEvent.KEYCODE_BACK) {

      handler.activity.rootLayout.removeView(this);
    }

    // Every key-up is consumed, not only back.
    return true;
  }
}
