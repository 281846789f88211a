/*
 * Holds a group-90 integer version and a byte payload for an object with class code 79, both under
 * the AcDbVbaProject name. The getters and setters pass straight through to the underlying value
 * objects, and accept dispatches to the visitor's overload for this type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;

public class VbaProject extends DwgObject2 {

    // group 90
    private final IntegerValue version;

    //bytearray
    private final OtherByteValue data;

    public VbaProject() {
        this.setClassCode(79);
        this.version = (IntegerValue) DataValueFactory.create(90, this, "AcDbVbaProject");
        // Unlike version, this value is built directly with group 310 instead of through
        // DataValueFactory with this object and the AcDbVbaProject name.
        this.data = new OtherByteValue(310, 1);
        // Starting with a zero-length array means getData returns an empty array before any data
        // is set.
        this.data.setBytes(new byte[0]);
    }

    public final int getVersion() {
        return this.version.getValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(value);
    }

    public final byte[] getData() {
        return this.data.getBytes();
    }

    public final void setData(byte[] value) {
        this.data.setBytes(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
