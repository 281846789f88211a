/*
 * Holds a shape's origin, x and y scale, line width, fill mode, flags and segments. Numeric fields
 * start at zero, scales included. Segments can be read or replaced either as the stored ItemList
 * or as a java.util.List converted through ItemList.toJava and fromJava.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes6;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.List;

public class ShapeSettings
{
  private int originX;
  private int originY;
  private double scaleX;
  private double scaleY;
  private int lineWidth;
  private int fillMode;
  private int flags;
  /**
   * Starts as an empty list. getSegments returns this reference, so changes through it affect
   * these settings.
   */
  private ItemList<ShapeSegment> segments = new ItemList<>();

  public final int getOriginX() {
    return this.originX; }

  public final void setOriginX(int value) {
    this.originX = value; }

  public final int getOriginY() {
    return this.originY; }

  public final void setOriginY(int value) {
    this.originY = value; }

  public final double getScaleX() {
    return this.scaleX; }

  public final void setScaleX(double value) {
    this.scaleX = value; }

  public final double getScaleY() {
    return this.scaleY; }

  public final void setScaleY(double value) {
    this.scaleY = value; }

  public final int getLineWidth() {
    return this.lineWidth; }

  public final void setLineWidth(int value) {
    this.lineWidth = value; }

  public final int getFillMode() {
    return this.fillMode; }

  public final void setFillMode(int value) {
    this.fillMode = value; }

  public final int getFlags() {
    return this.flags; }

  public final void setFlags(int value) {
    this.flags = value; }

  public final List<ShapeSegment> getSegmentList()
  {
    // Converted through ItemList.toJava on each call.
    return ItemList.toJava(this.segments);
  }
  
  public final ItemList<ShapeSegment> getSegments()
  {
    return this.segments;
  }
  
  public final void setSegmentList(List<ShapeSegment> value)
  {
    // Replaces the stored list with the fromJava result of the given list.
    this.segments = ItemList.fromJava(value);
  }
  
  public final void setSegments(ItemList<ShapeSegment> value)
  {
    // Stores the given reference directly.
    this.segments = value;
  }
}
