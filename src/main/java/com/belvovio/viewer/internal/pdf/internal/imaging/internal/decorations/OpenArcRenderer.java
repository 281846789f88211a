package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.awt.geom.AffineTransform;

/**
 * Renderer for open arc shapes.
 * Draws a closed triangle from the two primary axes to the computed arc point.
 */
public class OpenArcRenderer extends AbstractArcBase {

    /**
     * Constructs an open arc renderer with specified stroke radius and transformation.
     *
     * @param radius Stroke radius
     * @param transform Affine transformation matrix
     */
    public OpenArcRenderer(float radius, AffineTransform transform) {
        super(radius, transform);
    }

    @Override
    protected void drawArc(PathVisitor visitor, float originX, float originY,
                           float primaryAX, float primaryAY, float primaryBX, float primaryBY,
                           float endX, float endY, boolean reverse) {
        // Triangle with the arc point as apex between the two axis ends. isCircular stays false
        // here, so a group is drawn once with its own start, axes and end.
        FloatPoint arcPoint = this.computeArcPoint(endX, endY, reverse);
        visitor.moveTo(originX + primaryAX, originY + primaryAY);
        visitor.lineTo(originX + arcPoint.getX(), originY + arcPoint.getY());
        visitor.lineTo(originX + primaryBX, originY + primaryBY);
        visitor.close();
    }
}
