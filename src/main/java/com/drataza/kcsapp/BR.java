/*
 * Holds eleven int constants, one per name, whose values run from 0 through 10 with no repeats;
 * _all is 0.
 */
package com.drataza.kcsapp;

public class BR {
  public static final int _all = 0;
  public static final int allOdds = 7;
  public static final int clickListenerA = 8;
  public static final int clickListenerB = 10;
  public static final int clickListenerC = 9;
  public static final int clickListenerD = 1;
  public static final int click_listenerA = 6;
  public static final int click_listenerB = 5;
  public static final int click_listenerC = 4;
  public static final int click_listenerD = 3;
  public static final int homeOdds = 2;
}
