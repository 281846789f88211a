/*
 * Base for records that begin with an integer rectangle: readData stores ByteReader.readRectInt's
 * result in bounds and decodes nothing after it.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectRecordParser extends RecordParser {
    protected Rectangle bounds;

    @Override
    public void readData(final byte[] recordView, int offset, int size) throws StreamException, IOException {
        this.bounds = ByteReader.readRectInt(recordView, offset);
        offset += 16;
    }
}
