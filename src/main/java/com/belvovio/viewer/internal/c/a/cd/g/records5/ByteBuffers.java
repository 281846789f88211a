/*
 * Groups a row byte array, a column byte array, a palette record and a ByteStream under one
 * CopyableObject. Every field is stored and returned by reference, so a caller that edits a
 * returned array edits what this holder sees.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class ByteBuffers extends CopyableObject {
    private byte[] rowData;
    private byte[] colData;
    private TypedRecord palette;
    private ByteStream encoder;

    public TypedRecord getPalette() {
        return palette;
    }

    public void setPalette(TypedRecord palette) {
        this.palette = palette;
    }

    public byte[] getColData() {
        return colData;
    }

    /**
     * No copy or length check is made, and null is accepted and returned as is.
     */
    public void setColData(byte[] colData) {
        this.colData = colData;
    }

    public byte[] getRowData() {
        return rowData;
    }

    public void setRowData(byte[] rowData) {
        this.rowData = rowData;
    }

    public ByteStream getEncoder() {
        return encoder;
    }

    public void setEncoder(ByteStream encoder) {
        this.encoder = encoder;
    }
}
