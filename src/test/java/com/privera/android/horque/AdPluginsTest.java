/*
 * Drives the Applifier and Chartboost ad plug-ins through native messages on a running
 * HorqueActivity and checks what each one sends back. The ad views are added with addContentView,
 * so shownAd finds the newest one as the last child of the content frame.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class AdPluginsTest extends RunningGame {

  View shownAd() {
    ViewGroup content = activity.findViewById(android.R.id.content);
    return content.getChildAt(content.getChildCount() - 1);
  }

  @Test
  public void applifierAdIsAvailableAndResumesWithTheActivity() {
    send("IS_APPLIFIER_AD_AVAILABLE");
    controller.pause().resume();

    assertEquals(Arrays.asList("result true"), calls);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Horque");
    assertTrue(logs.get(logs.size() - 1).msg.endsWith("Resume"));
  }

  @Test
  public void applifierAdShowsAndCloses() {
    send("SHOW_APPLIFIER_AD", "level1");
    assertEquals(Arrays.asList("message APPLIFIER_AD_SHOWN []", "result true"), calls);

    shownAd().performClick();
    assertEquals("message APPLIFIER_AD_DISMISS []", calls.get(2));
  }

  @Test
  public void chartboostAdClosesOrIsClicked() {
    send("SHOW_CHARTBOOST_AD", "menu");
    ViewGroup ad = (ViewGroup) shownAd();
    // Child 1 is the Close button and child 0 is the ad text. Closing detaches the ad, so the
    // second show is not refused as one already on screen.
    ad.getChildAt(1).performClick();
    assertNull(ad.getParent());

    send("SHOW_CHARTBOOST_AD", "menu");
    ((ViewGroup) shownAd()).getChildAt(0).performClick();

    assertEquals(Arrays.asList("message CHARTBOOST_AD_CLOSED []", "message CHARTBOOST_AD_CLICKED []"), calls);
  }

  @Test
  public void chartboostAdFailsWhileOneIsShown() {
    send("SHOW_CHARTBOOST_AD", "menu");
    // The first show sends nothing; the second, made while the first is still on screen, gives
    // only CHARTBOOST_AD_FAIL.
    send("SHOW_CHARTBOOST_AD", "menu");

    assertEquals(Arrays.asList("message CHARTBOOST_AD_FAIL []"), calls);
  }
}
