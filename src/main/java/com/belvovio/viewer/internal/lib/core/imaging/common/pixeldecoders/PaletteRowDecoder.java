/*
 * Produces palette colors for a row whose index bytes come from a RasterCodec. The codec decodes
 * from the buffer at a given position and reports the next position back. The first decoded byte
 * selects the color. Resetting and row accumulation are passed straight to the codec, so its
 * internal state follows the same sequence of calls as this decoder.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;

public class PaletteRowDecoder extends ScanlineConverterBase {
    private final int[] palette;
    private final RasterCodec rasterCodec;

    public PaletteRowDecoder(int samplesPerPixel, int bitsPerPixel, int bytesPerPixel, int[] palette, Rectangle2 scanlineArea, RasterCodec rasterCodec) {
        super(samplesPerPixel, bitsPerPixel, bytesPerPixel, scanlineArea.copy());
        this.palette = palette;
        this.rasterCodec = rasterCodec;
    }

    @Override
    protected void convertRow(Object outputBuffer, int[] currentIndex, ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        int[] output = TypeHelper.cast(outputBuffer, int[].class);

        for (int n = 0; n < samplesPerPixel; n++) {
            // The position travels through a one-element array so the codec can return where the
            // next read starts.
            int[] temp = new int[]{inputPos};
            byte[] dstBuffer = this.rasterCodec.decode(buffer, temp);
            inputPos = temp[0];

            // Only the first decoded byte is used, taken unsigned as an index in 0..255.
            output[currentIndex[0]++] = this.palette[dstBuffer[0] & 255];
        }

    }

    @Override
    protected void resetState() {
        this.rasterCodec.reset();
    }

    @Override
    protected void accumulateRow(ByteBuffer2 buffer, int inputPos, int stride, int samplesPerPixel) {
        this.rasterCodec.accumulateRow(buffer, inputPos, stride, samplesPerPixel);
    }
}
