/* Stand-in for the Facebook SDK's user, as the friend picker lists it. */
package com.facebook.model;

public interface GraphUser {

  String getName();
}
