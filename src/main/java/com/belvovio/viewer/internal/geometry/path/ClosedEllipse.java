/*
 * An Ellipse2 that also acts as a Connector. Its start and end points are both computed by
 * PointMath.pointOnArc from the top-left, top-right and bottom-left corners. The start passes
 * getWidth10 as the last argument, and the end passes getWidth10 plus getHeight11. isClosed
 * reports the private closed flag.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Connector;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointMath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class ClosedEllipse extends Ellipse2 implements Connector {
    private boolean closed;

    @Override
    public PageInfo[] getPageInfos() {
        throw new NotImplementedException2();
    }

    @Override
    public PointF2 getStart() {
        return PointMath.pointOnArc(this.getTopLeft(), this.getTopRight(), this.getBottomLeft(), this.getWidth10());
    }

    @Override
    public PointF2 getEnd() {
        return PointMath.pointOnArc(this.getTopLeft(), this.getTopRight(), this.getBottomLeft(), this.getWidth10() + this.getHeight11());
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }
}
