/*
 * Base vertex entity, type 46, keeping the position and per-vertex values as parameter objects
 * created by DxfParameterFactory. Those values are the two widths, bulge, flags, tangent
 * direction, four indices and identifier. Scalar accessors unwrap or wrap the objects so callers
 * deal in primitives, while location and bulge are exposed as objects. Subclasses in this package
 * register the same fields under their own marker and copy them by reference in copyFrom. To
 * produce their output they call writeSubclassData here first and then writeVertexData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Vertex extends DwgEntity implements VertexProperties {
    /**
     * Package-private so the subclasses in this package can copy and reassign these fields
     * directly.
     */
    Point3d location;
    DoubleParameter bulge;
    DoubleParameter tangentDirection;
    DoubleParameter endWidth;
    ShortParameter vertexFlags;
    ShortParameter vertexIndex1;
    ShortParameter vertexIndex2;
    ShortParameter vertexIndex3;
    ShortParameter vertexIndex4;
    DoubleParameter startWidth;
    IntegerParameter identifier;

    public Vertex() {
        this.setDxfType(46);
        this.startWidth = (DoubleParameter) DxfParameterFactory.create(40);
        this.endWidth = (DoubleParameter) DxfParameterFactory.create(41);
        this.bulge = (DoubleParameter) DxfParameterFactory.create(42);
        this.vertexFlags = (ShortParameter) DxfParameterFactory.create(70);
        this.tangentDirection = (DoubleParameter) DxfParameterFactory.create(50);
        this.vertexIndex1 = (ShortParameter) DxfParameterFactory.create(71);
        this.vertexIndex2 = (ShortParameter) DxfParameterFactory.create(72);
        this.vertexIndex3 = (ShortParameter) DxfParameterFactory.create(73);
        this.vertexIndex4 = (ShortParameter) DxfParameterFactory.create(74);
        this.identifier = (IntegerParameter) DxfParameterFactory.create(91);
        // The three numbers are the codes for X, Y and Z, matching the ones writeVertexData emits
        // for the location.
        this.location = Point3d.create(10, 20, 30);
    }

    @Override
    public final Point3d getLocation() {
        return this.location;
    }

    @Override
    public final void setLocation(Point3d value) {
        this.location = value;
    }

    @Override
    public final DoubleParameter getBulge() {
        return this.bulge;
    }

    @Override
    public final void setBulge(DoubleParameter value) {
        this.bulge = value;
    }

    /**
     * Reads through getValueOrDefault, so an unset parameter yields its default value; the other
     * scalar getters follow the same pattern.
     */
    @Override
    public final double getTangentDirection() {
        return this.tangentDirection.getValueOrDefault().doubleValue();
    }

    /**
     * Boxes the primitive and stores it in the existing parameter object, so any other vertex that
     * shares that object after copyFrom sees the change.
     */
    @Override
    public final void setTangentDirection(double value) {
        this.tangentDirection.setValue(Double.valueOf(value));
    }

    @Override
    public final double getEndWidth() {
        return this.endWidth.getValueOrDefault().doubleValue();
    }

    @Override
    public final void setEndWidth(double value) {
        this.endWidth.setValue(Double.valueOf(value));
    }

    @Override
    public final short getVertexFlags() {
        return this.vertexFlags.getValueOrDefault().shortValue();
    }

    @Override
    public final void setVertexFlags(short value) {
        this.vertexFlags.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex1() {
        return this.vertexIndex1.getValueOrDefault().shortValue();
    }

    @Override
    public final void setVertexIndex1(short value) {
        this.vertexIndex1.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex2() {
        return this.vertexIndex2.getValueOrDefault().shortValue();
    }

    @Override
    public final void setVertexIndex2(short value) {
        this.vertexIndex2.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex3() {
        return this.vertexIndex3.getValueOrDefault().shortValue();
    }

    @Override
    public final void setVertexIndex3(short value) {
        this.vertexIndex3.setValue(Short.valueOf(value));
    }

    @Override
    public final short getVertexIndex4() {
        return this.vertexIndex4.getValueOrDefault().shortValue();
    }

    @Override
    public final void setVertexIndex4(short value) {
        this.vertexIndex4.setValue(Short.valueOf(value));
    }

    @Override
    public final double getStartWidth() {
        return this.startWidth.getValueOrDefault().doubleValue();
    }

    @Override
    public final void setStartWidth(double value) {
        this.startWidth.setValue(Double.valueOf(value));
    }

    @Override
    public final int getIdentifier() {
        return this.identifier.getValueOrDefault().intValue();
    }

    @Override
    public final void setIdentifier(int value) {
        this.identifier.setValue(Integer.valueOf(value));
    }

    /**
     * Emits the fields in a fixed order: location 10/20/30, widths 40/41, bulge 42, flags 70,
     * tangent 50, indices 71 to 74, identifier 91. Flags therefore come before the tangent even
     * though 50 is the lower code.
     */
    public final void writeVertexData(DxfWriter s, OffsetStream l, String subClassMarker) {
        s.write(context, l, 10, this.location.getX(), subClassMarker);
        s.write(context, l, 20, this.location.getY(), subClassMarker);
        s.write(context, l, 30, this.location.getZ(), subClassMarker);
        s.write(context, l, 40, getStartWidth(), subClassMarker);
        s.write(context, l, 41, getEndWidth(), subClassMarker);
        // Bulge is passed as its parameter object, while the other values are first unwrapped to
        // primitives through the getters.
        s.write(context, l, 42, this.bulge, subClassMarker);
        s.write(context, l, 70, getVertexFlags(), subClassMarker);
        s.write(context, l, 50, getTangentDirection(), subClassMarker);
        s.write(context, l, 71, getVertexIndex1(), subClassMarker);
        s.write(context, l, 72, getVertexIndex2(), subClassMarker);
        s.write(context, l, 73, getVertexIndex3(), subClassMarker);
        s.write(context, l, 74, getVertexIndex4(), subClassMarker);
        s.write(context, l, 91, getIdentifier(), subClassMarker);
    }

    @Override
    public void writeSubclassData(DxfWriter s, OffsetStream l) {
        // Entity data is written before any marker, so every subclass output starts with it.
        writeEntity(s, l);
        // Face records are written without the generic vertex subclass marker.
        if (!TypeHelper.isOfType(this, FaceRecord.class)) {
            // Other vertex kinds get this marker here, ahead of their own subclass marker written
            // by their override; a plain Vertex ends its output with it.
            s.write(l, "100", "AcDbVertex", 3);
        }
    }
}
