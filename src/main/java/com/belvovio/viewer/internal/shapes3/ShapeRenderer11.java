/*
 * Fills a shape area with a rotated two-color band gradient that can be slid sideways. The
 * constructor builds a gradient three times the rotated bounding box in each direction. It also
 * builds a transform that rotates about the shape center and recenters that box on it. apply
 * multiplies this transform into the graphics, shifts by an amount proportional to scale, fills,
 * and resets the transform. dispose releases the gradient.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

class ShapeRenderer11 implements FillRenderer {
  /**
   * Holds the rotation about the shape center followed by the recentering shift; it is built once
   * in the constructor and applied in apply.
   */
  private TransformMatrix path;
  private com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition renderer;
  private com.belvovio.viewer.internal.drawing8.RectangleF2 bounds = new com.belvovio.viewer.internal.drawing8.RectangleF2();
  /**
   * This initial object is needed because the constructor writes the rotated bounding box into it
   * with copyTo rather than replacing it.
   */
  private com.belvovio.viewer.internal.drawing8.SizeF2 size = new com.belvovio.viewer.internal.drawing8.SizeF2();

  public ShapeRenderer11(com.belvovio.viewer.internal.drawing8.IntSize shapeSize, double angleRadians, boolean swapColors) {
    this.path = new TransformMatrix();
    // rotation angle in degrees
    float angle = (float) (angleRadians / 3.141592653589793 * 180);
    // The bounding box of the shape rotated by angle, so the gradient still covers the shape after
    // rotation.
    computeBoundingBox(com.belvovio.viewer.internal.drawing8.IntSize.toSizeF(shapeSize).duplicate(), angle).copyTo(this.size);
    com.belvovio.viewer.internal.drawing8.ArgbColor c1 = com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate();
    com.belvovio.viewer.internal.drawing8.ArgbColor c2 = com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor164().duplicate();
    // Wrapping each color in a one-element array lets swapFirstColor work on them in place. The
    // results are copied back into c1 and c2, which the stops and gradient below read.
    if (swapColors) {
      com.belvovio.viewer.internal.drawing8.ArgbColor[] cs1 = { c1 };
      com.belvovio.viewer.internal.drawing8.ArgbColor[] cs2 = { c2 };
      com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.swapFirstColor(cs1, cs2);
      cs1[0].copyTo(c1);
      cs2[0].copyTo(c2);
    }
    com.belvovio.viewer.internal.c.a.s.c.path.ColorStops stops = new com.belvovio.viewer.internal.c.a.s.c.path.ColorStops(4);
    // The stops give solid c1 over the first third, a blend across the middle third, and solid c2
    // over the last third.
    stops.setColors(new com.belvovio.viewer.internal.drawing8.ArgbColor[] { c1, c1, c2, c2 });
    stops.setPositions(new float[] { 0.0F, 0.33333334F, 0.6666667F, 1.0F });
    // size2 is three times the box in both directions, so a 40 by 100 box gives 120 by 300.
    com.belvovio.viewer.internal.drawing8.SizeF2 size2 = com.belvovio.viewer.internal.drawing8.SizeF2.add(com.belvovio.viewer.internal.drawing8.SizeF2.add(this.size, this.size), this.size).duplicate();
    this.renderer = com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition.create(new com.belvovio.viewer.internal.drawing8.RectangleF2(com.belvovio.viewer.internal.drawing8.FloatPoint.ORIGIN.copy(), size2.duplicate()), c1, c2, 0);
    this.renderer.setColorStops(stops);
    this.bounds = new com.belvovio.viewer.internal.drawing8.RectangleF2(com.belvovio.viewer.internal.drawing8.FloatPoint.ORIGIN.copy(), size2.duplicate());
    com.belvovio.viewer.internal.drawing8.FloatPoint center = new com.belvovio.viewer.internal.drawing8.FloatPoint(0.5F * shapeSize.getWidth(), 0.5F * shapeSize.getHeight());
    // The order matters: rotate about the center first, then shift by the center minus half the
    // box. For a 100 by 40 shape at 90 degrees, the box is about 40 by 100 and the shift is (30,
    // -30).
    this.path.setIdentity();
    this.path.rotateAroundOrdered(angle, center.copy(), 0);
    this.path.translateOrdered(-(this.size.getWidth() / 2.0F - center.getX()), -(this.size.getHeight() / 2.0F - center.getY()), 0);
  }

  @Override
  public final void dispose() {
    this.renderer.dispose();
  }

  @Override
  public final void apply(float scale, com.belvovio.viewer.internal.drawing8.Graphics2 gr) {
    gr.multiplyTransform(this.path, 0);
    // Slides the band left by twice the box width times scale; with a width of 100 and a scale of
    // 0.5 the shift is -100.
    gr.translateTransform(-scale * (this.size.getWidth() + this.size.getWidth()), 0.0F, 0);
    gr.fillRectangle(this.renderer, this.bounds.copy());
    // This clears the whole transform, including anything the caller set before apply.
    gr.resetTransform();
  }

  // Size of the box that encloses the given size rotated by the given angle.
  private static com.belvovio.viewer.internal.drawing8.SizeF2 computeBoundingBox(com.belvovio.viewer.internal.drawing8.SizeF2 sourceSize, float angle) {
    // Halving the size puts the corners around the origin, so the rectangle turns about its own
    // center; for example, 100 by 40 at 90 degrees gives about 40 by 100.
    com.belvovio.viewer.internal.drawing8.SizeF2 size2 = sourceSize.duplicate();
    size2.setWidth(size2.getWidth() / 2.0F);
    size2.setHeight(size2.getHeight() / 2.0F);
    com.belvovio.viewer.internal.drawing8.FloatPoint[] points = new com.belvovio.viewer.internal.drawing8.FloatPoint[] { new com.belvovio.viewer.internal.drawing8.FloatPoint(-size2.getWidth(), -size2.getHeight()), new com.belvovio.viewer.internal.drawing8.FloatPoint(size2.getWidth(), -size2.getHeight()), new com.belvovio.viewer.internal.drawing8.FloatPoint(size2.getWidth(), size2.getHeight()), new com.belvovio.viewer.internal.drawing8.FloatPoint(-size2.getWidth(), size2.getHeight()) };
    TransformMatrix m = new TransformMatrix();
    m.setIdentity();
    m.rotate(angle);
    m.transformPoints(points);
    // The extreme float starting values make the first corner replace both bounds, and the
    // remaining corners then only widen them.
    com.belvovio.viewer.internal.drawing8.FloatPoint topLeft = new com.belvovio.viewer.internal.drawing8.FloatPoint(3.4028235E38F, 3.4028235E38F);
    com.belvovio.viewer.internal.drawing8.FloatPoint bottomRight = new com.belvovio.viewer.internal.drawing8.FloatPoint(-3.4028235E38F, -3.4028235E38F);
    for (int i = 0; i < points.length; i++) {
      com.belvovio.viewer.internal.drawing8.FloatPoint x = points[i].copy();
      topLeft.setX(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.min(topLeft.getX(), x.getX()));
      topLeft.setY(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.min(topLeft.getY(), x.getY()));
      bottomRight.setX(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.max(bottomRight.getX(), x.getX()));
      bottomRight.setY(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.max(bottomRight.getY(), x.getY()));
    }
    return new com.belvovio.viewer.internal.drawing8.SizeF2(bottomRight.getX() - topLeft.getX(), bottomRight.getY() - topLeft.getY());
  }
}
