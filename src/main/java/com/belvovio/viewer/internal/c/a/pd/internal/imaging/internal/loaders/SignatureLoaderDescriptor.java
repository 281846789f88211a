/*
 * Reports a fixed format code and creates SignatureImageLoader instances. canLoad accepts the
 * stream when its first bytes equal either of two EPS header signatures. Each check repositions to
 * offset 0 on its own, so the second test is not affected by where the first one stopped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsParser2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * EPS image loader
 */
public class SignatureLoaderDescriptor implements ImageLoaderFactory
{
    @Override
    public long getSupportedFormat()
    {
        return 262144L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options)
    {
        return matchesSignature(stream, EpsParser.BINARY_HEADER_MAGIC)
                || matchesSignature(stream, EpsParser2.headerBytes);
    }

    @Override
    public ImageLoader createInstance()
    {
        return new SignatureImageLoader();
    }

    /**
     * Compares the stream's leading bytes with signature, stopping at the first mismatch. A stream
     * shorter than the signature, or an empty signature, yields false with no byte read. The
     * stream is left after the last compared byte.
     */
    private static boolean matchesSignature(OffsetStream stream, byte[] signature)
    {
        stream.setPosition(0L);
        boolean matches = false;
        int length = signature.length;

        if (stream.getLength() >= length)
        {
            for (int i = 0; i < length; i++)
            {
                // The signature byte is masked to 0..255 so a byte such as 0xC5, which is negative
                // in Java, compares by its unsigned value.
                matches = stream.readByte() == (signature[i] & 0xFF);
                if (!matches)
                    break;
            }
        }

        return matches;
    }
}
