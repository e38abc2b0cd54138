/*
 * Native code calls post, which stores a message name and its arguments in a Bundle under a fresh
 * int id and schedules a Handler message whose what field is that id. Whichever of handleMessage
 * or dispatchDueMessages removes the bundle from pendingMessages first processes it, so each
 * bundle runs at most once. processBundle picks an action by name, drives the activity's views,
 * dialogs, billing and intents, and answers through NativeBindings; names it does not know go to
 * the activity's bundle listeners. Every access to pendingMessages holds this handler's lock.
 */
package com.privera.android.horque;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/* Queues messages posted by the native game code and processes them
 * on the handler's thread.
 */
class NativeMessageHandler extends Handler {
  
  final HorqueActivity activity;

  /* Bundles of messages waiting to be processed, keyed by message id. */
  private LinkedHashMap<Integer, Bundle> pendingMessages = new LinkedHashMap<Integer, Bundle>();
  
  /* Id given to the next posted message. */
  private int nextMessageId = Integer.MIN_VALUE; 

  /**
   * Handler() binds to the Looper of the constructing thread, so messages are handled there, and
   * that thread must already have a Looper.
   */
  NativeMessageHandler(HorqueActivity activity) {
    super();

    this.activity = activity;
  }
  
  /* Stores the message name and its arguments in a bundle and
   * schedules it to be processed after the given delay.
   */
  public void post(String what, long delay, Object... args) {
    Bundle bundle = new Bundle();
    bundle.putLong("postTime", SystemClock.elapsedRealtime());
    bundle.putString("what", what);
    bundle.putLong("delay", delay);

    // Arguments are stored by position: post("X", 0, "a", 5) yields arg0 = "a" and arg1 = 5, the
    // keys processBundle reads back.
    for(int i = 0; i < args.length; i++) {
      if(args[i] instanceof String) {
        bundle.putString("arg" + i, (String)args[i]);
      }
      else if(args[i] instanceof Integer) {
        bundle.putInt("arg" + i, (Integer)args[i]);
      }
      else if(args[i] instanceof Float) {
        bundle.putFloat("arg" + i, (Float)args[i]);
      }
      else if(args[i] instanceof Boolean) {
        bundle.putBoolean("arg" + i, (Boolean)args[i]);
      }
      else if(args[i] instanceof byte[]) {
        bundle.putByteArray("arg" + i, (byte[])args[i]);
      }
      else {
        // An unsupported argument is logged and left out, so its argN key is absent and later
        // reads get the Bundle default, such as null for getString.
        Log.e("Horque", 
              "PostMessage(): Message: " 
              + what 
              + "argument: " 
              + i 
              + " type not suppoted.");
      }
    }

    int messageId;
    // Id assignment and insertion share the lock so concurrent posts never get the same id; ids
    // count up from Integer.MIN_VALUE and wrap after 2^32 posts.
    synchronized(this) {
      messageId = nextMessageId++;
      pendingMessages.put(messageId, bundle);
    }

    sendMessageDelayed(obtainMessage(messageId), delay);
  }

  /* Processes right away every pending message whose delay has
   * already elapsed.
   */
  public void dispatchDueMessages() {
    // Due bundles are gathered under the lock and processed after it is released, so processing
    // does not block posts from other threads.
    Vector<Bundle> dueBundles = new Vector<Bundle>();

    synchronized(this) {
      Iterator<Bundle> itr = pendingMessages.values().iterator();

      while(itr.hasNext()) {
        Bundle bundle = itr.next();

        long timeSincePost = 
          SystemClock.elapsedRealtime() - bundle.getLong("postTime");

        // Example: postTime 1000, delay 500 and now 1600 give timeSincePost 600 and 500 - 600 =
        // -100, so the bundle is due; at now 1300 it gives 200 and waits.
        if((bundle.getLong("delay") - timeSincePost) <= 0) {
          dueBundles.add(bundle);
          // Removing it here means the Handler message queued for this id later finds nothing in
          // handleMessage and does nothing.
          itr.remove();
        }
      }
    }

    for(int i=0; i<dueBundles.size(); i++) {
      processBundle(dueBundles.elementAt(i));
    }
  }

  /* Text field shown for SHOW_KEYBOARD messages. */
  EditText inputField;
  /* Set when the in-app web view is opened and cleared if its page
   * fails to load; reported to native code when the view closes.
   */
  boolean inAppWebOpen = false;

  /* Processes the bundle stored for the message id, unless it was
   * already dispatched.
   */
  @Override
  public void handleMessage(Message msg) {
    Bundle bundle = null;

    synchronized(this) {
      // The bundle is absent when dispatchDueMessages already ran it, which makes the queued
      // message a no-op.
      if(pendingMessages.containsKey(msg.what)) {
      
        bundle = pendingMessages.get(msg.what);
        pendingMessages.remove(msg.what);
      }
    }

    if(bundle != null) {
      
      processBundle(bundle);
    }
  }
  
