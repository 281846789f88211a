/*
 * Describes one page: a bounding rectangle, flags, page number, width, height, visibility and an
 * owned list of Layer2 entries. The rectangle passes through Clone on both get and set, while the
 * layer list is built once in the constructor and handed out directly for callers to fill.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layers;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public class Page2
{
  /**
   * Final and never null; getLayers returns this same collection, so adding or removing layers
   * through it changes the page itself.
   */
  private final EffectCollection<Layer2> layers;
  private RectangleF2 boundBox;
  private long flags;
  private int pageNumber;
  private float width;
  private float height;
  private boolean visible;

  public Page2()
  {
    boundBox = new RectangleF2();
    layers = new ItemList<>();
  }

  public final RectangleF2 getBoundBox()
  {
    return boundBox.Clone(); } 
  /**
   * A null value throws NullPointerException at the Clone call, so the box can be replaced but
   * never cleared.
   */
  public final void setBoundBox(RectangleF2 value) {
    boundBox = value.Clone(); } 
  public final long getFlags() {
    return flags; } 
  public final void setFlags(long value) {
    flags = value; } 
  public EffectCollection<Layer2> getLayers() {
    return layers; } 
  public final int getPageNumber() {
    return pageNumber; } 
  public final void setPageNumber(int value) {
    pageNumber = value; } 
  public final float getWidth() {
    return width; } 
  public final void setWidth(float value) {
    width = value; } 
  public final float getHeight() {
    return height; } 
  public final void setHeight(float value) {
    height = value; } 
  public final boolean isVisible() {
    return visible; } 
  public final void setVisible(boolean value) {
    visible = value; }
}
