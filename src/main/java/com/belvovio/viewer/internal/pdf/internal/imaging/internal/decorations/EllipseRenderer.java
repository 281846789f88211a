/*
 * Outlines a closed shape at a point from two cubic Bezier quarter arcs, the first turning axis A
 * a quarter turn as (-y, x), the second ending on axis B.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for rounded shapes.
 * Draws two quarter arcs using Bezier curve approximation.
 */
public class EllipseRenderer extends AbstractPointRenderer {

    private static final float KAPPA = 0.5522848f;

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        // Two quarter arcs approximated using Bezier curves with kappa handles
        visitor.moveTo(centerX + primaryAX, centerY + primaryAY);
        // Each handle is KAPPA times the axis, laid along the tangent, which gives a quarter
        // circle of radius |A|.
        visitor.curveTo(centerX + primaryAX - KAPPA * primaryAY, centerY + primaryAY + KAPPA * primaryAX,
                centerX - primaryAY + KAPPA * primaryAX, centerY + primaryAX + KAPPA * primaryAY,
                centerX - primaryAY, centerY + primaryAX);
        // With A=(1,0), B=(-1,0) at the origin, this runs from (0,1) to (-1,0), completing a half
        // circle.
        visitor.curveTo(centerX + primaryBY + KAPPA * primaryBX, centerY - primaryBX + KAPPA * primaryBY,
                centerX + primaryBX + KAPPA * primaryBY, centerY + primaryBY - KAPPA * primaryBX,
                centerX + primaryBX, centerY + primaryBY);
        visitor.close();
    }
}
