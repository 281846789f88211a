/*
 * Builds a fixed jagged 28-point outline scaled to the given bounds, returned as the clip path for
 * this frame element.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FreeformShape extends FrameElement {

  FreeformShape(DrawingCanvas canvas, float parentX, float parentY, ShapeStyle8 style) {
    super(canvas, parentX, parentY, style);
  }

  @Override
  PathBuilder newClip(RectangleF2 bounds) {

    // w and h hold the left and top of the bounds and sw and sh its size; each point is that
    // origin plus a fixed fraction of the size.
    float w = bounds.getX();
    float h = bounds.getY();
    float sw = bounds.getWidth();
    float sh = bounds.getHeight();

    PointF2[] pts = new PointF2[28];

    // Points alternate between outer spikes and inner notches. The outline touches each edge once:
    // pts[6] at the top, pts[10] at the right, pts[22] at the bottom and pts[26] at the left, so
    // it spans the full bounds. For a 100 by 100 box, pts[10] is (100, 30.98).
    pts[0] = new PointF2(w + 0.0557F * sw, h + 0.3832F * sh);
    pts[1] = new PointF2(w + 0.2516F * sw, h + 0.3641F * sh);
    pts[2] = new PointF2(w + 0.2103F * sw, h + 0.1712F * sh);
    pts[3] = new PointF2(w + 0.3979F * sw, h + 0.2962F * sh);
    pts[4] = new PointF2(w + 0.4516F * sw, h + 0.0898F * sh);
    pts[5] = new PointF2(w + 0.5320F * sw, h + 0.2038F * sh);
    pts[6] = new PointF2(w + 0.6866F * sw, h + 0.0000F * sh);
    pts[7] = new PointF2(w + 0.6742F * sw, h + 0.2690F * sh);
    pts[8] = new PointF2(w + 0.8351F * sw, h + 0.1495F * sh);
    pts[9] = new PointF2(w + 0.7588F * sw, h + 0.3044F * sh);
    pts[10] = new PointF2(w + 1.0000F * sw, h + 0.3098F * sh);
    pts[11] = new PointF2(w + 0.7876F * sw, h + 0.4375F * sh);
    pts[12] = new PointF2(w + 0.8474F * sw, h + 0.5245F * sh);
    pts[13] = new PointF2(w + 0.7588F * sw, h + 0.5734F * sh);
    pts[14] = new PointF2(w + 0.8742F * sw, h + 0.7228F * sh);
    pts[15] = new PointF2(w + 0.6784F * sw, h + 0.6658F * sh);
    pts[16] = new PointF2(w + 0.6928F * sw, h + 0.8043F * sh);
    pts[17] = new PointF2(w + 0.5649F * sw, h + 0.7391F * sh);
    pts[18] = new PointF2(w + 0.5402F * sw, h + 0.8750F * sh);
    pts[19] = new PointF2(w + 0.4598F * sw, h + 0.8043F * sh);
    pts[20] = new PointF2(w + 0.4062F * sw, h + 0.9130F * sh);
    pts[21] = new PointF2(w + 0.3505F * sw, h + 0.8397F * sh);
    pts[22] = new PointF2(w + 0.2287F * sw, h + 1.0000F * sh);
    pts[23] = new PointF2(w + 0.2247F * sw, h + 0.8451F * sh);
    pts[24] = new PointF2(w + 0.0619F * sw, h + 0.8261F * sh);
    pts[25] = new PointF2(w + 0.1567F * sw, h + 0.7120F * sh);
    pts[26] = new PointF2(w + 0.0000F * sw, h + 0.5978F * sh);
    pts[27] = new PointF2(w + 0.1835F * sw, h + 0.5380F * sh);

    final PathBuilder path = new PathBuilder();
    path.addPolygon(pts);
    return path;
  }
}
