/*
 * Abstract base for records whose body is one width-height pair in 8 bytes, read and written
 * through BinaryIo; subclasses add the type code and what the pair does.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Dimension;
import java.io.IOException;

/**
 * Base for any EMF record that consists of a dimension value.
 */
public abstract class DimensionRecord extends Record {
    protected Dimension size;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // The parameter size shadows the field, hence the explicit this.
        this.size = BinaryIo.readDimension(data, startOffset);
    }

    @Override
    public int getBodySize() {
        return 8;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeDimension(data, startOffset, this.size);
        startOffset += 8;

        return startOffset;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it show in what write
     * emits.
     */
    public void setSize(Dimension size) {
        this.size = size;
    }
}
