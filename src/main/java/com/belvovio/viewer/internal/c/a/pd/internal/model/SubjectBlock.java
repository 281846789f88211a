/*
 * Bundles the pieces for one labelled item: a parent RenderBounds, a Font2 style, a Matrix2 frame,
 * a label string, a PointF2 array and an OriginScale. It declares no constructor and no toString,
 * unlike the other models here, so every field starts null and the default Object text form
 * applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.OriginScale;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderBounds;

public class SubjectBlock implements ObjectModel
{
  private RenderBounds parent;
  private Font2 style;
  private Matrix2 frame;
  private String label;
  /**
   * The array is kept by reference, so changing an element after getPoints also alters this block.
   */
  private PointF2[] points;
  private OriginScale metadata;

  public final RenderBounds getParent() {
    return parent; }

  public final void setParent(RenderBounds value) {
    parent = value; }

  public final Font2 getStyle() {
    return style; }

  public final void setStyle(Font2 value) {
    style = value; }

  public final Matrix2 getFrame() {
    return frame; }

  public final void setFrame(Matrix2 value) {
    frame = value; }

  public final String getLabel() {
    return label; }

  public final void setLabel(String value) {
    label = value; }

  public final PointF2[] getPoints() {
    return points; }

  public final void setPoints(PointF2[] value) {
    points = value; }

  public final OriginScale getMetadata() {
    return metadata; }

  public final void setMetadata(OriginScale value) {
    metadata = value; }
}
