/*
 * Packs ARGB ints into 16-bit 5-5-5 pixels written low byte first, with the top bit zero and alpha
 * dropped; output rows start size.getWidth() bytes apart.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.ImageSize;

public class Rgb16Encoder extends BitmapDecoder {
    public Rgb16Encoder(BmpHeader header, StreamContainer2 streamContainer) {
        super(header, streamContainer, null);
    }

    @Override
    protected void decodeScanline(byte[] imageData, int argbData[], Rectangle2 bounds, ImageSize size) {
        int blueBitMask = (int) ((1 << 5) - 1) << 0;

        double scaleFactor = 255.0 / ((1 << 5) - 1);

        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        int i = 0;
        for (int y = 0; y < bmpHeight; y++) {
            int index = size.getWidth() * y;
            for (int x = 0; x < bmpWidth; x++) {
                int argb = argbData[i++];

                // Each channel is divided by 255 / 31, rounded half up and masked to five bits:
                // 255 gives 31, and 128 gives 15.56 + 0.5, which truncates to 16. Blue goes in
                // bits 0 to 4, green in bits 5 to 9 and red in bits 10 to 14.
                int rgb10bit = 0x1f & (int) ((argb & 0xff) / scaleFactor + 0.5)
                        | (0x1f & (int) (((argb >> 8) & 0xff) / scaleFactor + 0.5)) << 5
                        | (0x1f & (int) (((argb >> 16) & 0xff) / scaleFactor + 0.5)) << 10;
                imageData[index++] = (byte) (rgb10bit & 0x00ff);
                imageData[index++] = (byte) ((rgb10bit & 0xff00) >> 8);
            }
        }

    }
}
