/* Stand-in for the Facebook SDK's picker base: its listener types and setters. */
package com.facebook.widget;

import android.support.v4.app.Fragment;

import com.facebook.FacebookException;

public abstract class PickerFragment<T> extends Fragment {

  public interface OnErrorListener {
    void onError(PickerFragment<?> fragment, FacebookException error);
  }

  public interface OnDoneButtonClickedListener {
    void onDoneButtonClicked(PickerFragment<?> fragment);
  }

  public interface GraphObjectFilter<T> {
    boolean includeItem(T graphObject);
  }

  GraphObjectFilter<T> filter;

  OnErrorListener onErrorListener;

  OnDoneButtonClickedListener onDoneButtonClickedListener;

  public void setFilter(GraphObjectFilter<T> filter) {
    this.filter = filter;
  }

  public void setOnErrorListener(OnErrorListener listener) {
    onErrorListener = listener;
  }

  public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
    onDoneButtonClickedListener = listener;
  }

  /**
   * Abstract here, so subclasses supply the loading; the Facebook SDK's PickerFragment implements
   * loadData itself.
   */
  public abstract void loadData(boolean forceReload);
}
