/*
 * Builds the outline piece at the starting end of a stroke from the startFrom to startTo segment.
 * prepare computes corners there, connects A to C and B to D, builds two ends from endsB, and
 * connects the sink's last segment to each pivot; emit traces A, B, D, C.
 */
package com.belvovio.viewer.internal.render.engine.graphics.internal.segments;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.render.engine.graphics.internal.outline.OutlineSink;

public class CapStart extends LineEndBase {
    public CapStart(float width, OutlineSink sink, FloatPoint startFrom, FloatPoint startTo, FloatPoint endFrom,
                    FloatPoint endTo) {
        super(width, sink, startFrom, startTo, endFrom, endTo);
    }

    @Override
    public void prepare() {
        computeCorners(this.startFrom, this.startTo);
        connectCorners(this.cornerA, this.cornerC);
        connectCorners(this.cornerB, this.cornerD);

        this.startEnd = buildEnd(endsB.first().second());
        this.endEnd = buildEnd(endsB.second().second());

        connectCorners(this.sink.lastSegment().first(), this.startEnd.pivot());
        connectCorners(this.sink.lastSegment().second(), this.endEnd.pivot());
    }

    @Override
    public void finish() {
        // A missing start point skips the drawTo and a missing end point skips the addPoint;
        // finish continues with drawTo and addPoint where CapEnd uses moveTo and lineTo.
        if (this.startEnd.point() != null) {
            sink.drawTo(this.startEnd.point().getX(), this.startEnd.point().getY());
        }
        if (this.endEnd.point() != null) {
            sink.addPoint(this.endEnd.point().getX(), this.endEnd.point().getY());
        }
    }

    @Override
    public void emit() {
        sink.jumpTo(cornerA.getX(), cornerA.getY());
        sink.drawTo(cornerB.getX(), cornerB.getY());
        sink.drawTo(cornerD.getX(), cornerD.getY());
        sink.drawTo(cornerC.getX(), cornerC.getY());
    }
}
