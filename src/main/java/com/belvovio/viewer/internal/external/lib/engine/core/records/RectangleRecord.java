package com.belvovio.viewer.internal.external.lib.engine.core.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Rectangle;
import java.io.IOException;

/// <summary>
/// Base class for records that store one rectangle.
/// </summary>
public abstract class RectangleRecord extends MetafileRecord {
    protected Rectangle rectangle;

    /// <summary>
    /// Creates an instance of RectangleRecord from binary data.
    /// </summary>
    protected RectangleRecord() {
    }

    /// <summary>
    /// Creates an instance of RectangleRecord with specified value.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    public RectangleRecord(Rectangle rectangle) {
        // The given rectangle object is stored as is.
        this.rectangle = rectangle;
    }

    @Override
    public void parse(byte[] bytes, int offset, int count) throws StreamException, IOException {
        // The fields are stored in reverse: y2 at offset, then x2, y1, x1.
        int x1 = ByteReader.readShort(bytes, offset + 6);
        int y1 = ByteReader.readShort(bytes, offset + 4);
        int x2 = ByteReader.readShort(bytes, offset + 2);
        int y2 = ByteReader.readShort(bytes, offset);
        // Y is the smaller of y1 and y2, and height is their distance, e.g. y1=10, y2=4 gives y=4,
        // height=6. Width is x2 - x1 as read, e.g. 2 and 12 give 10.
        rectangle = new Rectangle(x1, y1 < y2 ? y1 : y2, x2 - x1, y1 < y2 ? y2 - y1 : y1 - y2);
    }
}
