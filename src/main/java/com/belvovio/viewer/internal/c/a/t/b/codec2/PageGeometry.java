/*
 * Holds a page's origin, pixel size and resolution. It is built from a size, from edge
 * coordinates, or from edge coordinates plus extents that fix the DPI. A zero DPI on either axis
 * replaces both with 96 and sets a flag.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;

public class PageGeometry {
  private final int originX;
  private final int originY;
  private final int width;
  private final int height;
  private double dpiX;
  private double dpiY;
  private boolean defaultDpi;

  public static PageGeometry of(int width, int height, double dpiX, double dpiY) {
    return new PageGeometry(0, 0, width, height, dpiX, dpiY);
  }

  public static PageGeometry ofRect(
      int left,
      int top,
      int right,
      int bottom,
      double dpiX,
      double dpiY) {
    return new PageGeometry(
        left,
        top,
        right - left,
        bottom - top,
        dpiX,
        dpiY
    );
  }

  public static PageGeometry ofScaled(
      int left,
      int top,
      int right,
      int bottom,
      int emuX,
      int emuY) {
    int width = right - left;
    int height = bottom - top;
    // DPI is pixels per inch of extent. A width of 192 over an extent that emuToInches turns into
    // 2 gives 96, and a zero extent leaves 0.0 so the constructor falls back.
    double dpiX = emuX != 0 ? width / UnitConverter.emuToInches(emuX) : 0.0;
    double dpiY = emuY != 0 ? height / UnitConverter.emuToInches(emuY) : 0.0;
    return new PageGeometry(
        left,
        top,
        width,
        height,
        dpiX,
        dpiY
    );
  }

  private PageGeometry(int x, int y, int width, int height, double dpiX, double dpiY) {
    this.originX = x;
    this.originY = y;
    this.width = width;
    this.height = height;
    this.dpiX = dpiX;
    this.dpiY = dpiY;
    // Both axes reset together even if only one was zero, so isDefaultDpi means neither given
    // value was kept.
    if (dpiX == 0.0 || dpiY == 0.0) {
      this.defaultDpi = true;
      this.dpiX = 96.0;
      this.dpiY = 96.0;
    }
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public double getDpiY() {
    return this.dpiY;
  }

  public boolean isDefaultDpi() {
    return this.defaultDpi;
  }
}
