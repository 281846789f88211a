/*
 * Package-private base for records whose body is one color. readBody reads it at the body offset
 * and keeps it in color for subclasses.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.awt.Color;
import java.io.IOException;

/**
 * The base class for colored records.
 */
abstract class ColorRecord extends Record {
    /**
     * Null until readBody fills it.
     */
    Color color;

    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.color = BinaryUtils.readColor(recordBytes, offset);
    }
}
