/*
 * Returns data unchanged while reporting its size as interleaved pixels of 3 + extraChannels
 * bytes. Callers can therefore size buffers the same way as for subsampled data.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

class PassthroughSizedTransform extends ChromaSubsampling implements SizedTransform
{
    public PassthroughSizedTransform(TiffOptions2 options)
    {
        super(options);
    }

    public final byte[] transform(byte[] data)
    {
        return data;
    }

    public final int getBlockSize()
    {
        return 3 + extraChannels;
    }

    public final long getTotalSize()
    {
        // Example: a 4x2 image with no extra channels gives 8 * 3 = 24.
        return this.width * this.height * getBlockSize();
    }
}
