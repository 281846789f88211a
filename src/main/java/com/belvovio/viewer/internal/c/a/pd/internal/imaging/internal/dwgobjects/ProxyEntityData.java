/*
 * Holds an integer value and a byte value for a proxy entity and hands the holder to a visitor;
 * the setters can replace either value object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;

public class ProxyEntityData {
    private IntegerValue dataSize;
    private OtherByteValue data;

    public ProxyEntityData() {
        dataSize = new IntegerValue(90);
        data = new OtherByteValue(310, 1);
        // The byte value starts out holding a zero-length array rather than none, and keeps it
        // until setData swaps the whole value object.
        data.setBytes(new byte[0]);
    }

    /**
     * Gets the size of the data.
     */
    public final IntegerValue getDataSize() {
        return dataSize;
    }

    public final void setDataSize(IntegerValue value) {
        dataSize = value;
    }

    /**
     * Gets the raw data of the proxy entity.
     */
    public final OtherByteValue getData() {
        return data;
    }

    public final void setData(OtherByteValue value) {
        data = value;
    }

    /**
     * The flag is ignored; the call always forwards this object to the visitor's visit overload
     * that best matches ProxyEntityData.
     */
    public void visit(DxfEntityVisitor visitor, boolean flag) {
        visitor.visit(this);
    }
}
