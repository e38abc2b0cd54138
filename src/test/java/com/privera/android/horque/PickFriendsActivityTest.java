/*
 * Starts PickFriendsActivity over the Facebook friend picker, with the friends taken from the
 * picker's static field, and checks what reaches HorqueApplication. pick checks the given rows,
 * presses Done, and expects the activity to finish with RESULT_OK whether or not anything was
 * stored.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.privera.android.horque.thirdparty.PickFriendsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickFriendsActivityTest {

  /**
   * GraphUser has a single method, so each lambda is a user whose name is the given text.
   */
  final GraphUser ann = () -> "Ann", bob = () -> "Bob", cy = () -> "Cy";

  @After
  public void signOut() {
    // friends is static and outlives each test, so it is reset to signed out.
    FriendPickerFragment.friends = null;
  }

  /* Starts the picker, checks the given rows and presses Done. */
  PickFriendsActivity pick(Intent intent, int... rows) {
    // setup() takes the activity through create, start and resume, so the picker's list and Done
    // button exist.
    PickFriendsActivity activity = Robolectric.buildActivity(PickFriendsActivity.class, intent).setup().get();
    ListView list = activity.findViewById(android.R.id.list);
    for (int row : rows) {
      list.setItemChecked(row, true);
    }
    activity.findViewById(android.R.id.button1).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
    return activity;
  }

  @Test
  public void storesTheFriendsPicked() {
    // The null entry is not listed, so the four entries give three rows, and rows 0 and 2 are the
    // first and fourth users.
    FriendPickerFragment.friends = Arrays.asList(ann, null, bob, cy);

    Activity activity = pick(new Intent().setData(PickFriendsActivity.PICKER_URI), 0, 2);

    assertEquals(3, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    assertEquals(Arrays.asList(ann, cy), ((HorqueApplication) activity.getApplication()).selectedFriends);
  }

  @Test
  public void storesNothingWithoutPickerData() {
    FriendPickerFragment.friends = Arrays.asList(ann);

    // Without PICKER_URI as the data, a checked row and Done still leave selectedFriends null.
    Activity activity = pick(new Intent(), 0);

    assertNull(((HorqueApplication) activity.getApplication()).selectedFriends);
  }

  @Test
  public void loadErrorShowsInTheErrorDialog() {
    // With friends null, the picker's load fails and the error's message is shown in a dialog
    // titled Error.
    Robolectric.setupActivity(PickFriendsActivity.class);

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Error", shadowOf(dialog).getTitle().toString());
    assertEquals("Nobody is signed in.", shadowOf(dialog).getMessage().toString());
  }
}
