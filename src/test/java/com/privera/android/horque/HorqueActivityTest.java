/*
 * Runs native messages through a started HorqueActivity and checks the views, intents, dialogs and
 * messages back to native code that each one produces. Each test posts with send and then reads
 * calls, so an assertion on calls covers everything sent since the test began. Dialog button
 * clicks are followed by idling the main looper because the dialog delivers its click and its
 * dismissal through that looper.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class HorqueActivityTest extends RunningGame {

  @Test
  public void startsWithGameViewAndAnswersCommerceCheck() {
    // The game view sits in rootLayout, and rootLayout is the content frame's first child, beneath
    // any ad views added later.
    assertSame(activity.rootLayout, activity.gameView.getParent());
    assertSame(activity.rootLayout,
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

    send("COMMERCE_CHECK_AVAILABLE");

    assertEquals(Arrays.asList("message COMMERCE_CHECK_AVAILABLE_COMPLETED [true]"), calls);
  }

  @Test
  public void messagesRunOnceAfterTheirDelayInPostOrder() {
    NativeMessageHandler handler = ShadowNativeBindings.handler;
    // Delays are in milliseconds. The two 0 ms messages run on the first dispatch in post order,
    // with the image download reporting false and two empty values. FINISH at 100 ms has not run
    // after 99 ms and runs once the clock reaches 100. The final dispatch adds no calls, so no
    // message ran twice.
    handler.post("DOWNLOAD_IMAGE", 0, "http://localhost/a.png");
    handler.post("COMMERCE_CHECK_AVAILABLE", 0);
    handler.post("FINISH", 100);

    handler.dispatchDueMessages();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
    assertEquals(Arrays.asList("message DOWNLOAD_IMAGE_FINISHED [false, , ]",
        "message COMMERCE_CHECK_AVAILABLE_COMPLETED [true]"), calls);
    assertFalse(activity.isFinishing());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertTrue(activity.isFinishing());
    handler.dispatchDueMessages();
    assertEquals(2, calls.size());
  }

  @Test
  public void launchesWebBrowser() {
    send("LAUNCH_WEBBROWSER", "http://localhost/news");

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("http://localhost/news", started.getDataString());
  }

  @Test
  public void inAppWebClosesOnBackAndTellsWhetherThePageLoaded() {
    send("LAUNCH_WEB_IN_APP", "http://localhost/help", "help");
    WebView view = (WebView) activity.rootLayout.getChildAt(1);
    assertEquals("http://localhost/help", shadowOf(view).getLastLoadedUrl());
    // An error reported for a different WebView does not count, so the first page is reported as
    // loaded (true).
    shadowOf(view).getWebViewClient().onReceivedError(new WebView(activity), -2, "", "");

    // Back on the web view removes it, leaving only the game view, and sends IN_APP_WEB_CLOSED
    // with the tag given at launch.
    view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

    assertEquals(1, activity.rootLayout.getChildCount());
    assertEquals(Arrays.asList("message IN_APP_WEB_CLOSED [help, true]"), calls);

    send("LAUNCH_WEB_IN_APP", "http://localhost/missing", "faq");
    view = (WebView) activity.rootLayout.getChildAt(1);
    // An error on the shown view itself makes the close report false.
    shadowOf(view).getWebViewClient().onReceivedError(view, -2, "", "");
    view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals("message IN_APP_WEB_CLOSED [faq, false]", calls.get(1));
  }

  @Test
  public void emailClientFinishesWhenThePlayerComesBack() {
    // The HTML body reaches the e-mail intent as the plain text Hi, and nothing is sent to native
    // code while the chooser is open.
    send("LAUNCH_EMAILCLIENT", "help@localhost", "Hello", "<b>Hi</b>");

    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("help@localhost", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Hi", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    assertTrue(calls.isEmpty());

    // Two pause and resume cycles give a single EMAIL_CLIENT_FINISHED, since the flag is cleared
    // on the first.
    controller.pause().resume();
    controller.pause().resume();
    assertEquals(Arrays.asList("message EMAIL_CLIENT_FINISHED [true]"), calls);
  }

  @Test
  public void emailClientThatCannotStartFinishesFalse() {
    // With activity checking on, starting the chooser fails here, and the only message is
    // EMAIL_CLIENT_FINISHED false.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

    send("LAUNCH_EMAILCLIENT", "help@localhost", "Hello", "Hi");
    controller.pause().resume();

    assertEquals(Arrays.asList("message EMAIL_CLIENT_FINISHED [false]"), calls);
  }

  @Test
  public void showsMessageBox() {
    send("SHOW_MESSAGEBOX", "Assert", "x > 0");

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Assert", shadowOf(dialog).getTitle().toString());
    assertEquals("x > 0", shadowOf(dialog).getMessage().toString());
    // The positive button reads Break, and the negative one dismisses the box.
    assertEquals("Break", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertEquals(1, activity.openDialogCount);

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void showsAndHidesLoadingProgress() {
    send("SHOW_LOADING_PROGRESS");
    assertTrue(activity.rootLayout.getChildAt(1) instanceof ProgressBar);

    send("HIDE_LOADING_PROGRESS");
    assertEquals(1, activity.rootLayout.getChildCount());
  }

  @Test
  public void keyboardPostsTheTypedDigitsUpToTheMaximumLength() {
    // The arguments are the starting text, the hint, the maximum length 4 and digits only.
    send("SHOW_KEYBOARD", "12", "PIN", 4, true);

    NativeMessageHandler handler = ShadowNativeBindings.handler;
    assertEquals("12", handler.inputField.getText().toString());
    assertEquals("PIN", handler.inputField.getHint().toString());
    assertTrue(handler.inputField.getKeyListener() instanceof DigitsKeyListener);
    // The letter is rejected and 123456 is cut to the maximum length, so OK posts 1234 as the
    // result.
    handler.inputField.append("a");
    assertEquals("12", handler.inputField.getText().toString());
    handler.inputField.setText("123456");
    activity.keyboardDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Arrays.asList("result 1234"), calls);
    assertFalse(activity.keyboardDialog.isShowing());
    assertEquals(0, activity.openDialogCount);
  }

  @Test
  public void keyboardDoneCancelAndBack() {
    NativeMessageHandler handler = ShadowNativeBindings.handler;
    send("SHOW_KEYBOARD", "Ann", "Name", 10, false);
    // Done posts the typed text, Cancel posts null as the result, and Back before the IME gives
    // ON_KEYBOARD_CANCELED false. Each path closes the dialog and brings openDialogCount back to
    // 0.
    handler.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertFalse(activity.keyboardDialog.isShowing());

    send("SHOW_KEYBOARD", "", "Name", 10, false);
    activity.keyboardDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    send("SHOW_KEYBOARD", "", "Name", 10, false);
    handler.inputField.onKeyPreIme(KeyEvent.KEYCODE_BACK,
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse(activity.keyboardDialog.isShowing());

    assertEquals(Arrays.asList("result Ann", "result null",
        "message ON_KEYBOARD_CANCELED [false]"), calls);
    assertEquals(0, activity.openDialogCount);
  }

  @Test
  public void idleTimerKeepsTheScreenOnOrNot() {
    // The flag is applied as keepScreenOn on the game view.
    send("DISABLE_IDLE_TIMER", true);
    assertTrue(activity.gameView.getKeepScreenOn());

    send("DISABLE_IDLE_TIMER", false);
    assertFalse(activity.gameView.getKeepScreenOn());
  }

  @Test
  public void expansionDownloadFinishesWhenTheFileIsThere() throws Exception {
    // The added storage gives getObbDir a directory to use. With no file present, the downloader
    // cannot start here, so the answer is false.
    ShadowEnvironment.addExternalDir("storage");
    send("START_APK_EXPANSION_DOWNLOAD");
    assertEquals(Arrays.asList("message APK_EXPANSION_DOWNLOAD_FINISHED [false]"), calls);

    activity.getObbDir().mkdirs();
    // main.1 matches the version code of the package under test; once the file exists, the answer
    // is true without any download.
    new File(activity.getObbDir(), "main.1." + activity.getPackageName() + ".obb").createNewFile();
    send("START_APK_EXPANSION_DOWNLOAD");
    assertEquals("message APK_EXPANSION_DOWNLOAD_FINISHED [true]", calls.get(1));
  }

  @Test
  public void messageNoListenerTakesIsLogged() {
    send("NO_SUCH_MESSAGE");

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Horque");
    // A message that nothing consumes is logged under the Horque tag.
    assertTrue(logs.get(logs.size() - 1).msg.contains("NO_SUCH_MESSAGE was not consumed"));
  }
}
