/*
 * Base for records whose body is one point stored as two shorts; subclasses supply the type and
 * any drawing.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Point;
import java.io.IOException;

/**
 * Record that consists of a single point.
 */
public abstract class PointRecord extends RecordBase
{
    /**
     * Null until parseBody runs or the int constructor is used.
     */
    protected Point location;

    protected PointRecord()
    {
    }

    public PointRecord(int x, int y)
    {
        location = new Point(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseBody(byte[] data, int index, int size) throws ViewerException, IOException
    {
        // The body stores y first: the short at index becomes y and the short at index + 2 becomes
        // x. size is not used, so four bytes must be available from index.
        location = new Point(ByteReader.readShort(data, index + 2), ByteReader.readShort(data, index));
    }
}
