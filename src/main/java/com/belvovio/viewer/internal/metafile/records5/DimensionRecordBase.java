/*
 * read decodes a Dimension from the payload start via DataReader.readSize and keeps it in the
 * protected size field, which SetExtentRecord and SizeRecord pass to the context; size stays null
 * until read runs.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.awt.Dimension;
import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

/**
 * Abstract superclass for records that carry a single size.
 */
public abstract class DimensionRecordBase extends Record {
    protected Dimension size;


    @Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
        this.size = DataReader.readSize(data, offset);
    }
}