  /**
   * Runs on the calling thread with no lock held: handleMessage calls it on the handler's thread,
   * dispatchDueMessages on whichever thread calls that.
   */
  private void processBundle(Bundle bundle) {
    
    String what = bundle.getString("what");

    if(what.equals("LAUNCH_WEBBROWSER")) {
      String url = bundle.getString("arg0");
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      activity.startActivity(intent);
    }
    else if(what.equals("LAUNCH_WEB_IN_APP")) {
      // Set before the view exists; InAppWebViewClient clears it on a load error and InAppWebView
      // reports it when closed.
      inAppWebOpen = true;
      String url = bundle.getString("arg0");
      String tag = bundle.getString("arg1");
      // arg1 is a tag echoed back to native code when this view is detached.
      WebView wv = new InAppWebView(this, activity, tag);
      wv.setWebViewClient(new InAppWebViewClient(this, wv));
      wv.loadUrl(url);
      activity.rootLayout.addView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // Focus lets the view receive the back key-up that removes it.
      wv.requestFocus();
    }
    else if(what.equals("LAUNCH_EMAILCLIENT")) {
      // Only one recipient, arg0, is sent; arg1 is the subject and arg2 an HTML body turned into
      // styled text by Html.fromHtml.
      String[] toEmails = { bundle.getString("arg0") }; 
      
      String subject = bundle.getString("arg1");
      String message = bundle.getString("arg2");

      Intent intent = new Intent(Intent.ACTION_SEND);
      
      // Set the MIME type
      intent.setType("text/html");
               
      intent.putExtra(Intent.EXTRA_EMAIL, toEmails);
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));

