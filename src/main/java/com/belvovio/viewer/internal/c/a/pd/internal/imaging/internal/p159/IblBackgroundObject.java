/*
 * Keeps six typed value objects for a background record of type code 66 on top of DwgObject2, each
 * read and replaced through a getter and setter, and hands itself to a DxfEntityVisitor in accept.
 * Four fields come from DataValueFactory, which gets a tag, this object and the same class name
 * string in every call; the two other booleans are built directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;

public class IblBackgroundObject extends DwgObject2 {
    private IntegerValue classId;
    private BooleanValue imageFlag;
    private StringValue name;
    private DoubleValue intensity;
    private BooleanValue shadowFlag;
    private BooleanValue ownerHandle;

    public IblBackgroundObject() {
        super();
        this.setTypeCode(66);
        // The factory's result is cast to the field's type, so if the factory returns another type
        // for that tag the constructor throws ClassCastException; the factory also receives this
        // object while the later fields are still null.
        this.classId = (IntegerValue) DataValueFactory.create(90, this, "AcDbIBLBackground");
        this.imageFlag = new BooleanValue(290);
        this.name = (StringValue) DataValueFactory.create(1, this, "AcDbIBLBackground");
        this.intensity = (DoubleValue) DataValueFactory.create(40, this, "AcDbIBLBackground");
        // Built directly like imageFlag, so these two booleans skip the factory and are never
        // handed this object.
        this.shadowFlag = new BooleanValue(290);
        this.ownerHandle = (BooleanValue) DataValueFactory.create(340, this, "AcDbIBLBackground");
    }

    public final IntegerValue getClassId() {
        return this.classId;
    }

    public final void setClassId(IntegerValue classId) {
        this.classId = classId;
    }

    public final BooleanValue getImageFlag() {
        return this.imageFlag;
    }

    public final void setImageFlag(BooleanValue imageFlag) {
        this.imageFlag = imageFlag;
    }

    public final StringValue getName() {
        return this.name;
    }

    public final void setName(StringValue name) {
        this.name = name;
    }

    public final DoubleValue getIntensity() {
        return this.intensity;
    }

    public final void setIntensity(DoubleValue intensity) {
        this.intensity = intensity;
    }

    public final BooleanValue getShadowFlag() {
        return this.shadowFlag;
    }

    public final void setShadowFlag(BooleanValue shadowFlag) {
        this.shadowFlag = shadowFlag;
    }

    public final BooleanValue getOwnerHandle() {
        return this.ownerHandle;
    }

    /**
     * Stores the given reference as is, replacing the factory-built value; no cast or check is
     * applied here.
     */
    public final void setOwnerHandle(BooleanValue ownerHandle) {
        this.ownerHandle = ownerHandle;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
