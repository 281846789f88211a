/*
 * Holds one straight edge of a boundary path as two 2D points and turns it into a CadLine whose
 * endpoints lie at z = 0.0.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;

public class CadBoundaryPathLine implements ICadBoundaryPathEntity {
    private Point2D firstPoint;
    private Point2D secondPoint;

    public CadBoundaryPathLine() {
        firstPoint = new Point2D();
        secondPoint = new Point2D();
    }

    public final Point2D getFirstPoint() {
        return firstPoint;
    }

    public final void setFirstPoint(Point2D value) {
        firstPoint = value;
    }

    public final Point2D getSecondPoint() {
        return secondPoint;
    }

    public final void setSecondPoint(Point2D value) {
        secondPoint = value;
    }

    @Override
    public final CadEntityBase toCadBaseEntity() {
        CadLine baseEntity = CadLine.create();
        {
            baseEntity.setFirstPoint(new Cad3DPoint(getFirstPoint().getX(), getFirstPoint().getY(), 0.0));
            baseEntity.setSecondPoint(new Cad3DPoint(getSecondPoint().getX(), getSecondPoint().getY(), 0.0));
        }

        return baseEntity;
    }
}
