/*
 * Holds one sample: x and y coordinates, an integer mode, an active flag and a count. These are
 * filled through the five-argument constructor or the individual setters, and the text form comes
 * from Helpers.describeFields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;

public class Sample
{
  private float x;
  private float y;
  private int mode;
  private boolean active;
  private int count;

  /**
   * Leaves every field at its Java default, 0 for the numbers and false for active, so the setters
   * must fill them.
   */
  public Sample()
  {
  }

  public Sample(float x, float y, int mode, boolean active, int count)
  {
    this.x = x;
    this.y = y;
    this.mode = mode;
    this.active = active;
    this.count = count;
  }

  public final float getX() {
    return x; }

  public final void setX(float value) {
    x = value; }

  public final float getY() {
    return y; }

  public final void setY(float value) {
    y = value; }

  public final int getMode() {
    return mode; }

  public final void setMode(int value) {
    mode = value; }

  public final boolean isActive() {
    return active; }

  public final void setActive(boolean value) {
    active = value; }

  public final int getCount() {
    return count; }

  public final void setCount(int value) {
    count = value; }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }
}
