/*
 * Reads block 1016 by checking the minimum length and then passing the whole array to
 * TransferFunctionsRecord.load, which owns the byte layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.TransferFunctionsRecord;

/**
 * Transfer functions resource 1016
 * 
 */
public class TransferFunctionsLoader implements ImageResourceLoader
{
    /**
     * At least 112 bytes are required. Shorter input throws BasicAllocator carrying the unfilled
     * record, and longer input reaches load unchanged.
     */
    public static final int MIN_LENGTH = 112;

    @Override
    public int getId()
    {
        return 1016;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        TransferFunctionsRecord record = new TransferFunctionsRecord();
        if (dataBytes.length < MIN_LENGTH)
        {
            throw new BasicAllocator("The Color transfer functions resource data is corrupted.", record);
        }

        record.load(dataBytes);
        return record;
    }
}
