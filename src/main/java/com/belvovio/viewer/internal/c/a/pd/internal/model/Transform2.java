/*
 * Holds transform settings for the ObjectModel interface: rotation, skew, a horizontal
 * translation, a flip flag, scale, opacity, an origin point and a RectangleF2 named matrix. The
 * floats are plain stored values that all begin at 0, scale included, and no setter checks or
 * combines them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Helpers;

public class Transform2 implements ObjectModel
{
  private float rotation;
  private float skew;
  private float translateX;
  private boolean flipped;
  private float scale;
  private float opacity;
  private float originX;
  private float originY;
  /**
   * Final, so this object keeps one rectangle for its whole life, and references taken earlier
   * through getMatrix go on seeing the values written by later setMatrix calls.
   */
  private final RectangleF2 matrix;

  public Transform2()
  {
    matrix = new RectangleF2();
  }

  public final float getRotation() {
    return rotation; }

  public final void setRotation(float value) {
    rotation = value; }

  public final float getSkew() {
    return skew; }

  public final void setSkew(float value) {
    skew = value; }

  public final float getTranslateX() {
    return translateX; }

  public final void setTranslateX(float value) {
    translateX = value; }

  public final boolean isFlipped() {
    return flipped; }

  public final void setFlipped(boolean value) {
    flipped = value; }

  public final float getScale() {
    return scale; }

  public final void setScale(float value) {
    scale = value; }

  public final float getOpacity() {
    return opacity; }

  public final void setOpacity(float value) {
    opacity = value; }

  public final float getOriginX() {
    return originX; }

  public final void setOriginX(float value) {
    originX = value; }

  public final float getOriginY() {
    return originY; }

  public final void setOriginY(float value) {
    originY = value; }

  /**
   * Hands out the held instance itself, so edits made through the returned rectangle change this
   * transform directly.
   */
  public final RectangleF2 getMatrix() {
    return matrix; }

  // Copies the given values into the held instance instead of replacing it.
  public final void setMatrix(RectangleF2 value) {
    value.CloneTo(matrix);
  }

  @Override
  public String toString()
  {
    return Helpers.describeFields(this);
  }
}