      try {
        // The flag is set only after startActivity returns, so a failed launch leaves it unset.
        activity.startActivity(Intent.createChooser(intent, "Email:"));
        // Marks that the email client was launched, so that onResume reports its end.
        activity.emailClientLaunched = true;
      }
      catch (Exception ex) {
        // If the chooser cannot be started, native code gets EMAIL_CLIENT_FINISHED with false at
        // once.
        NativeBindings.SendNativeMessage("EMAIL_CLIENT_FINISHED", false);
      }
    }
    else if(what.equals("COMMERCE_COMMIT")) {
    }
    else if(what.equals("COMMERCE_CHECK_AVAILABLE")) {
      NativeBindings.SendNativeMessage("COMMERCE_CHECK_AVAILABLE_COMPLETED", 
                                       activity.commerceAvailable);
    }
    else if(what.equals("COMMERCE_PRODUCT_INFO_REQUEST")) {
      if(activity.billingHelper != null)
      {
        // arg0 is the SKU count and the SKUs follow in arg1..argN: with arg0 = 2 the loop reads
        // arg1 and arg2; missing keys are skipped.
        int num = bundle.getInt("arg0");

        List<String> items = new ArrayList<String>(num);

        for(int i=1; i<=num; i++){
          String key = "arg" + i;
          String sku = bundle.getString(key);
          if (null != sku) {
            items.add(sku);
          }
        }

        // The query result arrives through activity.inventoryListener; when billingHelper is null
        // nothing is sent back.
        activity.billingHelper.queryInventory(true, items, activity.inventoryListener);
      }
    }
    else if(what.equals("COMMERCE_PURCHASE")) {
      String itemId = bundle.getString("arg0");
      // A fresh id names this purchase and the activity keeps it as pendingPurchaseId.
      String procID = NativeBindings.GetUUID();
      activity.pendingPurchaseId = procID;

      // The id is posted as the result before any purchase starts, so native code gets it on both
      // branches.
      NativeBindings.PostNativeResult(procID);

      if(activity.commerceAvailable && activity.billingHelper != null)
      {
        NativeBindings.AddPendingPurchase(itemId, procID);
        activity.billingHelper.launchPurchase(activity, itemId, 10001, activity.purchaseListener, procID);
      }
      else
      {
        // When commerce is unavailable the same id is reported canceled at once.
        NativeBindings.SendNativeMessage("COMMERCE_PURCHASE_CANCELED", procID, true);
      }
    }
    else if(what.equals("SHOW_MESSAGEBOX")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(bundle.getString("arg0"));
      builder.setMessage(bundle.getString("arg1"));
      // Not cancelable, so only a button closes it; each button lowers openDialogCount, balancing
      // the increase after show.
      builder.setCancelable(false);
      builder.setPositiveButton("Break", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
        android.os.Debug.waitForDebugger();  
        dialog.cancel();
        activity.openDialogCount--;
      }});
      builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.openDialogCount--;
      }});
      AlertDialog dlg = builder.create();
      dlg.setOwnerActivity(activity);
      dlg.show();
      activity.openDialogCount++;
    } 
    else if(what.equals("DOWNLOAD_IMAGE")) {
      NativeBindings.SendNativeMessage("DOWNLOAD_IMAGE_FINISHED", false, "", ""); 
    }
    else if(what.equals("SHOW_LOADING_PROGRESS")) {
      activity.showLoadingProgress();
    }
    else if(what.equals("HIDE_LOADING_PROGRESS")) {
      activity.hideLoadingProgress();
    }
    else if(what.equals("SHOW_KEYBOARD")) {
      InputFilter[] filterArray = new InputFilter[2];
      // arg2 is the maximum text length; filters run in array order, length first.
      filterArray[0] = new InputFilter.LengthFilter(bundle.getInt("arg2"));
      filterArray[1] = new InputFilter() {
        public boolean isNumeric(String str)
        {
          // isNumeric parses with the default-locale NumberFormat and requires the parse to
          // consume the whole string: "12a" stops at index 2 of 3 and fails, while "" leaves the
          // index at 0 and passes.
          NumberFormat formatter = NumberFormat.getInstance();
          ParsePosition pos = new ParsePosition(0);
          formatter.parse(str, pos);
          return str.length() == pos.getIndex();
        }

        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
        {
          // arg3 turns numeric-only mode on; a rejected insertion returns "", dropping the new
          // text while existing text stays.
          if(!bundle.getBoolean("arg3") || isNumeric(src.toString()))
            return src;
          else
          {
            return "";
          } 
        }
      };

      inputField = new EditText(activity)
      {
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event)
        {
          // Back is caught before the keyboard handles it, so one press hides the keyboard,
          // dismisses the dialog and reports ON_KEYBOARD_CANCELED.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
          {
            NativeBindings.SendNativeMessage("ON_KEYBOARD_CANCELED", false);
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            activity.keyboardDialog.dismiss();
            activity.openDialogCount--;
            return true;
          }   
          return false;
        }
      };

      inputField.setFilters(filterArray);

      if(bundle.getBoolean("arg3")) {
        // DigitsKeyListener(false, false) allows digits only, with no sign or decimal point.
        inputField.setKeyListener(new DigitsKeyListener(false, false));
      }

      inputField.setHint(bundle.getString("arg1"));
      inputField.setText(bundle.getString("arg0"));
      inputField.setSelection(inputField.getText().length());
      inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
      inputField.setOnEditorActionListener( new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // The keyboard's done key, or an unspecified action, submits like the Ok button but must
          // dismiss the dialog itself.
          if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
          InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

          NativeBindings.PostNativeResult(inputField.getText().toString());

          activity.keyboardDialog.dismiss();
          activity.openDialogCount--;
          return true;
          }
          return false;
        }
      });

      AlertDialog.Builder textFieldDialog = new AlertDialog.Builder(activity);
      textFieldDialog.setView(inputField);
      textFieldDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);                    

          NativeBindings.PostNativeResult(inputField.getText().toString());
          activity.openDialogCount--;
        }
      });

      textFieldDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);                    

          // Cancel posts null as the result, unlike the back key, which sends ON_KEYBOARD_CANCELED
          // instead.
          NativeBindings.PostNativeResult(null);
          activity.openDialogCount--;
        }
      });

      activity.keyboardDialog = textFieldDialog.create();
      activity.keyboardDialog.setOwnerActivity(activity);
      activity.keyboardDialog.setCanceledOnTouchOutside(false);
      activity.keyboardDialog.show();
      activity.openDialogCount++;
    }
    else if (what.equals("DISABLE_IDLE_TIMER")){
      boolean isLocked = bundle.getBoolean("arg0");
      // arg0 true keeps the screen on while gameView is shown; false lets it sleep.
      activity.gameView.setKeepScreenOn(isLocked);
    }
    else if (what.equals("FINISH")){
      activity.finish();
    }
    else if (what.equals("START_APK_EXPANSION_DOWNLOAD")) {
      activity.startExpansionDownload();
    }
    else {
      // Offers the bundle to the registered listeners until one of
      // them consumes it.
      boolean bundleConsumed = false;
      
      // Listeners are asked in list order and the first to return true ends the loop, so an
      // earlier listener wins when two accept the same name.
      for(int listener = 0; !bundleConsumed && listener < activity.bundleListeners.size(); listener++) {
        
        NativeBundleListener bl = activity.bundleListeners.get(listener);

        bundleConsumed = bl.handleBundle(bundle);
      }
      
      // An unconsumed message is only logged; native code gets no reply.
      if(!bundleConsumed) {
          
        Log.e("Horque", 
              "<<< ProcessBundle >>> what: " 
              + what 
              + " was not consumed!");
      }
    }
  }
}
