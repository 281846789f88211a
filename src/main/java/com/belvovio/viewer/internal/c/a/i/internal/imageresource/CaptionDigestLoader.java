/*
 * Reads the block with identifier 1061. It first checks that at least MIN_LENGTH bytes are
 * present, then hands the whole array to the record's own load method, so the byte layout is
 * handled by CaptionDigestRecord rather than here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.jpegheader.BasicAllocator;
import com.belvovio.viewer.internal.core.media.imaging.internal.records.CaptionDigestRecord;

/**
 * Caption Digest resource (1061)
 * 
 */
public class CaptionDigestLoader implements ImageResourceLoader
{
    /**
     * Sixteen bytes; shorter input throws BasicAllocator before load runs, and the still-empty
     * record goes with it.
     */
    public static final int MIN_LENGTH = 16;

    @Override
    public int getId()
    {
        return 1061;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        CaptionDigestRecord record = new CaptionDigestRecord();
        if (dataBytes.length < MIN_LENGTH)
        {
            throw new BasicAllocator("The CaptionDigest resource data is corrupted.", record);
        }

        record.load(dataBytes);
        return record;
    }
}
