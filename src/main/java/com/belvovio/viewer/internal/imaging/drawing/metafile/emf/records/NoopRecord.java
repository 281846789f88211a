/*
 * Base for records with no data: reading consumes nothing and writing leaves the offset unchanged,
 * so Record.getSize comes to the 8 header bytes alone.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

public abstract class NoopRecord extends Record {
    public NoopRecord() {
    }

    @Override
    public void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
/// Method intentionally left empty.
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    @Override
    public int writeTo(byte[] pdfData, final int offset) {
        return offset;
    }
}
