/*
 * Stores a rectangle as six independent floats (left, top, right, bottom, width and height) under
 * the ObjectModel interface, with the text form delegated to Helpers.describeFields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;

public class Bounds implements ObjectModel
{
  private float left;
  private float top;
  private float right;
  private float bottom;
  /**
   * Kept apart from the edges: with left at 10, setting right to 50 leaves width at whatever was
   * last stored rather than 40, so a caller changing an edge must also set width and height.
   */
  private float width;
  private float height;

  public final float getLeft() {
    return left; }

  public final void setLeft(float value) {
    left = value; }

  public final float getTop() {
    return top; }

  public final void setTop(float value) {
    top = value; }

  public final float getRight() {
    return right; }

  public final void setRight(float value) {
    right = value; }

  public final float getBottom() {
    return bottom; }

  public final void setBottom(float value) {
    bottom = value; }

  public final float getWidth() {
    return width; }

  public final void setWidth(float value) {
    width = value; }

  public final float getHeight() {
    return height; }

  public final void setHeight(float value) {
    height = value; }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }
}
