/*
 * Base for the activity tests: each test gets a fresh HorqueActivity taken through setup(). send
 * posts a message with no delay to the handler that the activity gave the native bindings, then
 * idles the main looper, so the message and anything it posts have run before the test checks
 * calls.
 */
package com.privera.android.horque;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/* HorqueActivity started as on a device, with the native code's stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {

  ActivityController<HorqueActivity> controller;

  HorqueActivity activity;

  /* What the Java side sent into native code. */
  final List<String> calls = ShadowNativeBindings.calls;

  @Before
  public void startGame() {
    // calls is a static list shared by every test, so it is emptied before each start.
    calls.clear();
    controller = Robolectric.buildActivity(HorqueActivity.class).setup();
    activity = controller.get();
  }

  /* Posts a message as native code does and runs the main looper. */
  void send(String what, Object... args) {
    ShadowNativeBindings.handler.post(what, 0, args);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
