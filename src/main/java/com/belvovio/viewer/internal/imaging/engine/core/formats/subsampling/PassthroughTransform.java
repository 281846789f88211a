/*
 * Returns the input array itself; the base constructor still checks the photometric value and
 * subsampling divisibility against the options' image size.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

class PassthroughTransform extends ChromaSubsampling implements ChannelTransform
{
    public PassthroughTransform(TiffOptions2 options)
    {
        super(options);
    }

    public final byte[] transform(byte[] data)
    {
        return data;
    }
}
