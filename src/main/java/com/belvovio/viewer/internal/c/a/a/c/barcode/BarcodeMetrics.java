/*
 * Holds a height with a scale factor and left and right padding, a TextFont style, and a link to a
 * next BarcodeMetrics whose values the total getters add in.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.barcode.settings.TextFont;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class BarcodeMetrics {
  private float scale;
  private int height;
  private int leftPadding;
  private int rightPadding;
  private TextFont style;
  private BarcodeMetrics next;

  /**
   * Scale starts at 1.0; the height constructor chains here, so it does too.
   */
  public BarcodeMetrics() {
    this.setScale(1.0f);
  }

  public BarcodeMetrics(int height) {
    this();
    this.setHeight(height);
  }

  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getLeftPadding() {
    return leftPadding;
  }

  public void setLeftPadding(int leftPadding) {
    this.leftPadding = leftPadding;
  }

  public int getRightPadding() {
    return rightPadding;
  }

  public void setRightPadding(int rightPadding) {
    this.rightPadding = rightPadding;
  }

  public int getHorizontalPadding() {
    return this.getLeftPadding() + this.getRightPadding();
  }

  /**
   * The unscaled padding is added to the scaled height before rounding: height 20, scale 1.5,
   * paddings 2 and 3 give 30 + 5 = 35.
   */
  public int getScaledHeight() {
    return CharFactory.toInt(DoubleMath.round(this.getHeight() * this.getScale() + this.getHorizontalPadding()), 14);
  }

  /**
   * Totals add only the direct next object's own values, not those further along the chain; a null
   * next adds 0.
   */
  public int getTotalHorizontalPadding() {
    return this.getHorizontalPadding() + (this.getNext() == null ? 0 : this.getNext().getHorizontalPadding());
  }

  public int getTotalHeight() {
    return this.getHeight() + (this.getNext() == null ? 0 : this.getNext().getHeight());
  }

  public int getTotalScaledHeight() {
    return this.getScaledHeight() + (this.getNext() == null ? 0 : this.getNext().getScaledHeight());
  }

  public TextFont getStyle() {
    return style;
  }

  public void setStyle(TextFont style) {
    this.style = style;
  }

  public BarcodeMetrics getNext() {
    return next;
  }

  public void setNext(BarcodeMetrics next) {
    this.next = next;
  }
}
