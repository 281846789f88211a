package com.belvovio.viewer.internal.external.lib.engine.core.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.awt.Point;
import java.io.IOException;

/// <summary>
/// Base class for records that store one point (xy-pair).
/// </summary>
public abstract class PointRecord extends MetafileRecord {

    /**
     * The point stays null until parse or the value constructor runs.
     */
    protected Point point;

    /// <summary>
    /// Creates an instance of PointRecord from binary data.
    /// </summary>
    protected PointRecord() {
    }

    /// <summary>
    /// Creates an instance of PointRecord with specified values.
    /// </summary>
    /// <param name="x">The value on X coordinate.</param>
    /// <param name="y">The value on Y coordinate.</param>
    public PointRecord(int x, int y) {
        this.point = new Point(x, y);
    }


    @Override
    public void parse(byte[] bytes, int offset, int count) throws StreamException, IOException {
        // Y is stored first, at offset, and x two bytes later. count is ignored, so at least four
        // bytes must follow offset.
        point = new Point(ByteReader.readShort(bytes, offset + 2), ByteReader.readShort(bytes, offset));
    }
}
