/*
 * Base for records whose body is four shorts decoded into a java.awt.Rectangle.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Record that consists of a rectangle.
 */
public abstract class RectangleRecord extends RecordBase
{
    protected Rectangle bounds;

    protected RectangleRecord()
    {
    }

    /**
     * Creates a new rectangle record.
     *
     * @param bounds Record bounds.
     */
    public RectangleRecord(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseBody(byte[] data, int index, int size) throws ViewerException, IOException
    {
        int right = ByteReader.readShort(data, index + 6);
        int bottom = ByteReader.readShort(data, index + 4);
        int left = ByteReader.readShort(data, index + 2);
        int top = ByteReader.readShort(data, index);
        // x comes from the short at index + 6, and width is the short at index + 2 minus that
        // value, so width is negative whenever that difference is. y and height are normalized, so
        // height is never negative. Example: shorts 10, 100, 40, 20 from index give Rectangle(20,
        // 10, 80, 30).
        bounds = new Rectangle(right, bottom < top ? bottom : top, left - right,
                bottom < top ? top - bottom : bottom - top);
    }
}
