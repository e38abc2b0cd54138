/*
 * Web view client that keeps link navigation inside the in-app view and clears the handler's open
 * flag when that view's page fails to load.
 */
package com.privera.android.horque;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InAppWebViewClient extends WebViewClient {

  final NativeMessageHandler handler;

  final WebView webView;

  InAppWebViewClient(NativeMessageHandler handler, WebView view) {

    super();

    this.handler = handler;

    this.webView = view;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {

    view.loadUrl(url);

    return false;
  }

  // Marks the in-app web page as not open when loading it fails
  @Override
  public void onReceivedError(WebView view, int errCode, String description, String url){

    // Only errors from the view this client was built for change the flag.
    if(view == webView) {

      handler.inAppWebOpen = false;
    }
  }
}
