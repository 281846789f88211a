/*
 * Reads TIFF strips through an LZW stream decoder. setRowCount must be called before decoding,
 * because prepare passes rowCount to a fresh LzwStreamDecoder for each strip and resets it at
 * once; decompressStrip forwards the buffer and byte limit to that decoder.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.ccitt.decode.BitStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.compression.lzw.LzwStreamDecoder;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class PlanarStripReader extends AbstractStripReader {
    private int rowCount;
    private LzwStreamDecoder decoder;

    public PlanarStripReader(TiffOptions2 options, int width, int height, ColorSettings colorSettings) {
        super(options, width, height, colorSettings);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    protected void prepare(BitStreamReader reader) {
        decoder = new LzwStreamDecoder(reader, rowCount);
        decoder.reset();
    }

    @Override
    protected Options decompressStrip(byte[] buffer, int count) {
        return decoder.decode(buffer, count);
    }
}
