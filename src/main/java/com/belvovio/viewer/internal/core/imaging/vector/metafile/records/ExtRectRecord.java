package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.font.model.RegionShape;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Encapsulates a record with a single rect extented with path data in it.
 * 
 */
public abstract class ExtRectRecord extends Record {
    /**
     * Rect which is attached to this record.
     */
    Rectangle bounds;
    /**
     * Path data.
     */
    public RegionShape pathData;

    /**
     * Layout: a 16-byte rectangle, a 4-byte field that is skipped, then rectangle data parsed by
     * RegionShape starting 20 bytes in.
     */
    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException {
        bounds = DataReader.readRectangle(data, offset);
        offset += 16;

        // Skips a 4-byte field.
        offset += 4;

        // A fresh RegionShape is made on every read, so rereading replaces the earlier path data
        // and never appends to it.
        pathData = new RegionShape();
        pathData.readRectsEmf(data, offset);
    }
}
