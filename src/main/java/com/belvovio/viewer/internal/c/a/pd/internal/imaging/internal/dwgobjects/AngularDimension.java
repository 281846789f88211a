/*
 * Models a dimension built from four 3D points and writes it out as numbered group codes. The
 * constructor gives each point its own x/y/z codes, from 13/23/33 for point1 up to 16/26/36 for
 * point4, and attaches every point to this object under the subclass name
 * "AcDb2LineAngularDimension". writeDxf emits the inherited dimension data, then that subclass
 * name under code 100, then the twelve coordinates in point order, then the extra data. copyFrom
 * copies the base-class state first and then, only for another AngularDimension, the four point
 * references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class AngularDimension extends DimensionBase {
    private Point3D2 point4;
    private Point3D2 point1;
    private Point3D2 point2;
    private Point3D2 point3;

    public AngularDimension() {
        // The codes given here match the literal codes writeDxf uses for the same point. A point
        // later swapped in through a setter is still written under 13..36, whatever codes it was
        // created with.
        this.setPoint1(Point3D2.create(13, 23, 33));
        this.setPoint2(Point3D2.create(14, 24, 34));
        this.setPoint3(Point3D2.create(15, 25, 35));
        this.setPoint4(Point3D2.create(16, 26, 36));
        this.getPoint1().attach("AcDb2LineAngularDimension", this);
        this.getPoint2().attach("AcDb2LineAngularDimension", this);
        this.getPoint3().attach("AcDb2LineAngularDimension", this);
        this.getPoint4().attach("AcDb2LineAngularDimension", this);
        setTypeId(9);
        setDimensionType(2);
    }

    /// Значение x находится в теге 16
    /// 
    /// Значение y находится в теге 26
    /// 
    /// Значение z находится в теге 36
    public final Point3D2 getPoint4() {
        return this.point4;
    }

    public final void setPoint4(Point3D2 value) {
        this.point4 = value;
    }

    /// Значение x находится в теге 13
    /// 
    /// Значение y находится в теге 23
    /// 
    /// Значение z находится в теге 33
    public final Point3D2 getPoint1() {
        return this.point1;
    }

    public final void setPoint1(Point3D2 value) {
        this.point1 = value;
    }

    /// Значение x находится в теге 14
    /// 
    /// Значение y находится в теге 24
    /// 
    /// Значение z находится в теге 34
    public final Point3D2 getPoint2() {
        return this.point2;
    }

    public final void setPoint2(Point3D2 value) {
        this.point2 = value;
    }

    /// Значение x находится в теге 15
    /// 
    /// Значение y находится в теге 25
    /// 
    /// Значение z находится в теге 35
    public final Point3D2 getPoint3() {
        return this.point3;
    }

    public final void setPoint3(Point3D2 value) {
        this.point3 = value;
    }

    @Override
    public void copyFrom(DwgObject obj) {
        super.copyFrom(obj);

        // The point fields are copied only when this cast yields a non-null AngularDimension. For
        // any other source, only what super.copyFrom copied is taken over.
        AngularDimension dim = TypeHelper.tryCast(obj, AngularDimension.class);

        if (dim != null) {
            // References are assigned, not cloned, so both dimensions share the same Point3D2
            // objects afterwards and a change made through one is seen through the other. Direct
            // field access and the setters have the same effect here.
            this.point1 = dim.point1;
            this.point2 = dim.point2;
            this.setPoint3(dim.getPoint3());
            this.setPoint4(dim.getPoint4());
        }
    }

    @Override
    public void writeDxf(DwgObjectWriter writer, OffsetStream str) {
        // Writes land in the stream in call order: shared dimension data first, then the subclass
        // marker, then each point's x, y and z.
        writeDimensionData(writer, str);
        writer.writeNamedString(str, "100", "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 13, this.getPoint1().getX(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 23, this.getPoint1().getY(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 33, this.getPoint1().getZ(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 14, this.getPoint2().getX(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 24, this.getPoint2().getY(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 34, this.getPoint2().getZ(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 15, this.getPoint3().getX(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 25, this.getPoint3().getY(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 35, this.getPoint3().getZ(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 16, this.getPoint4().getX(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 26, this.getPoint4().getY(), "AcDb2LineAngularDimension");
        writer.writeValue(context, str, 36, this.getPoint4().getZ(), "AcDb2LineAngularDimension");
        // The extra data is written last, after all four points.
        writer.writeObjectValue(str, this.getExtraData());
    }
}
