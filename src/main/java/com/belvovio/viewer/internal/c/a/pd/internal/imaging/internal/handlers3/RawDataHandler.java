/*
 * Loads a RawDataRecord as an array of unsigned 16-bit values, sized from the block size in the
 * ReadContext. write leaves the output untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RawDataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Reads {@link RawDataRecord} records; writing does nothing.
 */
public class RawDataHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // Wrong block types are rejected with an ArgumentException before anything is read from
        // the stream.
        RawDataRecord raw = TypeHelper.<RawDataRecord>cast(block, RawDataRecord.class);
        if (raw == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // Three is taken off the size before reading. A size of 10 reads 7 values, and a size of 3
        // or less reads nothing and leaves the record's data unset.
        long size = readContext.getSize();
        size -= 3;
        if (size > 0) {
            raw.setData(stream.readUInt16Array(size));
        }
    }

    /**
     * Emits nothing, so a RawDataRecord adds no bytes to the written output, whatever data it
     * holds.
     */
    @Override
    public void write(Block block, PsdWriter writer) {
    }
}
