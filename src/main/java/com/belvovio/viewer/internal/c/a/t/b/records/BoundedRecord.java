/*
 * Base for records whose body is a single dimension. readBody stores it in size, and subclasses
 * use it when rendering.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.awt.Dimension;
import java.io.IOException;

/**
 * The bounded record.
 */
public abstract class BoundedRecord extends Record {
    /**
     * Null until readBody runs, so a subclass that renders before a read hands the renderer null.
     */
    protected Dimension size;

    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.size = BinaryUtils.readDimension(recordBytes, offset);
    }
}
