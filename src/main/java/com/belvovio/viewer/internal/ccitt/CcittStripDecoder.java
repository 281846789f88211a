/*
 * Decodes CCITT strips through a ZlibDecoder2 codec: initDecoder builds and resets the codec over
 * the given StreamDecoder, and decodeStrip needs it set first, since it calls the codec directly.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.imaging.api.codecs.core.data.DecodedBuffer;

// Strip decoder that hands each strip to a codec reading the strip's bit stream
public class CcittStripDecoder extends CodecStripDecoder
{
    /**
     * Passed to the codec on each initDecoder call.
     */
    private final boolean blackIs1;
    private com.belvovio.viewer.internal.c.a.cd.g.lzw.ZlibDecoder2 codec;

    public CcittStripDecoder(com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2 tiffOptions, int bpp, int width, com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, boolean blackIs1)
    {
        super(tiffOptions, bpp, width, options);
        this.blackIs1 = blackIs1;
    }

    @Override
    protected void initDecoder(com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder reader)
    {
        this.codec = new com.belvovio.viewer.internal.c.a.cd.g.lzw.ZlibDecoder2(reader, this.blackIs1);
        this.codec.reset();
    }

    @Override
    protected DecodedBuffer decodeStrip(byte[] data, int rowCount)
    {
        // Passes offset 0 and rowCount to the codec.
        return this.codec.decompress(data, 0, rowCount);
    }
}
