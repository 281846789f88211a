/*
 * Base for records whose data begins with one rectangle. parse reads it with
 * ByteReader.readRectangle at offset into the protected bounds field for subclasses to use.
 */
package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * The Rectangle record class
 */
public abstract class RectangleRecord extends RecordBase
{
    protected Rectangle bounds;

    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException
    {
        bounds = ByteReader.readRectangle(buffer, offset);
        offset += 16;
    }
}
