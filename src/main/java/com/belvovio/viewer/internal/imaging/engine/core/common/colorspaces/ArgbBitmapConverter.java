/*
 * Supplies the three hooks BitmapColorConverter needs: it splits each packed int pixel into four
 * bytes, accepts a stream whenever StreamUtils.isFormatValid does, and reports CMYK as the source
 * pixel layout handed to the color converter.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces;

import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.StreamUtils;
import com.belvovio.viewer.internal.io.Stream2;

public class ArgbBitmapConverter extends BitmapColorConverter {
    @Override
    protected byte[] toBytes(int[] src) {
        byte[] dst = new byte[src.length * getPixelFormat().getChannelCount()];
        for (int i = 0; i < src.length; i++) {
            // Bytes are written most significant first, four per pixel, so 0x11223344 becomes
            // 0x11, 0x22, 0x33, 0x44 at offsets 4i to 4i+3.
            dst[4 * i] = (byte) ((src[i] >> 24) & 0xFF);
            dst[4 * i + 1] = (byte) ((src[i] >> 16) & 0xFF);
            dst[4 * i + 2] = (byte) ((src[i] >> 8) & 0xFF);
            dst[4 * i + 3] = (byte) (src[i] & 0xFF);
        }
        return dst;
    }

    @Override
    protected boolean supportsBitmap(Stream2 stream) {
        return StreamUtils.isFormatValid(stream);
    }

    @Override
    protected PixelFormat2 getPixelFormat() {
        return PixelFormat2.getCmyk();
    }
}
