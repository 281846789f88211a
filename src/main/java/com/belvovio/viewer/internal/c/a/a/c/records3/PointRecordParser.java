/*
 * Base for records holding one point, kept in origin by decoding with ByteReader.readPointInt at
 * the offset; size is never consulted.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Point;
import java.io.IOException;

public abstract class PointRecordParser extends RecordParser {
    protected Point origin;

    @Override
    public void readData(byte[] recordView, int offset, int size) throws StreamException, IOException {
        this.origin = ByteReader.readPointInt(recordView, offset);
    }
}
