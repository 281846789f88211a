/*
 * Builds the outline piece at the finishing end of a stroke from the endFrom to endTo segment.
 * prepare computes corners there, builds two ends from endsA, and runs computeCorners from each
 * point of the sink's first segment to the matching pivot; emit traces the corners and finish adds
 * the ends' points.
 */
package com.belvovio.viewer.internal.render.engine.graphics.internal.segments;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.render.engine.graphics.internal.outline.OutlineSink;

public class CapEnd extends LineEndBase {
    public CapEnd(float width, OutlineSink sink, FloatPoint startFrom, FloatPoint startTo, FloatPoint endFrom,
                  FloatPoint endTo) {
        super(width, sink, startFrom, startTo, endFrom, endTo);
    }

    @Override
    public void prepare() {
        computeCorners(this.endFrom, this.endTo);
        this.startEnd = buildEnd(endsA.first().first());
        this.endEnd = buildEnd(endsA.second().first());
        computeCorners(this.sink.firstSegment().first(), this.startEnd.pivot());
        computeCorners(this.sink.firstSegment().second(), this.endEnd.pivot());
    }

    @Override
    public void finish() {
        // Either end may lack a point, and then its moveTo or lineTo is left out.
        if (this.startEnd.point() != null) {
            sink.moveTo(this.startEnd.point().getX(), this.startEnd.point().getY());
        }
        if (this.endEnd.point() != null) {
            sink.lineTo(this.endEnd.point().getX(), this.endEnd.point().getY());
        }
    }

    @Override
    public void emit() {
        // Corners go C, D, B, A, the reverse of CapStart's A, B, D, C.
        sink.jumpTo(cornerC.getX(), cornerC.getY());
        sink.drawTo(cornerD.getX(), cornerD.getY());
        sink.drawTo(cornerB.getX(), cornerB.getY());
        sink.drawTo(cornerA.getX(), cornerA.getY());
    }
}
