/*
 * Draws a callout around a quad item: a line along its top edge, an arrow at each end, and a short
 * cross tick at each end, with the text position placed relative to the quad's corners. applyShape
 * turns filling off before any geometry is added, and endApply turns it back on just before
 * handing over to the base class. Whether the top edge is stretched past its corners depends on
 * how the edge's length compares with the width already held in the DrawContext, which
 * TextSpanHandler grows by the width of each measured span.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfQuad;

public class CalloutHandler extends AbstractBoundsHandler {
    /**
     * Clears the filled flag on the shared context; endApply sets it back to true just before
     * calling the base class.
     */
    @Override
    protected void applyShape(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        context.setFilled(false);
    }

    @Override
    protected void endApply(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        // Only PdfQuad items are handled; any other item returns before the base endApply runs, so
        // the flag set in applyShape stays false.
        final PdfQuad quad = TypeHelper.cast(item, PdfQuad.class);
        if (quad == null) {
            return;
        }

        // The text angle is 90 degrees minus the bottom edge's angle, for example a bottom edge at
        // 0 gives 90.
        float angle = 90.0f - PaintConverter.angleBetween(quad.getBottomLeft(), quad.getBottomRight());
        PointF2 reference = quad.getTopLeft();
        // Angles in (0, 225) are turned by 180 degrees and the text is anchored at the top-right
        // corner: 90 becomes 270, while 0 or 240 keep the top-left anchor.
        if (angle > 0 && angle - 90 < 135) {
            angle += 180;
            // Copies the top-right coordinates into reference.
            quad.getTopRight().CloneTo(reference);
        }

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        renderContext.getTextPosition().setAngle(angle);
        // 0.017453292 is pi/180, converting degrees to radians.
        float radAngle = angle * 0.017453292f;
        // The text is placed two font sizes away from the anchor along the angle; for angle 270
        // and font size 10, cos is 0 and sin is -1, so X stays at the anchor and Y becomes anchor
        // Y + 20.
        renderContext.getTextPosition().setX(reference.getX() + (float) (quad.getStyle().getFont().getSize() * 2) * (float) MathHelper.cos(radAngle));
        renderContext.getTextPosition().setY(reference.getY() - (float) (quad.getStyle().getFont().getSize() * 2) * (float) MathHelper.sin(radAngle));

        // A non-zero tilt Y overrides the default knee distance used for the end ticks below.
        final float kneeX = quad.getStyle().getTiltY() != 0 ? quad.getStyle().getTiltY() : 51.22f;
        final float textWidth = PaintConverter.distanceBetween(quad.getTopLeft(), quad.getTopRight());
        // For a horizontal top edge the angle is 0, so bigAngle is 180.
        final float bigAngle = 180 - PaintConverter.angleBetween(quad.getTopLeft(), quad.getTopRight());
        if (textWidth < context.getSize().getWidth()) {
            // text is too big for callout
            float ext = 20;
            // The top-left end is pushed back by the context width plus 20, and the top-right end
            // is pushed forward by 25; with bigAngle 180 (cos -1, sin 0), x1 = left X + kneeY and
            // x2 = right X - 25.
            float kneeY = context.getSize().getWidth() + ext;
            float length = 25;

            radAngle = bigAngle * 0.017453292f;
            float xcos = (float) MathHelper.cos(radAngle);
            float xsin = (float) MathHelper.sin(radAngle);

            float x1 = quad.getTopLeft().getX() - kneeY * xcos;
            float y1 = quad.getTopLeft().getY() + kneeY * xsin;
            float x2 = quad.getTopRight().getX() + length * xcos;
            float y2 = quad.getTopRight().getY() - length * xsin;

            renderContext.addSegment(new PointF2(x1, y1), new PointF2(x2, y2));

            // In this branch the arrows point at bigAngle and bigAngle + 180, the reverse of the
            // other branch, and the left arrow uses the stroke paint while the right one uses the
            // fill paint.
            PaintConverter.drawArrow(context, bigAngle, quad.getTopLeft(), quad.getStyle().getStrokePaint(), 1);
            PaintConverter.drawArrow(context, bigAngle + 180, quad.getTopRight(), quad.getStyle().getFillPaint(), 1);

            // The text shifts along the edge by kneeY where cos or sin is non-negative, and by the
            // edge length otherwise.
            renderContext.getTextPosition().setX(renderContext.getTextPosition().getX() - (xcos >= 0 ? kneeY : textWidth) * xcos);
            renderContext.getTextPosition().setY(renderContext.getTextPosition().getY() + (xsin >= 0 ? kneeY : textWidth) * xsin);
        } else {
            // normal text
            renderContext.addSegment(quad.getTopLeft(), quad.getTopRight());

            // Arrows at bigAngle - 180 and bigAngle sit on the unextended corners.
            PaintConverter.drawArrow(context, bigAngle - 180, quad.getTopLeft(), quad.getStyle().getStrokePaint(), 1);
            PaintConverter.drawArrow(context, bigAngle, quad.getTopRight(), quad.getStyle().getFillPaint(), 1);
        }


        // The left tick reaches kneeX + skewY from the corner and the right tick reaches kneeX +
        // tiltX; both extend the same fixed distance on the other side.
        final float arrowPoint1X = kneeX + quad.getStyle().getSkewY();
        final float arrowPoint1Y = 11.820001f;
        final float arrowPoint2X = kneeX + quad.getStyle().getTiltX();

        // The ticks run at 90 - bigAngle degrees; for bigAngle 180 this is -90 (cos 0, sin -1), so
        // left1 lies arrowPoint1X below the top-left Y and left2 lies 11.82 above it.
        radAngle = (90 - bigAngle) * 0.017453292f;
        final float cosRight = (float) MathHelper.cos(radAngle);
        final float sinRight = (float) MathHelper.sin(radAngle);

        final PointF2 left1 = new PointF2(quad.getTopLeft().getX() + arrowPoint1X * cosRight, quad.getTopLeft().getY() + arrowPoint1X * sinRight);
        final PointF2 left2 = new PointF2(quad.getTopLeft().getX() - arrowPoint1Y * cosRight, quad.getTopLeft().getY() - arrowPoint1Y * sinRight);
        final PointF2 right1 = new PointF2(quad.getTopRight().getX() + arrowPoint2X * cosRight, quad.getTopRight().getY() + arrowPoint2X * sinRight);
        final PointF2 right2 = new PointF2(quad.getTopRight().getX() - arrowPoint1Y * cosRight, quad.getTopRight().getY() - arrowPoint1Y * sinRight);
        renderContext.addSegment(left2, left1);
        renderContext.addSegment(right2, right1);

        context.setFilled(true);

        super.endApply(context, item);
    }
}
