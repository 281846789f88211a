package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for triangular shapes.
 * Draws triangles through the ends of both axes and the first axis rotated by a quarter turn.
 */
public class TriangleRenderer extends AbstractPointRenderer {

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        visitor.moveTo(centerX + primaryAX, centerY + primaryAY);
        // The middle vertex is the a axis turned a quarter turn, (ax, ay) to (-ay, ax). For
        // example, a=(1,0) puts it at centre plus (0,1).
        visitor.lineTo(centerX - primaryAY, centerY + primaryAX);
        visitor.lineTo(centerX + primaryBX, centerY + primaryBY);
        visitor.close();
    }
}
