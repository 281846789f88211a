/*
 * Supplies a frame's outline as one polygon of 24 vertices, each placed at a fixed fraction of the
 * bounding box. The vertices alternate between points out near the edges and points further in,
 * which gives a jagged outline. Each side is touched once: y = 0 at the fifth vertex, x = 1 at the
 * eleventh, y = 1 at the seventeenth and x = 0 at the twenty-third. Example: bounds at (10, 20) of
 * size 200 by 100 put the fifth vertex at (144.34, 20).
 */
package com.belvovio.viewer.internal.core.render.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class JaggedPolygonFrame extends FrameElement {
  JaggedPolygonFrame(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
    super(canvas, x, y, style);
  }

  @Override
  PathBuilder createPath(RectangleF2 bounds) {
    float left = bounds.getX();
    float top = bounds.getY();
    float width = bounds.getWidth();
    float height = bounds.getHeight();
    // Polygon vertices as fractions of the bounding box.
    PointF2[] points = new PointF2[]{new PointF2(left + 0.015F * width, top + 0.105F * height), new PointF2(left + 0.3369F * width, top + 0.2916F * height), new PointF2(left + 0.3841F * width, top + 0.105F * height), new PointF2(left + 0.5F * width, top + 0.2682F * height), new PointF2(left + 0.6717F * width, top + 0.0F * height), new PointF2(left + 0.6545F * width, top + 0.2478F * height), new PointF2(left + 0.8519F * width, top + 0.207F * height), new PointF2(left + 0.7725F * width, top + 0.3382F * height), new PointF2(left + 0.9742F * width, top + 0.3761F * height), new PointF2(left + 0.8155F * width, top + 0.484F * height), new PointF2(left + 1.0F * width, top + 0.6152F * height), new PointF2(left + 0.779F * width, top + 0.6006F * height), new PointF2(left + 0.8412F * width, top + 0.8367F * height), new PointF2(left + 0.6502F * width, top + 0.6706F * height), new PointF2(left + 0.6137F * width, top + 0.9155F * height), new PointF2(left + 0.4871F * width, top + 0.691F * height), new PointF2(left + 0.3927F * width, top + 1.0F * height), new PointF2(left + 0.3562F * width, top + 0.7201F * height), new PointF2(left + 0.221F * width, top + 0.8192F * height), new PointF2(left + 0.2618F * width, top + 0.6443F * height), new PointF2(left + 0.0064F * width, top + 0.6764F * height), new PointF2(left + 0.1695F * width, top + 0.5481F * height), new PointF2(left + 0.0F * width, top + 0.3994F * height), new PointF2(left + 0.2124F * width, top + 0.3557F * height)};
    PathBuilder path = new PathBuilder();
    path.addPolygon(points);
    return path;
  }
}
