/*
 * Holds a spatial index as a scale factor coded 40 under AcDbIndex plus three lists: primary
 * handle strings, secondary handle strings and integers. The lists start empty and are exposed
 * directly, and each setter stores the given list without copying it. accept passes the object to
 * a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

/**
 * Spatial index object
 */
public class SpatialIndex extends DwgObject2 {
    /**
     * This is a field initializer, so it runs before the constructor body, and the factory
     * receives this object while construction is still under way.
     */
    private final DoubleValue scaleFactor = (DoubleValue) DataValueFactory.create(40, this, "AcDbIndex");
    private GenericList<StringValue> primaryHandles;
    private GenericList<StringValue> secondaryHandles;
    private GenericList<IntegerValue> pointList;

    public SpatialIndex() {
        setTypeCode(54);
        // The lists start empty rather than null. A setter given null leaves that list null for
        // later getters.
        this.primaryHandles = new GenericList<StringValue>();
        this.secondaryHandles = new GenericList<StringValue>();
        this.pointList = new GenericList<IntegerValue>();
    }

    public final double getScaleFactor() {
        return this.scaleFactor.getTypedValue().doubleValue();
    }

    public final void setScaleFactor(double value) {
        this.scaleFactor.setValue(Double.valueOf(value));
    }

    public final GenericList<StringValue> getPrimaryHandles() {
        return this.primaryHandles;
    }

    public final void setPrimaryHandles(GenericList<StringValue> value) {
        this.primaryHandles = value;
    }

    public final GenericList<StringValue> getSecondaryHandles() {
        return this.secondaryHandles;
    }

    public final void setSecondaryHandles(GenericList<StringValue> value) {
        this.secondaryHandles = value;
    }

    /**
     * Returns the live list, so adding to it changes this index without a setter call.
     */
    public final GenericList<IntegerValue> getPointList() {
        return this.pointList;
    }

    public final void setPointList(GenericList<IntegerValue> value) {
        this.pointList = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
