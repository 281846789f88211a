/*
 * Serializes a packed 32-bit pixel as the inherited encode output of its three low bytes, lowest
 * byte first, followed by a two-byte value built from the top byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;

/**
 * Filter writing encoded color channels followed by a 16-bit alpha value
 */
public class MaskedFilter extends AlphaChannelFilter {

    public MaskedFilter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void writePixel(int rgb, ByteStream output) {
        byte r = (byte) ((rgb >> 24) & 0xFF);
        byte g = (byte) ((rgb >> 16) & 0xFF);
        byte b = (byte) ((rgb >> 8) & 0xFF);
        byte a = (byte) (rgb & 0xFF);

        // RGB
        writeCodes(output, a);
        writeCodes(output, b);
        writeCodes(output, g);

        // The top byte, held in r, is multiplied by 32 and split into remainder and quotient by
        // 255, e.g. 255 gives bytes 0 and 32.
        int val = r & 0xff;
        val <<= 5;

        // alpha
        output.writeByte((byte) (val % 255));
        output.writeByte((byte) ((val / 255) & 0xFF));
    }

    private void writeCodes(ByteStream byteStream, byte x) {
        for (byte code : encode(x)) {
            byteStream.writeByte(code);
        }
    }
}
