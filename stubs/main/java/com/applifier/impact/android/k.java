/* Stand-in for the Applifier Impact SDK's listener, under the name the code uses. */
package com.applifier.impact.android;

public interface k {

  /* The ad closed. */
  void a();

  /* The ad opened. */
  void b();

  /* Its video started. */
  void c();

  /* Its video ended, with the reward key and whether it was skipped. */
  void a(String rewardKey, boolean skipped);

  /* No ads could be fetched. */
  void e();

  /* Ads are ready. */
  void d();
}
