/*
 * Holds one circular arc edge of a boundary path in 2D, given by centre, radius, start and end
 * angles and a direction flag, and turns it into a CadArc entity.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadBoundaryPathCircularArc implements ICadBoundaryPathEntity {
    private Point2D centerPoint;
    private double radius;
    private double startAngle;
    private double endAngle;
    private short counterClockwize;

    public CadBoundaryPathCircularArc() {
        centerPoint = new Point2D();
    }

    public final Point2D getCenterPoint() {
        return centerPoint;
    }

    public final void setCenterPoint(Point2D value) {
        centerPoint = value;
    }

    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        radius = value;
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

    public final short getCounterClockwize() {
        return counterClockwize;
    }

    public final void setCounterClockwize(short value) {
        counterClockwize = value;
    }

    @Override
    public final CadEntityBase toCadBaseEntity() {
        CadArc baseEntity = CadArc.create();
        {
            baseEntity.setCenterPoint(new Cad3DPoint(getCenterPoint().getX(), getCenterPoint().getY(), 0.0));
            baseEntity.setRadius(getRadius());
            baseEntity.setStartAngle(getStartAngle());
            baseEntity.setEndAngle(getEndAngle());
            baseEntity.setCounterClockwize(getCounterClockwize());
        }

        return baseEntity;
    }
}
