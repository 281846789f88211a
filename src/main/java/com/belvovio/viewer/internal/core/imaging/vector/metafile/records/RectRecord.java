package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Encapsulates a record with a single rect in it.
 * 
 */
public abstract class RectRecord extends Record
{
    /**
     * Rect which is attached to this record.
     */
    protected Rectangle bounds;

    /**
     * Only the 16-byte rectangle at offset is read; the remaining bytes within len are left
     * unparsed.
     */
    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException
    {
        bounds = DataReader.readRectangle(data, offset);
        offset += 16;
    }
}
