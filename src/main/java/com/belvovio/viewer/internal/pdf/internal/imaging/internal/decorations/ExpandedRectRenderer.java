/*
 * Outlines a four-corner closed shape at a point by offsetting it with A turned a quarter turn and
 * with both axes, every vector scaled by 1.45.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for expanded rectangular shapes with fixed scaling factor.
 * Draws rectangles whose sides are the primary axes scaled by 1.45.
 */
public class ExpandedRectRenderer extends AbstractPointRenderer {

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        float expansionFactor = 1.45f;
        // The two origins sit at the center plus and minus the scaled A turned as (-y, x).
        float originAX = centerX - expansionFactor * primaryAY;
        float originAY = centerY + expansionFactor * primaryAX;
        float originBX = centerX + expansionFactor * primaryAY;
        float originBY = centerY - expansionFactor * primaryAX;

        // With A=(1,0), B=(-1,0) at the origin, the corners are (1.45,1.45), (1.45,-1.45),
        // (-1.45,-1.45), (-1.45,1.45).
        visitor.moveTo(originAX + expansionFactor * primaryAX, originAY + expansionFactor * primaryAY);
        visitor.lineTo(originBX + expansionFactor * primaryAX, originBY + expansionFactor * primaryAY);
        visitor.lineTo(originBX + expansionFactor * primaryBX, originBY + expansionFactor * primaryBY);
        visitor.lineTo(originAX + expansionFactor * primaryBX, originAY + expansionFactor * primaryBY);
        visitor.close();
    }
}
