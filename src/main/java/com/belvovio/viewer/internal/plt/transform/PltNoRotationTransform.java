/*
 * Maps a point from the axis source range onto the axis start and end points without rotation,
 * using a separate linear map for each coordinate.
 */
package com.belvovio.viewer.internal.plt.transform;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

class PltNoRotationTransform extends PltTransform {
    @Override
    protected int getRotation() {
        return 0;
    }

    @Override
    public FloatPoint transformPoint(PltPlotProperties properties, FloatPoint point) {
        FloatPoint newStart = properties.getLayout().getAxes().getStartPoint().copy();
        FloatPoint newEnd = properties.getLayout().getAxes().getEndPoint().copy();
        FloatPoint oldStart = properties.getLayout().getAxes().getStartPoint().copy();
        FloatPoint oldEnd = properties.getLayout().getAxes().getEndPoint().copy();
        // Only kind 0 replaces the source range with the min/max bounds. For every other kind,
        // source and target are the same start and end points, so each point comes back unchanged.
        if (properties.getLayout().getAxes().getKind() == 0) {
            oldStart = new FloatPoint((float) properties.getLayout().getAxes().getMinX(), (float) properties.getLayout().getAxes().getMinY());
            oldEnd = new FloatPoint((float) properties.getLayout().getAxes().getMaxX(), (float) properties.getLayout().getAxes().getMaxY());
        } else if (properties.getLayout().getAxes().getKind() == 1 || properties.getLayout().getAxes().getKind() == 2) {
        }
        // With an old range of 0..100 and a new range of 0..7100, x 50 maps to 3550. If the old
        // start and end share an X, the divisor is zero and the result is infinite or NaN rather
        // than an exception.
        float xnew = (float) (((point.getX() - oldStart.getX()) * (newEnd.getX() - newStart.getX())) / (oldEnd.getX() - oldStart.getX()) + newStart.getX());
        float ynew = (float) (((point.getY() - oldStart.getY()) * (newEnd.getY() - newStart.getY())) / (oldEnd.getY() - oldStart.getY()) + newStart.getY());
        return new FloatPoint(xnew, ynew);
    }
}
