/*
 * Reads block 1069 as a signed 16-bit count at offset 0, followed by that many 32-bit integers,
 * which fill a new int array on an IntListRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.records.IntListRecord;

/**
 * Resource (1069) reader for a counted list of integers.
 */
public class IntArrayLoader implements ImageResourceLoader
{
    @Override
    public int getId()
    {
        return 1069;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        IntListRecord record = new IntListRecord();
        if (dataBytes.length < 2)
        {
            throw new BasicAllocator("The integer list resource data is corrupted.", record);
        }

        record.setCount(ByteConverter2.readShort(dataBytes, 0));

        // A negative count or too few bytes rejects the block. A count of 3 needs at least 2 + 12
        // = 14 bytes; longer input is allowed and the extra bytes are ignored.
        if (record.getCount() < 0 || (long)dataBytes.length < 2L + (long)record.getCount() * 4L)
        {
            throw new BasicAllocator("Cannot retrieve integer list data. The count is incorrect.", record);
        }

        record.setValues(new int[record.getCount()]);
        for (int i = 0; i < record.getCount(); i++)
        {
            // Entry i starts after the 2-byte count, at offset 2 + 4i.
            record.getValues()[i] = ByteConverter2.readInt(dataBytes, i * 4 + 2);
        }
        return record;
    }
}
