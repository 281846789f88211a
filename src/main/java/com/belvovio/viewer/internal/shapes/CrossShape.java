/*
 * Builds the outline of a bent band with an arrowhead at each end, plus the rectangle this
 * renderer reports as its rotated bounds. Both methods derive three sizes from up to three numbers
 * in the element's data links, each scaled by the shorter side of the bounds, or a quarter of that
 * side by default. createPath then places twelve polygon points, with the element's zOrder
 * choosing one of four mirrored orientations. getRotatedBounds repeats the same size rule but
 * ignores zOrder.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.rendering.graphics.shapes.drawing.common.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CrossShape extends ElementRenderer {

    CrossShape(DrawingCanvas canvas, float parentX, float parentY, ShapeElement element) throws Exception {
        super(canvas, parentX, parentY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 localBounds) {
        // As the point formulas below show, adjust1 becomes the band thickness, adjust2 half the
        // arrowhead width and adjust3 the arrowhead length.
        float adjust1 = 0.0F;
        float adjust2 = 0.0F;
        float adjust3 = 0.0F;

        // w and h hold the left and top of the bounds, sw and sh its width and height, so every
        // point is offset from (w, h).
        float w = localBounds.getX();
        float h = localBounds.getY();
        float sw = localBounds.getWidth();
        float sh = localBounds.getHeight();

        // adjust values are given in 1/100000 of the shorter side
        float shs = Math.min(sw, sh);
        // When the list holds items, the first one is always used with no fallback, while the
        // second and third fall back to a quarter of the shorter side. A null or empty list gives
        // that quarter for all three; for example sw=200, sh=100 gives shs=100 and 25 each.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().items.size() > 0) {
                adjust1 = shs * (UnitConverter.toFloat(this.element.getDataLinks().items.get(0)) / 100000.0F);
                adjust2 = this.element.getDataLinks().items.size() > 1
                        ? shs * UnitConverter.toFloat(this.element.getDataLinks().items.get(1)) / 100000.0F
                        : shs * 0.25F;
                adjust3 = this.element.getDataLinks().items.size() > 2
                        ? shs * UnitConverter.toFloat(this.element.getDataLinks().items.get(2)) / 100000.0F
                        : shs * 0.25F;
            } else {
                adjust1 = shs * 0.25F;
                adjust2 = shs * 0.25F;
                adjust3 = shs * 0.25F;
            }
        } else {
            adjust1 = shs * 0.25F;
            adjust2 = shs * 0.25F;
            adjust3 = shs * 0.25F;
        }

        PathBuilder path = new PathBuilder();

        // dx1 is the step from the arrowhead's side to the band, so the band between pts[3] and
        // pts[11] is 2*adjust2 - 2*dx1 = adjust1 wide; with the defaults dx1 = 25 - 12.5 = 12.5.
        float dx1 = adjust2 - adjust1 / 2;

        PointF2[] pts = new PointF2[12];

        // cases 1-4 select the orientation of the shape
        switch (element.zOrder) {
            case 1:
                pts[0] = new PointF2(w + (sw - 2 * adjust2), h + adjust3);
                pts[1] = new PointF2(w + (sw - adjust2), h);
                pts[2] = new PointF2(w + sw, h + adjust3);
                pts[3] = new PointF2(w + (sw - dx1), h + adjust3);
                pts[4] = new PointF2(w + (sw - dx1), h + (sh - dx1));
                pts[5] = new PointF2(w + adjust3, h + (sh - dx1));
                pts[6] = new PointF2(w + adjust3, h + sh);
                pts[7] = new PointF2(w, h + (sh - adjust2));
                pts[8] = new PointF2(w + adjust3, h + (sh - 2 * adjust2));
                pts[9] = new PointF2(w + adjust3, h + (sh - 2 * adjust2 + dx1));
                pts[10] = new PointF2(w + (sw - 2 * adjust2 + dx1), h + (sh - 2 * adjust2 + dx1));
                pts[11] = new PointF2(w + (sw - 2 * adjust2 + dx1), h + adjust3);

                break;

            // Mirrors case 1 top to bottom: the first tip sits on the bottom edge and the second
            // head points left near the top.
            case 2:

                pts[0] = new PointF2(w + (sw - 2 * adjust2), h + sh - adjust3);
                pts[1] = new PointF2(w + (sw - adjust2), h + sh);
                pts[2] = new PointF2(w + sw, h + sh - adjust3);
                pts[3] = new PointF2(w + (sw - dx1), h + sh - adjust3);
                pts[4] = new PointF2(w + (sw - dx1), h + dx1);
                pts[5] = new PointF2(w + adjust3, h + dx1);
                pts[6] = new PointF2(w + adjust3, h);
                pts[7] = new PointF2(w, h + adjust2);
                pts[8] = new PointF2(w + adjust3, h + 2 * adjust2);
                pts[9] = new PointF2(w + adjust3, h + 2 * adjust2 - dx1);
                pts[10] = new PointF2(w + (sw - 2 * adjust2 + dx1), h + 2 * adjust2 - dx1);
                pts[11] = new PointF2(w + (sw - 2 * adjust2 + dx1), h + sh - adjust3);

                break;
            // Mirrors case 2 left to right: the first tip is on the bottom edge near the left side
            // and the second head points right near the top.
            case 3:
                pts[0] = new PointF2(w + 2 * adjust2, h + sh - adjust3);
                pts[1] = new PointF2(w + adjust2, h + sh);
                pts[2] = new PointF2(w, h + sh - adjust3);
                pts[3] = new PointF2(w + dx1, h + sh - adjust3);
                pts[4] = new PointF2(w + dx1, h + dx1);
                pts[5] = new PointF2(w + sw - adjust3, h + dx1);
                pts[6] = new PointF2(w + sw - adjust3, h);
                pts[7] = new PointF2(w + sw, h + adjust2);
                pts[8] = new PointF2(w + sw - adjust3, h + 2 * adjust2);
                pts[9] = new PointF2(w + sw - adjust3, h + 2 * adjust2 - dx1);
                pts[10] = new PointF2(w + 2 * adjust2 - dx1, h + 2 * adjust2 - dx1);
                pts[11] = new PointF2(w + 2 * adjust2 - dx1, h + sh - adjust3);
                break;

            // Mirrors case 3 top to bottom: the first tip is on the top edge near the left side
            // and the second head points right near the bottom.
            case 4:
                pts[0] = new PointF2(w + 2 * adjust2, h + adjust3);
                pts[1] = new PointF2(w + adjust2, h);
                pts[2] = new PointF2(w, h + adjust3);
                pts[3] = new PointF2(w + dx1, h + adjust3);
                pts[4] = new PointF2(w + dx1, h + sh - dx1);
                pts[5] = new PointF2(w + sw - adjust3, h + sh - dx1);
                pts[6] = new PointF2(w + sw - adjust3, h + sh);
                pts[7] = new PointF2(w + sw, h + sh - adjust2);
                pts[8] = new PointF2(w + sw - adjust3, h + sh - 2 * adjust2);
                pts[9] = new PointF2(w + sw - adjust3, h + sh - 2 * adjust2 + dx1);
                pts[10] = new PointF2(w + 2 * adjust2 - dx1, h + sh - 2 * adjust2 + dx1);
                pts[11] = new PointF2(w + 2 * adjust2 - dx1, h + adjust3);

                break;
            default:
                break;
        }

        path.addPolygon(pts);
        return path;
    }

    /**
     * Computes shs from the passed bounds and derives the adjusts with the same fallbacks, without
     * reading zOrder. With a 200 by 100 box and no items, x = 0 + 25 - 12.5 = 12.5, y = 100 - 25 -
     * 12.5 = 62.5, height = 25 and width = 200 + 100 - 25 - 25 = 250.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        float adjust1 = 0.0F;
        float adjust2 = 0.0F;
        float adjust3 = 0.0F;

        float shs = Math.min(bounds.getWidth(), bounds.getHeight());
        adjust1 = shs * 0.25F;
        adjust2 = shs * 0.25F;
        adjust3 = shs * 0.25F;

        ElementHolder items = this.element.getDataLinks();
        if (items != null && items.items.size() > 0) {
            adjust1 = shs * UnitConverter.toFloat(items.items.get(0)) / 100000.0F;
            adjust2 = items.items.size() > 1
                    ? shs * UnitConverter.toFloat(items.items.get(1)) / 100000.0F : adjust2;
            adjust3 = items.items.size() > 2
                    ? shs * UnitConverter.toFloat(items.items.get(2)) / 100000.0F : adjust3;
        }

        float dx1 = adjust2 - adjust1 / 2;

        RectangleF2 ret = new RectangleF2();
        ret.setX(bounds.getX() + adjust3 - dx1);

        // The top lands where case 1's horizontal arm starts, and the height of adjust1 matches
        // that arm's thickness.
        ret.setY(bounds.getBottom() - adjust2 - adjust1 / 2);

        ret.setHeight(adjust1);
        ret.setWidth(bounds.getWidth() + 4 * adjust2 - adjust3 - adjust1);
        return ret;
    }
}
