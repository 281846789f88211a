package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for triangular shapes with one vertex at the origin point.
 * The other two vertices are placed along the two axes.
 */
public class PolygonRenderer extends AbstractPointRenderer {

    /**
     * About 3.4641.
     */
    private static final float TWO_SQRT3 = (float) (2.0 * Math.sqrt(3.0));

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        float originX = centerX;
        float originY = centerY;
        // The apex sits at the centre, and the base is moved out by 2√3 times a turned a quarter
        // turn, (ay, -ax). When b equals -a, the base is 4|a| long at height 2√3|a|, which gives
        // an equilateral triangle.
        float vertexX = centerX + TWO_SQRT3 * primaryAY;
        float vertexY = centerY - TWO_SQRT3 * primaryAX;
        visitor.moveTo(originX, originY);
        visitor.lineTo(vertexX + 2.0f * primaryAX, vertexY + 2.0f * primaryAY);
        visitor.lineTo(vertexX + 2.0f * primaryBX, vertexY + 2.0f * primaryBY);
        visitor.close();
    }
}
