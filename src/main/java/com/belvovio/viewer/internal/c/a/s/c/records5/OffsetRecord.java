/*
 * Base for records whose data is one point. parse reads it with ByteReader.readPoint at the given
 * offset into location for subclasses to use.
 */
package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Point;
import java.io.IOException;

/**
 * The Offset record class
 */
public abstract class OffsetRecord extends RecordBase
{
    protected Point location;

    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException
    {
        location = ByteReader.readPoint(buffer, offset);
    }
}
