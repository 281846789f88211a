/*
 * Decodes a fixed-layout block of at least ten bytes into a ConfigRecord: a short at offset 0, one
 * flag byte at offset 2, an int at offset 4 and a short at offset 8, with byte 3 skipped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.ConfigRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class PrintFlagsParser implements ResourceParser {
    @Override
    public int getId() {
        return 10000;
    }

    public static final int minLength = 10;

    @Override
    public ImageResourceBlock parse(byte[] data) {
        ConfigRecord info = new ConfigRecord();
        // Shorter data is rejected before any read, so the reads up to offset 9 stay in bounds;
        // the still-empty record travels with the exception.
        if (data.length < minLength)
            throw new ResourceDataException("The PrintFlags resource data is corrupted.", info);
        info.setType(ByteConverter2.readShort(data, 0));
        info.setFlags(data[2]);
        int offs = 4;
        info.setOffset(ByteConverter2.readInt(data, offs));
        info.setExtra(ByteConverter2.readShort(data, 8));
        return info;
    }
}
