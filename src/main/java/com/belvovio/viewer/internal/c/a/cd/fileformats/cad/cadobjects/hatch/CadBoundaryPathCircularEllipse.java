/*
 * Holds one elliptical edge of a boundary path in 2D, given by centre, major axis end point, axis
 * ratio, start and end angles and a direction flag, and turns it into a CadEllipse entity. Both
 * points start as new Point2D instances, so neither is null until a setter passes null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadBoundaryPathCircularEllipse implements ICadBoundaryPathEntity {
    private Point2D centerPoint;
    private Point2D majorEndPoint;
    private double axisRatio;
    private double startAngle;
    private double endAngle;
    private short counterclockwiseFlag;

    public CadBoundaryPathCircularEllipse() {
        centerPoint = new Point2D();
        majorEndPoint = new Point2D();
    }

    public final Point2D getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(Point2D value) {
        centerPoint = value;
    }

    public final Point2D getMajorEndPoint() {
        return majorEndPoint;
    }

    public final void setMajorEndPoint(Point2D value) {
        majorEndPoint = value;
    }

    public final double getAxisRatio() {
        return axisRatio;
    }

    public final void setAxisRatio(double value) {
        axisRatio = value;
    }

    public final double getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(double value) {
        startAngle = value;
    }

    public final double getEndAngle() {
        return endAngle;
    }

    public final void setEndAngle(double value) {
        endAngle = value;
    }

    public final short getCounterclockwiseFlag() {
        return counterclockwiseFlag;
    }

    public final void setCounterclockwiseFlag(short value) {
        counterclockwiseFlag = value;
    }

    @Override
    public final CadEntityBase toCadBaseEntity() {
        CadEllipse baseEntity = CadEllipse.createDefault();
        {
            baseEntity.setCenterPoint(new Cad3DPoint(getCenterPoint().getX(), getCenterPoint().getY(), 0.0));
            baseEntity.setMajorEndPoint(new Cad3DPoint(getMajorEndPoint().getX(), getMajorEndPoint().getY(), 0.0));
            baseEntity.setAxisRatio(getAxisRatio());
            baseEntity.setStartAngle(getStartAngle());
            baseEntity.setEndAngle(getEndAngle());
            baseEntity.setCounterclockwiseFlag(getCounterclockwiseFlag());
        }

        return baseEntity;
    }
}
