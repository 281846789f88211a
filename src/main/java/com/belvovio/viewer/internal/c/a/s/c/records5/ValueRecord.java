/*
 * Base for records holding one integer. parse reads it with ByteReader.readInt at the start offset
 * into the protected value field for subclasses.
 */
package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.io.IOException;

/**
 * The Value record class
 */
public abstract class ValueRecord extends RecordBase
{
    protected int value;

    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException
    {
        value = ByteReader.readInt(buffer, offset);
    }
}
