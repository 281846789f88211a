/*
 * Draws a marker symbol at each point of a corner-radius record. applyCommand computes one marker
 * size from the source bounds and the context scale, then sends every point to one of four private
 * helpers chosen by the context's alpha value. Alpha 1 and 4 give a brush-filled or pen-stroked
 * path built from a square around the point, 5 gives a diagonal cross, 2 an upright plus and 3 a
 * three-line arrow shape. Any other alpha value draws nothing. Each helper colours its paths with
 * the context marker color and adds them to the context as nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.CornerRadius;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class MarkerOperator extends RenderCommand {

    public MarkerOperator(CornerRadius radiusHandle) {
        super(radiusHandle);
    }

    @Override
    protected void applyCommand() {
        PointF2[] points = TypeHelper.cast(getCommand(), CornerRadius.class).getPoints();
        // This fallback size is used only when the source reports no bounds.
        float size = 100F;
        // With bounds, the size is 0.1 percent of the larger bounding-box side; for example, a
        // 2000 by 500 box gives 2000 * 0.1 / 100 = 2.
        if (getContext().getSource().hasBounds()) {
            size = Math.max(getContext().getSource().getBoundingBox().getSize().getWidth(),
                    getContext().getSource().getBoundingBox().getSize().getHeight()) * 0.1F / 100F;
        }
        // The final size scales linearly with the context scale; for example, a scale of 3 and a
        // size of 2 give 6.
        double pointSize = getContext().getScale() * size;
        if (1 == getContext().getAlpha()) {
            for (PointF2 point : points) {
                drawEllipse(point.copy(), pointSize, getContext().getMarkerColor(), true);
            }
        } else if (4 == getContext().getAlpha()) {
            for (PointF2 point : points) {
                drawEllipse(point.copy(), pointSize, getContext().getMarkerColor(), false);
            }
        } else if (5 == getContext().getAlpha()) {
            for (PointF2 point : points) {
                drawCross(point.copy(), pointSize, getContext().getMarkerColor());
            }
        } else if (2 == getContext().getAlpha()) {
            for (PointF2 point : points) {
                drawPlus(point.copy(), pointSize, getContext().getMarkerColor());
            }
        } else if (3 == getContext().getAlpha()) {
            for (PointF2 point : points) {
                drawArrow(point.copy(), pointSize, getContext().getMarkerColor());
            }
        }
    }

    /**
     * Builds the path from a size-by-size square centred on the point. A true fill sets only a
     * solid brush, and false sets only a pen outline.
     */
    private void drawEllipse(PointF2 point, double size, DrColor color, boolean fill) {
        // Half the size offsets the square's corner from the point; for example, size 6 at (10,10)
        // gives a 6 by 6 square whose corner is at (7,7).
        double radius = size / 2;
        Path2 path = PathFactory.createPath(new Rectangle2((float) (point.getX() - radius), (float) (point.getY() - radius), (float) size, (float) size).toPath());
        if (fill) {
            path.setBrush(new SolidBrush2(color));
        } else {
            path.setPen(new Pen(color));
        }
        getContext().addNode((ApsNode) path);
    }

    /**
     * Two open diagonal lines cross at the point, and each spans the full size in both x and y.
     */
    private void drawCross(PointF2 point, double size, DrColor color) {
        double radius = size / 2;
        Path2 line1 = Path2.create(new PointF2[]{
                new PointF2((float) (point.getX() - radius), (float) (point.getY() - radius)),
                new PointF2((float) (point.getX() + radius), (float) (point.getY() + radius))
        }, false);
        line1.setPen(new Pen(color));
        getContext().addNode((ApsNode) line1);
        Path2 line2 = Path2.create(new PointF2[]{
                new PointF2((float) (point.getX() - radius), (float) (point.getY() + radius)),
                new PointF2((float) (point.getX() + radius), (float) (point.getY() - radius))
        }, false);
        line2.setPen(new Pen(color));
        getContext().addNode((ApsNode) line2);
    }

    /**
     * A vertical line and then a horizontal line, each of length size, are centred on the point.
     */
    private void drawPlus(PointF2 point, double size, DrColor color) {
        double radius = size / 2;
        Path2 line1 = Path2.create(new PointF2[]{
                new PointF2(point.getX(), (float) (point.getY() - radius)),
                new PointF2(point.getX(), (float) (point.getY() + radius))
        }, false);
        line1.setPen(new Pen(color));
        getContext().addNode((ApsNode) line1);
        Path2 line2 = Path2.create(new PointF2[]{
                new PointF2((float) (point.getX() - radius), point.getY()),
                new PointF2((float) (point.getX() + radius), point.getY())
        }, false);
        line2.setPen(new Pen(color));
        getContext().addNode((ApsNode) line2);
    }

    /**
     * Draws a vertical line of length size plus two diagonals, each size wide and size/2 tall,
     * crossing at the point. For example, size 8 at the origin gives diagonals from (-4,-2) to
     * (4,2) and from (-4,2) to (4,-2).
     */
    private void drawArrow(PointF2 point, double size, DrColor color) {
        double lineSize = size / 2;
        double tipSize = size / 4;
        Path2 centralLine = Path2.create(new PointF2[]{
                new PointF2(point.getX(), (float) (point.getY() - lineSize)),
                new PointF2(point.getX(), (float) (point.getY() + lineSize))
        }, false);
        centralLine.setPen(new Pen(color));
        getContext().addNode((ApsNode) centralLine);
        Path2 tip1 = Path2.create(new PointF2[]{
                new PointF2((float) (point.getX() - lineSize), (float) (point.getY() - tipSize)),
                new PointF2((float) (point.getX() + lineSize), (float) (point.getY() + tipSize))
        }, false);
        tip1.setPen(new Pen(color));
        getContext().addNode((ApsNode) tip1);
        Path2 tip2 = Path2.create(new PointF2[]{
                new PointF2((float) (point.getX() - lineSize), (float) (point.getY() + tipSize)),
                new PointF2((float) (point.getX() + lineSize), (float) (point.getY() - tipSize))
        }, false);
        tip2.setPen(new Pen(color));
        getContext().addNode((ApsNode) tip2);
    }
}
