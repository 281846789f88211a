/*
 * Abstract base for extrudable DWG entities that adds Xrecord-style parameters: an owner handle,
 * three short parameters, a string list, a location point, a scale and a name. The constructor
 * creates each parameter with its DXF group code and ties the point and the factory-built
 * parameters to AcDbXrecord. The accessors read or replace the stored references.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfattribute;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgExtrudableEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class ExtendedObject extends DwgExtrudableEntity {
    private ShortParameter ownerHandle;
    private ShortParameter flags;
    private ShortParameter state;
    private ShortParameter options;
    private ObjectList<StringParameter> extendedData;
    private Point3d location;
    private DoubleParameter scale;
    private StringParameter name21;

    public ExtendedObject() {
        ownerHandle = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbXrecord");
        // flags, state and options are three distinct instances that all use group code 70, so
        // changing one leaves the others as they were.
        flags = new ShortParameter(70);
        state = new ShortParameter(70);
        options = new ShortParameter(70);
        // The list starts empty rather than null.
        extendedData = new ObjectList<StringParameter>();
        location = Point3d.createFromCodes(10, 20, 30);
        location.attachTo("AcDbXrecord", this);
        scale = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbXrecord");
        name21 = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbXrecord");
    }

    public final ShortParameter getOwnerHandle() {
        return ownerHandle;
    }

    public final void setOwnerHandle(ShortParameter value) {
        ownerHandle = value;
    }

    public final ShortParameter getFlags() {
        return flags;
    }

    public final void setFlags(ShortParameter value) {
        flags = value;
    }

    public final ShortParameter getState3() {
        return state;
    }

    /**
     * setItems replaces the parameter returned by getState3, and setChildren (below) replaces the
     * one returned by getOptions.
     */
    public final void setItems(ShortParameter value) {
        state = value;
    }

    public final ShortParameter getOptions() {
        return options;
    }

    public final void setChildren(ShortParameter value) {
        options = value;
    }

    public final ObjectList<StringParameter> getExtendedData() {
        return extendedData;
    }

    public final void setExtendedData(ObjectList<StringParameter> value) {
        extendedData = value;
    }

    public final Point3d getLocation() {
        return location;
    }

    public final void setLocation(Point3d value) {
        location = value;
    }

    public final DoubleParameter getScale5() {
        return scale;
    }

    public final void setScale(DoubleParameter value) {
        scale = value;
    }

    /**
     * Returns name21. A subclass that calls setName in its constructor, as AttributeDefinition2
     * does, replaces the parameter built here, so it should register the parameter only after that
     * call.
     */
    public final StringParameter getName46() {
        return name21;
    }

    public final void setName(StringParameter value) {
        name21 = value;
    }

}
