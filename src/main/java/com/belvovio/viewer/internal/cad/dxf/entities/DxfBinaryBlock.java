/*
 * Holds a versioned binary payload as two group-coded parameters, an integer under code 90 and a
 * byte array under code 310, and passes itself to a content visitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.ByteArrayParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class DxfBinaryBlock {

    private IntegerParameter version;
    private ByteArrayParameter binaryData;

    /**
     * Seeds the payload with a zero-length array instead of leaving it unset, and both setters
     * swap out the whole parameter object, not just its value.
     */
    public DxfBinaryBlock() {
        this.version = new IntegerParameter(90);
        this.binaryData = new ByteArrayParameter(310, 1);
        binaryData.setBytes(new byte[0]);
    }

    public final IntegerParameter getVersion() {
        return version;
    }

    public final void setVersion(IntegerParameter value) {
        version = value;
    }

    public final ByteArrayParameter getBinaryData() {
        return binaryData;
    }

    public final void setBinaryData(ByteArrayParameter value) {
        binaryData = value;
    }

    public void accept(ContentVisitor visitor, boolean ignoreSecondary) {
        visitor.visit(this);
    }
}
