package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Draws an arc (pie-style, closed) inside the element's rectangle, starting at the element's
 * current position.
 */
class ArcShape extends ElementRenderer {
  ArcShape(DrawingCanvas grfx, float x, float y, ShapeElement item) throws Exception {
    super(grfx, x, y, item);
  }

  @Override
  PathBuilder createPath(RectangleF2 rect) {
    float x1 = currentX;
    float y1 = currentY;
    float w = rect.getWidth();
    float h = rect.getHeight();
    PathBuilder gp = new PathBuilder();
    float rotate = 0.0F;
    float skew = 0.0F;
    float startAng = 38.0F;
    float endAng = 270.0F;
    // adjustment values are given in 1/60000 of a degree
    if (element.getDataLinks() != null) {
		if (element.getDataLinks().values.size() > 0) {
			// Adjustment values are converted to degrees here. For example, 2400000 / 60000 gives
			// 40 degrees.
			startAng = UnitConverter.toNumber(element.getDataLinks().values.get(0)) / 60000.0F;
			if (element.getDataLinks().values.size() > 1) {
				endAng = UnitConverter.toNumber(element.getDataLinks().values.get(1)) / 60000.0F;
			}
		}
	}
    // The sweep is the end angle minus the start angle, wrapped by 360 when negative. With the
    // defaults of 38 and 270, that is a 232-degree sweep.
    float sweep = endAng - startAng;
    if (sweep < 0) {
      sweep += 360.0F;
    }
    gp.addArc(x1, y1, w, h, startAng, sweep);
    gp.closeIfOpen();
    return gp;
  }

  @Override
  RectangleF2 getRotatedBounds(RectangleF2 r) {
    RectangleF2 rc = super.getRotatedBounds(r);
    // Rotated bounds are normalized before they are returned.
    return ShapeTransform.normalize(rc);
  }
}
