/*
 * Reads block 1049 as one 32-bit integer at offset 0 and stores it as the count of a CountRecord.
 * Input shorter than MIN_LENGTH raises BasicAllocator with the empty record attached.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.records.CountRecord;

/**
 * Global altitude resource (1049)
 * 
 */
public class GlobalAltitudeLoader implements ImageResourceLoader
{
    /**
     * Four bytes, exactly one int; any bytes after the first four are ignored.
     */
    public static final int MIN_LENGTH = 4;

    @Override
    public int getId()
    {
        return 1049;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        CountRecord record = new CountRecord();
        if (dataBytes.length < MIN_LENGTH)
        {
            throw new BasicAllocator("The Global altitude resource data is corrupted.", record);
        }

        record.setCount(ByteConverter2.readInt(dataBytes, 0));
        return record;
    }
}
