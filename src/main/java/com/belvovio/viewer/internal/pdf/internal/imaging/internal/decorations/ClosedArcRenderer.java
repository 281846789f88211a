package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.awt.geom.AffineTransform;

/**
 * Renderer for closed arc shapes.
 * Draws arcs as quadrilaterals connecting the primary axes.
 */
public class ClosedArcRenderer extends AbstractArcBase {

    /**
     * Constructs a closed arc renderer with specified stroke radius and transformation.
     *
     * @param radius Stroke radius
     * @param transform Affine transformation matrix
     */
    public ClosedArcRenderer(float radius, AffineTransform transform) {
        super(radius, transform);
    }

    /**
     * Returning true makes the base class draw each child of a group on its own, rather than the
     * group as one shape.
     */
    @Override
    protected boolean isCircular() {
        return true;
    }

    @Override
    protected void drawArc(PathVisitor visitor, float originX, float originY,
                           float primaryAX, float primaryAY, float primaryBX, float primaryBY,
                           float endX, float endY, boolean reverse) {
        // Builds a parallelogram: the two axis ends at the origin, then the same ends shifted by
        // the arc point. With origin (0,0), arc point (3,0), a=(0,1) and b=(0,-1), the corners are
        // (0,1), (3,1), (3,-1), (0,-1).
        FloatPoint arcPoint = this.computeArcPoint(endX, endY, reverse);
        float innerX = originX + arcPoint.getX();
        float innerY = originY + arcPoint.getY();
        visitor.moveTo(originX + primaryAX, originY + primaryAY);
        visitor.lineTo(innerX + primaryAX, innerY + primaryAY);
        visitor.lineTo(innerX + primaryBX, innerY + primaryBY);
        visitor.lineTo(originX + primaryBX, originY + primaryBY);
        visitor.close();
    }
}
