/*
 * Activity that hosts a friend picker fragment, loads its data on each start and shows any error
 * in a dialog. When the done button is pressed it stores the selection in the application object,
 * but only if the launching intent's data equals PICKER_URI, then finishes with RESULT_OK and no
 * result intent, so callers read the selection from the application.
 */
package com.privera.android.horque.thirdparty;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.privera.android.horque.HorqueApplication;
import com.privera.google.free.bigleaguehockey.R;

import java.util.List;

public class PickFriendsActivity extends FragmentActivity {

  public static final Uri PICKER_URI = Uri.parse("picker://friend");

  static List<String> selectedFriends = null;

  FriendPickerFragment friendPicker;
   
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.pick_friends_activity);

      FragmentManager fm = getSupportFragmentManager();

      // After recreation the fragment manager has restored the fragment, so adding a new one would
      // put a second picker in the container.
      if (savedInstanceState == null) {
          // Add the fragment on initial activity setup
          Bundle args = getIntent().getExtras();
          friendPicker = new FriendPickerFragment(args);
          fm.beginTransaction().add(R.id.friend_picker_fragment, friendPicker).commit();
      } else {
          // Or find the fragment restored from the saved state
          friendPicker = (FriendPickerFragment) fm.findFragmentById(R.id.friend_picker_fragment);
      }

      friendPicker.setFilter(new FriendPickerFragment.GraphObjectFilter<GraphUser>() {
          @Override
          public boolean includeItem(GraphUser item) {
              // Keeps every non-null user.
              return item != null;
          }
      });

      friendPicker.setOnErrorListener(new FriendPickerFragment.OnErrorListener() {
          
        @Override
        public void onError(PickerFragment<?> fragment, FacebookException error) {
          PickFriendsActivity.this.showError(error);
        }
      });

      friendPicker.setOnDoneButtonClickedListener(new FriendPickerFragment.OnDoneButtonClickedListener() {
        @Override
        public void onDoneButtonClicked(PickerFragment<?> fragment) {
          finishWithSelection();
        }
      });
  }

  final void showError(Exception error) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.error_dialog_title)
          .setMessage(error.getMessage())
          .setPositiveButton(R.string.ok_button, null)
          .show();
  }
   
  @Override
  protected void onStart() {
    
    super.onStart();

    try {

      // Runs on each start, not only the first; any exception is shown by the same dialog used for
      // picker errors.
      friendPicker.loadData(false);
    }
    catch (Exception ex) {

      showError(ex);
    }
  }

  final void finishWithSelection() {

    HorqueApplication application = (HorqueApplication) getApplication();

    // The selection is kept only for intents whose data is exactly PICKER_URI; any other launch
    // still finishes with OK and leaves the stored friends unchanged.
    if(PICKER_URI.equals(getIntent().getData()) && friendPicker != null) {

      application.setSelectedFriends(friendPicker.getSelection());
    }

    setResult(RESULT_OK, null);

    finish();
  }
}
