/*
 * Reads block 1026 as consecutive 16-bit values that cover the whole array. There is no count
 * field and no length check.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.records.ShortArrayRecord;

/**
 * Resource (1026) reader for an array of shorts.
 */
public class ShortArrayLoader implements ImageResourceLoader
{
    @Override
    public int getId()
    {
        return 1026;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        ShortArrayRecord record = new ShortArrayRecord();
        // Integer division halves the length and drops a trailing odd byte: 7 bytes give 3 values,
        // and an empty array gives none.
        record.setValues(new short[dataBytes.length / 2]);

        short[] values = record.getValues();
        for (int i = 0; i < values.length; i++)
        {
            values[i] = ByteConverter2.readShort(dataBytes, i * 2);
        }

        return record;
    }
}
