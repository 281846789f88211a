/*
 * Maps a point for a 270-degree layout. The target X range runs from the axis start Y to the axis
 * end Y. The target Y range runs from point B's X minus the axis start X to point B's X minus the
 * axis end X.
 */
package com.belvovio.viewer.internal.plt.transform;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

class PltRotate270Transform extends PltTransform {

    @Override
    protected int getRotation() {
        return 270;
    }

    @Override
    public FloatPoint transformPoint(PltPlotProperties properties, FloatPoint point) {
        // A null properties object returns the point untouched.
        if (properties == null) return point;

        FloatPoint newStart = new FloatPoint((float) properties.getLayout().getAxes().getStartPoint().getY(), (float) (properties.getLayout().getFrame().getPointB().getX() - properties.getLayout().getAxes().getStartPoint().getX()));
        FloatPoint newEnd = new FloatPoint((float) properties.getLayout().getAxes().getEndPoint().getY(), (float) (properties.getLayout().getFrame().getPointB().getX() - properties.getLayout().getAxes().getEndPoint().getX()));

        FloatPoint oldStart = properties.getLayout().getAxes().getStartPoint().copy();
        FloatPoint oldEnd = properties.getLayout().getAxes().getEndPoint().copy();
        if (properties.getLayout().getAxes().getKind() == 0) {
            oldStart = new FloatPoint((float) properties.getLayout().getAxes().getMinX(), (float) properties.getLayout().getAxes().getMinY());
            oldEnd = new FloatPoint((float) properties.getLayout().getAxes().getMaxX(), (float) properties.getLayout().getAxes().getMaxY());
        } else if (properties.getLayout().getAxes().getKind() == 1 || properties.getLayout().getAxes().getKind() == 2) {
        }

        // Each output coordinate still scales its own input coordinate. With defaults, x' = x *
        // 9600 / 7100 and y' = 7100 - y * 7100 / 9600, so (7100,9600) maps to (9600,0) and the
        // origin maps to (0,7100).
        float xnew = (float) (((point.getX() - oldStart.getX()) * (newEnd.getX() - newStart.getX())) / (oldEnd.getX() - oldStart.getX()) + newStart.getX());
        float ynew = (float) (((point.getY() - oldStart.getY()) * (newEnd.getY() - newStart.getY())) / (oldEnd.getY() - oldStart.getY()) + newStart.getY());

        return new FloatPoint(xnew, ynew);
    }
}
