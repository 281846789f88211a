/*
 * Holds one UCS table entry made of four Point3d values, each created from a triple of numeric
 * codes and attached to this record under the class name, plus six parameters created through
 * DxfParameterFactory. Every getter returns the parameter or point object itself, and every setter
 * replaces the field reference, so callers read and write values on those objects. acceptPrimary
 * passes the record to a ContentVisitor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class UcsTableRecord extends DwgOwnedObject {
    /**
     * Fields are not final because each setter swaps the object; a swapped-in object is not
     * created through the factory or attached as the constructor's objects are.
     */
    private StringParameter name;
    private ShortParameter flags;
    private Point3d origin;
    private Point3d xAxis;
    private Point3d yAxis;
    private ShortParameter orthographicType;
    private DoubleParameter elevation;
    private StringParameter baseUcsHandle;
    private ShortParameter orthographicViewType;
    private Point3d orthoOrigin;

    public UcsTableRecord() {
        String className = "AcDbUCSTableRecord";
        this.name = (StringParameter) DxfParameterFactory.createFromObject(2, this, className);
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, className);
        // Point3d.create takes one code per coordinate, here 10, 20 and 30, and attachTo then
        // binds the point to this record under the class name; each of the four points follows
        // this create-then-attach order.
        this.origin = Point3d.create(10, 20, 30);
        this.origin.attachTo(className, this);
        this.xAxis = Point3d.create(11, 21, 31);
        this.xAxis.attachTo(className, this);
        this.yAxis = Point3d.create(12, 22, 32);
        this.yAxis.attachTo(className, this);
        // The factory result is cast to the field's type, which throws ClassCastException if
        // another parameter kind comes back for the code.
        this.orthographicType = (ShortParameter) DxfParameterFactory.createFromObject(79, this, className);
        this.elevation = (DoubleParameter) DxfParameterFactory.createFromObject(146, this, className);
        this.baseUcsHandle = (StringParameter) DxfParameterFactory.createFromObject(346, this, className);
        this.orthographicViewType = (ShortParameter) DxfParameterFactory.createFromObject(71, this, className);
        this.orthoOrigin = Point3d.create(13, 23, 33);
        this.orthoOrigin.attachTo(className, this);
    }

    /**
     * Returns the parameter object itself, so changing its value changes this record without a
     * setter call.
     */
    public final StringParameter getName() {
        return this.name;
    }

    /**
     * Stores the given object as is, including null; this setter does not attach or register it.
     */
    public final void setName(StringParameter value) {
        this.name = value;
    }

    public final ShortParameter getFlags() {
        return this.flags;
    }

    public final void setFlags(ShortParameter value) {
        this.flags = value;
    }

    public final Point3d getOrigin() {
        return this.origin;
    }

    /**
     * A replacement point is not passed to attachTo here, unlike the one made in the constructor.
     */
    public final void setOrigin(Point3d value) {
        this.origin = value;
    }

    public final Point3d getXAxis() {
        return this.xAxis;
    }

    public final void setXAxis(Point3d value) {
        this.xAxis = value;
    }

    public final Point3d getYAxis() {
        return this.yAxis;
    }

    public final void setYAxis(Point3d value) {
        this.yAxis = value;
    }

    public final ShortParameter getOrthographicType() {
        return this.orthographicType;
    }

    public final void setOrthographicType(ShortParameter value) {
        this.orthographicType = value;
    }

    public final DoubleParameter getElevation() {
        return this.elevation;
    }

    public final void setElevation(DoubleParameter value) {
        this.elevation = value;
    }

    public final StringParameter getBaseUcsHandle() {
        return this.baseUcsHandle;
    }

    public final void setBaseUcsHandle(StringParameter value) {
        this.baseUcsHandle = value;
    }

    public final ShortParameter getOrthographicViewType() {
        return this.orthographicViewType;
    }

    public final void setOrthographicViewType(ShortParameter value) {
        this.orthographicViewType = value;
    }

    public final Point3d getOrthoOrigin() {
        return this.orthoOrigin;
    }

    public final void setOrthoOrigin(Point3d value) {
        this.orthoOrigin = value;
    }

    /**
     * Double dispatch to the visitor's overload for this record type.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
