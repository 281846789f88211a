/*
 * Reads block 1013 by checking the minimum length and then passing the whole array to
 * HalftoneInfoRecord.load, which owns the byte layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.HalftoneInfoRecord;

/**
 * Halftone info resource 1013
 * 
 */
public class HalftoneInfoLoader implements ImageResourceLoader
{
    /**
     * Seventy-two bytes. Shorter input throws BasicAllocator with the unfilled record attached,
     * and longer input is passed to load unchanged.
     */
    public static final int MIN_LENGTH = 72;

    @Override
    public int getId()
    {
        return 1013;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        HalftoneInfoRecord record = new HalftoneInfoRecord();
        if (dataBytes.length < MIN_LENGTH)
        {
            throw new BasicAllocator("The Color halfrone information resource data is corrupted.", record);
        }

        record.load(dataBytes);
        return record;
    }
}
