package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.io.IOException;

/**
 * Base for records that have no data to parse.
 */
public abstract class EmptyRecord extends RecordBase
{
    /**
     * All arguments are ignored, so any size, including zero, is accepted and no fields change.
     */
    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException
    {
        // do nothing
    }
}
