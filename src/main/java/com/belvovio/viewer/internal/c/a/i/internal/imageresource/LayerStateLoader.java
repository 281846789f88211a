/*
 * Reads block 1024 as one 16-bit value at offset 0 and stores it as the record's layer index.
 * Input shorter than MIN_LENGTH raises BasicAllocator with the empty record attached.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.LayerStateRecord;

/**
 * Layer state resource (1024)
 * 
 */
public class LayerStateLoader implements ImageResourceLoader
{
    /**
     * Two bytes, the size of the single short that is read.
     */
    public static final int MIN_LENGTH = 2;

    @Override
    public int getId()
    {
        return 1024;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        LayerStateRecord record = new LayerStateRecord();
        if (dataBytes.length < MIN_LENGTH)
        {
            throw new BasicAllocator("The Layer state resource data is corrupted.", record);
        }

        // readShort returns a Java short, so a stored 0xFFFF becomes -1 rather than 65535.
        record.setLayerIndex(ByteConverter2.readShort(dataBytes, 0));
        return record;
    }
}
