/*
 * Describes an object record with type code 0x04 whose fields are DXF parameters grouped under
 * "AcDbNavisworksModelDef". The constructor gets a string parameter for group 1 from
 * DxfParameterFactory and registers two points through writeCoordinates, and visitors reach the
 * record through acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class NavisworksModelDef extends DwgCompositeObject {
    private StringParameter modelHandle;
    private BooleanParameter handleA;
    private BooleanParameter handleB;
    private Point3d pointA;
    private Point3d pointB;

    public NavisworksModelDef() {
        setTypeCode(0x04);
        // The factory result is cast, so anything other than a StringParameter for code 1 throws
        // ClassCastException here.
        StringParameter parameter = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbNavisworksModelDef");
        modelHandle = parameter;

        // Both boolean parameters use group code 290 and are only held in fields; this constructor
        // does not hand them to this object.
        handleA = new BooleanParameter(290);
        pointA = Point3d.create(10, 20, 30);
        pointA.writeCoordinates("AcDbNavisworksModelDef", this);
        // The second point uses codes 11, 21 and 31, so its groups stay distinct from the first
        // point's 10, 20 and 30.
        pointB = Point3d.create(11, 21, 31);
        pointB.writeCoordinates("AcDbNavisworksModelDef", this);
        handleB = new BooleanParameter(290);
    }

    public final StringParameter getModelHandle() {
        return modelHandle;
    }

    public final void setModelHandle(StringParameter value) {
        modelHandle = value;
    }

    public final BooleanParameter getHandleA() {
        return handleA;
    }

    public final void setHandleA(BooleanParameter value) {
        handleA = value;
    }

    public final BooleanParameter getHandleB() {
        return handleB;
    }

    public final void setHandleB(BooleanParameter value) {
        handleB = value;
    }

    public final Point3d getPointA() {
        return pointA;
    }

    public final void setPointA(Point3d value) {
        pointA = value;
    }

    public final Point3d getPointB() {
        return pointB;
    }

    public final void setPointB(Point3d value) {
        pointB = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
