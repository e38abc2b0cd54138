/* Stand-in for the device and the native game code's main loop: launches HorqueActivity
 * under Robolectric, posts the native messages listed in the file named by -Dmessages
 * (one a line: name|delay in ms|arguments..., a whole number an Integer, true or false a
 * Boolean, else a String) through the handler HorqueActivity handed to native code, runs
 * the main looper, and prints each call into native code and each activity started.
 * Run: mvn -q test -Dtest=Device -Dmessages=FILE
 */
package com.privera.android.horque;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Device {

  @Test
  public void run() throws Exception {
    HorqueActivity activity = Robolectric.setupActivity(HorqueActivity.class);

    for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
      if (line.trim().isEmpty()) {
        continue;
      }
      String[] fields = line.split("\\|");
      Object[] args = new Object[fields.length - 2];
      for (int i = 0; i < args.length; i++) {
        String field = fields[i + 2];
        if (field.matches("-?\\d+")) {
          args[i] = Integer.valueOf(field);
        } else if (field.equals("true") || field.equals("false")) {
          args[i] = Boolean.valueOf(field);
        } else {
          args[i] = field;
        }
      }
      ShadowNativeBindings.handler.post(fields[0], Long.parseLong(fields[1]), args);
    }
    // Runs every task queued on the main looper, delayed ones included, by advancing Robolectric's
    // clock at once rather than waiting out each delay in real time as a device would.
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();

    for (String call : ShadowNativeBindings.calls) {
      System.out.println("native " + call);
    }
    Intent started;
    while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
      System.out.println("started " + started.getAction() + " " + started.getDataString());
    }
  }
}
