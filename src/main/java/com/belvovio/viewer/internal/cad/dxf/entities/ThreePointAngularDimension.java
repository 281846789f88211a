/*
 * Holds the points of a three-point angular dimension: a vertex, a first and a second point, an
 * angle point, and a base point that is the inherited definition point itself. The constructor
 * registers each point under the AcDb3PointAngularDimension marker. copyFrom takes over all five
 * references from another instance of the same class.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ThreePointAngularDimension extends Dimension2 {
    private Point3d anglePoint;
    private Point3d vertexPoint;
    private Point3d basePoint;
    private Point3d firstPoint;
    private Point3d secondPoint;

    public ThreePointAngularDimension() {
        vertexPoint = Point3d.create(15, 25, 35);
        firstPoint = Point3d.create(13, 23, 33);
        // No new point is built here: basePoint is the same object getDefinitionPoint returns, so
        // a change to one shows in the other until copyFrom replaces basePoint.
        basePoint = getDefinitionPoint();
        secondPoint = Point3d.create(14, 24, 34);
        anglePoint = Point3d.create(16, 26, 36);

        vertexPoint.register("AcDb3PointAngularDimension", this);
        firstPoint.register("AcDb3PointAngularDimension", this);
        // The inherited definition point is registered again, this time under this class's
        // subclass marker.
        basePoint.register("AcDb3PointAngularDimension", this);
        secondPoint.register("AcDb3PointAngularDimension", this);
        anglePoint.register("AcDb3PointAngularDimension", this);

        // Uses the same DXF type as AlignedDimension, but dimension type 5 here against 1 there.
        setDxfType(9);
        setDimensionType(5);
    }

    public final Point3d getFirstPoint() {
        return firstPoint;
    }

    public final void setFirstPoint(Point3d value) {
        firstPoint = value;
    }

    public final Point3d getSecondPoint() {
        return secondPoint;
    }

    public final void setSecondPoint(Point3d value) {
        secondPoint = value;
    }

    // group code 15, 25, 35
    public final Point3d getVertexPoint() {
        return vertexPoint;
    }

    /**
     * Replaces the vertex point, which is the object getVertexPoint returns; the new point is not
     * registered.
     */
    public final void setTransform(Point3d value) {
        vertexPoint = value;
    }

    public final Point3d getAnglePoint() {
        return anglePoint;
    }

    @Override
    public int getDwgObjectType() {
        return 23;
    }

    @Override
    public void copyFrom(CadObject source) {
        super.copyFrom(source);

        // When cast gives null, only super.copyFrom has run. Otherwise all five points are shared
        // with the source, and basePoint then refers to the source's basePoint.
        ThreePointAngularDimension entity = TypeHelper.cast(source, ThreePointAngularDimension.class);

        if (entity != null) {
            vertexPoint = entity.vertexPoint;
            firstPoint = entity.firstPoint;
            basePoint = entity.basePoint;
            secondPoint = entity.secondPoint;
            anglePoint = entity.anglePoint;
        }
    }
}
