/*
 * Outlines a four-corner closed shape from a start point and two axes, pushed sideways by the
 * origin vector, which AbstractQuadRenderer takes from the parent group's axis.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for quadrilateral (four-sided) shapes.
 * Draws quads by combining primary axes A and B vectors.
 */
public class QuadRenderer extends AbstractQuadRenderer {

    @Override
    protected void drawQuad(PathVisitor visitor, float originX, float originY,
                            float quadAX, float quadAY, float quadBX, float quadBY, float quadCX, float quadCY) {
        // Offsets the start by the origin vector turned as (-y, x): origin (0,1) gives a shift of
        // (-1,0).
        float quadAXRotated = quadAX - originY;
        float quadAYRotated = quadAY + originX;
        visitor.moveTo(quadAX + quadBX, quadAY + quadBY);
        visitor.lineTo(quadAXRotated + quadBX, quadAYRotated + quadBY);
        visitor.lineTo(quadAXRotated + quadCX, quadAYRotated + quadCY);
        visitor.lineTo(quadAX + quadCX, quadAY + quadCY);
        visitor.close();
    }
}
