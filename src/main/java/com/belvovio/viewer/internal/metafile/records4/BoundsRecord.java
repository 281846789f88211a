/*
 * Abstract base for records whose body starts with a 16-byte rectangle. read stores it in bounds
 * for subclasses and consumes nothing beyond those 16 bytes.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundsRecord extends Record
{
    protected Rectangle bounds;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException
    {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;
    }
}
