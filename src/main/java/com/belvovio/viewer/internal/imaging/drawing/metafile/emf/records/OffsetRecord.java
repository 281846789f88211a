/*
 * Base for records whose data is one 8-byte point, kept in the offset field; subclasses supply
 * getType and any rendering.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.io.IOException;

public abstract class OffsetRecord extends Record {
    protected Point offset;

    public OffsetRecord() {
        super();
    }

    @Override
    public void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
        // The parameter named offset shadows the field, so this.offset is needed to store the
        // point.
        this.offset = ByteUtils.readPoint(pdfData, offset);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    @Override
    public int writeTo(byte[] pdfData, final int pdfOffset) {
        ByteUtils.writePoint(pdfData, pdfOffset, this.offset);
        return pdfOffset + 8;
    }

}
