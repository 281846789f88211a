/*
 * Exposes the four corners as a closed loop of straight edges in the order top-left, top-right,
 * bottom-right, bottom-left and back to top-left. When the top or left side has zero length,
 * hasSegments is false and the loop is empty.
 */
package com.belvovio.viewer.internal.c.a.i.text;

import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.bounds.PointPair;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Quadrilateral extends QuadrilateralBase {
    @Override
    public ParseContext[] getSegments() {
        return this.hasSegments() ?
                new ParseContext[] {
                        new PointPair(this.getTopLeft(), this.getTopRight()),
                        new PointPair(this.getTopRight(), this.getBottomRight()),
                        new PointPair(this.getBottomRight(), this.getBottomLeft()),
                        new PointPair(this.getBottomLeft(), this.getTopLeft())}
                : new ParseContext[0];
    }
}
