/* Stand-in for the Facebook SDK's friend picker: lists the signed-in user's friends
 * with multiple choice (a ListView, android.R.id.list) and a Done button
 * (android.R.id.button1). Nobody signs in here, so loadData reports an error unless a
 * test's own call gives friends.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {

  /* The signed-in user's friends; null while nobody is signed in. */
  public static List<GraphUser> friends = null;

  private final List<GraphUser> shown = new ArrayList<GraphUser>();

  private ListView list;

  public FriendPickerFragment() {
  }

  public FriendPickerFragment(Bundle args) {
    setArguments(args);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout layout = new LinearLayout(getActivity());
    layout.setOrientation(LinearLayout.VERTICAL);
    list = new ListView(getActivity());
    list.setId(android.R.id.list);
    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    Button done = new Button(getActivity());
    done.setId(android.R.id.button1);
    done.setText("Done");
    done.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
      }
    });
    layout.addView(list, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    layout.addView(done);
    showFriends();
    return layout;
  }

  @Override
  public void loadData(boolean forceReload) {
    // Reads the static friends list at once, whereas the Facebook SDK requests the open session's
    // friends from the Graph API.
    if (friends == null) {
      onErrorListener.onError(this, new FacebookException("Nobody is signed in."));
      return;
    }
    shown.clear();
    for (GraphUser user : friends) {
      if (filter == null || filter.includeItem(user)) {
        shown.add(user);
      }
    }
    showFriends();
  }

  private void showFriends() {
    if (list != null) {
      List<String> names = new ArrayList<String>();
      for (GraphUser user : shown) {
        names.add(user.getName());
      }
      list.setAdapter(new ArrayAdapter<String>(getActivity(),
          android.R.layout.simple_list_item_multiple_choice, names));
    }
  }

  public List<GraphUser> getSelection() {
    List<GraphUser> selection = new ArrayList<GraphUser>();
    SparseBooleanArray checked = list.getCheckedItemPositions();
    for (int i = 0; i < shown.size(); i++) {
      if (checked.get(i)) {
        selection.add(shown.get(i));
      }
    }
    return selection;
  }
}
