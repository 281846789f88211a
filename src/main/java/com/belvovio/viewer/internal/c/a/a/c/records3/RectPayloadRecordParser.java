/*
 * Base for records holding a rectangle followed by a ShapeRegions payload; the payload starts 20
 * bytes past the offset, after the rectangle and 4 skipped bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectPayloadRecordParser extends RecordParser {
    Rectangle bounds;
    public ShapeRegions payload;

    @Override
    public void readData(final byte[] recordView, int offset, int size) throws StreamException, IOException {
        this.bounds = ByteReader.readRectInt(recordView, offset);
        offset += 16;
        offset += 4;
        // A new ShapeRegions is made on every call, so reading again replaces the earlier payload.
        this.payload = new ShapeRegions();
        this.payload.read(recordView, offset);
    }
}
