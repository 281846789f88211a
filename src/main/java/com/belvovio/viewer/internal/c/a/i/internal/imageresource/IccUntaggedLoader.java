/*
 * Reads block 1041 as a single byte: the first byte becomes the record's value and any further
 * bytes are ignored. An empty array throws BasicAllocator carrying the empty record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.IccUntaggedRecord;

/**
 * Icc untagged flag 1041
 * 
 */
public class IccUntaggedLoader implements ImageResourceLoader
{
    @Override
    public int getId()
    {
        return 1041;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        IccUntaggedRecord record = new IccUntaggedRecord();
        if (dataBytes.length < 1)
        {
            throw new BasicAllocator("The IccUntagged resource data is corrupted.", record);
        }

        // The byte goes through as a Java byte, so stored values above 127 arrive as negative
        // numbers.
        record.setValue(dataBytes[0]);
        return record;
    }
}
