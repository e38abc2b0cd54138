/*
 * Holds the list last passed to setSelectedFriends as the same list object; selectedFriends stays
 * null until one is stored.
 */
package com.privera.android.horque;

import android.app.Application;

import com.facebook.model.GraphUser;

import java.util.List;

public class HorqueApplication extends Application {

  /* Friends picked in PickFriendsActivity. */
  List<GraphUser> selectedFriends;

  public void setSelectedFriends(List<GraphUser> friends) {

    selectedFriends = friends;
  }
}
