/*
 * Holds a project payload as an integer version under group 90, made by the parameter factory
 * under "AcDbVbaProject", and a byte array under group 310 that is built directly. Visitors reach
 * it through acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class DxfVbaProject extends DwgCompositeObject {

    private final IntegerParameter version;
    private final ByteArrayParameter data;

    public DxfVbaProject() {
        setTypeCode(79);

        version = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbVbaProject");
        // Seeds the payload with an empty array instead of leaving it unset, and setData later
        // replaces it through setBytes.
        data = new ByteArrayParameter(310, 1);
        data.setBytes(new byte[0]);
    }

    public final int getVersion() {
        return version.getValueOrDefault();
    }

    public final void setVersion(int value) {
        version.setValue(value);
    }

    public final byte[] getData() {
        return data.getBytes();
    }

    public final void setData(byte[] value) {
        data.setBytes(value);
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
