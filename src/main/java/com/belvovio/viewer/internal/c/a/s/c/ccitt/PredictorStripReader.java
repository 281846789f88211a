/*
 * Strip loader that inflates each strip. setupReader builds a ZlibInflater on the strip bit
 * reader, passing the flag fixed at construction. decompress inflates into the buffer starting at
 * offset 0, for count bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.codec.bits.StripBitReader;
import com.belvovio.viewer.internal.codec.lzw.ZlibInflater;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class PredictorStripReader extends TiffPixelLoader {
    private ZlibInflater inflater;
    private final boolean inflaterFlag;

    public PredictorStripReader(TiffOptions2 tiffOptions2, int width, int height, RenderState renderState, boolean inflaterFlag) {
        super(tiffOptions2, width, height, renderState);
        this.inflaterFlag = inflaterFlag;
    }

    @Override
    protected void setupReader(StripBitReader stripBitReader) {
        // Each strip gets a fresh inflater, so no inflate state carries over between strips.
        this.inflater = new ZlibInflater(stripBitReader, this.inflaterFlag);
    }

    @Override
    protected RenderOptionsState decompress(byte[] buffer, int count) {
        return this.inflater.inflate(buffer, 0, count);
    }
}
