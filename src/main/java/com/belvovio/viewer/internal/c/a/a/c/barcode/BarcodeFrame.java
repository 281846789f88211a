/*
 * Plain holder for a bar array, a count and a PageLayout, with unchecked getters and setters;
 * setBars keeps the caller's array itself, so later changes to it show through getBars.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;

public class BarcodeFrame {
  private int[] bars;
  private int count;
  private PageLayout settings;

  public int[] getBars() {
    return bars;
  }

  public void setBars(int[] bars) {
    this.bars = bars;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public PageLayout getSettings() {
    return settings;
  }

  public void setSettings(PageLayout settings) {
    this.settings = settings;
  }
}
