/*
 * Base for records with no body to decode: parseBody ignores its arguments, so subclasses only
 * need to supply getType and, if needed, play.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.io.IOException;

public abstract class NoDataRecord extends RecordBase
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void parseBody(byte[] data, int index, int size) throws ViewerException, IOException
    {
        // no-op
    }
}
