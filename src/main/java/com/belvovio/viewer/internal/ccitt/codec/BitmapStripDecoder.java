/*
 * Decodes strip data through a ZlibDecompressor built over the strip's bit reader. The
 * byte-alignment flag it uses is chosen when the object is constructed.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.compression.lzw.ZlibDecompressor;
import com.belvovio.viewer.internal.ccitt.decode.BitStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class BitmapStripDecoder extends AbstractStripReader {
    private final boolean byteAlign;
    private ZlibDecompressor decoder;

    public BitmapStripDecoder(TiffOptions2 options, int compression, int fillOrder, ColorSettings decodingParams, boolean byteAlign) {
        super(options, compression, fillOrder, decodingParams);
        this.byteAlign = byteAlign;
    }

    @Override
    protected void prepare(BitStreamReader bitStreamReader) {
        // prepare must run before decodeStrip, because decodeStrip uses the decompressor created
        // here. Each later prepare call replaces that decompressor and resets it.
        this.decoder = new ZlibDecompressor(bitStreamReader, this.byteAlign);
        this.decoder.reset();
    }

    @Override
    protected Options decodeStrip(byte[] stripData, int length) {
        return this.decoder.decompress(stripData, 0, length);
    }
}
