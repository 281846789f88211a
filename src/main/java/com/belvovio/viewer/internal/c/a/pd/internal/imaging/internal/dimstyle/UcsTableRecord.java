/*
 * Holds one UCS table record as typed values under the "AcDbUCSTableRecord" subclass. Scalars come
 * from DataValueFactory, and each of the four points is made by Point3D2.create from three group
 * codes and then attached with addTo. Every field is exposed as its wrapper object. Setters
 * replace the field reference without touching what was attached in the constructor. accept hands
 * the record to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;

public class UcsTableRecord extends HandledObject {

    /**
     * Non-final, like every field here; after a setter runs, the field and the object given to the
     * factory or to addTo in the constructor can differ.
     */
    private StringValue name;

    private ShortValue flags;

    private Point3D2 origin;

    private Point3D2 xAxisDirection;

    private Point3D2 yAxisDirection;

    private ShortValue orthoType;

    private DoubleValue elevation;

    private StringValue baseHandle;

    private ShortValue orthoViewType;

    private Point3D2 orthoOrigin;

    public UcsTableRecord() {
        this.name = (StringValue)DataValueFactory.create(2, this, "AcDbUCSTableRecord");
        this.flags = (ShortValue)DataValueFactory.create(70, this, "AcDbUCSTableRecord");
        // The three codes step by 10, one per coordinate as in DXF point groups (10/20/30 here,
        // 11/21/31 for the X axis, and so on). create takes no record argument, so the point is
        // tied to this record only through the addTo call that follows.
        this.origin = Point3D2.create(10, 20, 30);
        this.origin.addTo("AcDbUCSTableRecord", this);
        this.xAxisDirection = Point3D2.create(11, 21, 31);
        this.xAxisDirection.addTo("AcDbUCSTableRecord", this);
        this.yAxisDirection = Point3D2.create(12, 22, 32);
        this.yAxisDirection.addTo("AcDbUCSTableRecord", this);
        this.orthoType = (ShortValue)DataValueFactory.create(79, this, "AcDbUCSTableRecord");
        this.elevation = (DoubleValue)DataValueFactory.create(146, this, "AcDbUCSTableRecord");
        // The base handle is kept as a StringValue under code 346, not as a handle type, and is
        // read and replaced as that wrapper.
        this.baseHandle = (StringValue)DataValueFactory.create(346, this, "AcDbUCSTableRecord");
        this.orthoViewType = (ShortValue)DataValueFactory.create(71, this, "AcDbUCSTableRecord");
        this.orthoOrigin = Point3D2.create(13, 23, 33);
        // The ortho origin is attached last, after the scalar values, following the same
        // create-then-addTo steps as the other three points.
        this.orthoOrigin.addTo("AcDbUCSTableRecord", this);
    }

    public final StringValue getName() {
        return this.name;
    }

    public final void setName(StringValue value) {
        this.name = value;
    }

    public final ShortValue getFlags() {
        return this.flags;
    }

    public final void setFlags(ShortValue value) {
        this.flags = value;
    }

    public final Point3D2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point3D2 value) {
        this.origin = value;
    }

    public final Point3D2 getXAxisDirection() {
        return this.xAxisDirection;
    }

    public final void setXAxisDirection(Point3D2 value) {
        this.xAxisDirection = value;
    }

    public final Point3D2 getYAxisDirection() {
        return this.yAxisDirection;
    }

    public final void setYAxisDirection(Point3D2 value) {
        this.yAxisDirection = value;
    }

    public final ShortValue getOrthoType() {
        return this.orthoType;
    }

    public final void setOrthoType(ShortValue value) {
        this.orthoType = value;
    }

    public final DoubleValue getElevation() {
        return this.elevation;
    }

    public final void setElevation(DoubleValue value) {
        this.elevation = value;
    }

    public final StringValue getBaseHandle() {
        return this.baseHandle;
    }

    public final void setBaseHandle(StringValue value) {
        this.baseHandle = value;
    }

    public final ShortValue getOrthoViewType() {
        return this.orthoViewType;
    }

    public final void setOrthoViewType(ShortValue value) {
        this.orthoViewType = value;
    }

    public final Point3D2 getOrthoOrigin() {
        return this.orthoOrigin;
    }

    public final void setOrthoOrigin(Point3D2 value) {
        this.orthoOrigin = value;
    }

    /**
     * Double dispatch: this has the static type UcsTableRecord here, so Java picks the visit
     * overload that best matches it at compile time.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
