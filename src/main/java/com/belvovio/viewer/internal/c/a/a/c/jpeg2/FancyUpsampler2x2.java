/*
 * Doubles the horizontal resolution of a byte image whose rows hold their samples in the left
 * half, blending neighbours 3:1 into a new full-size array. Rows are never mixed with each other.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

class FancyUpsampler2x2 implements ByteBlockDecoder {
    private final FrameComponent component;
    private final int width;
    private final int height;

    public FancyUpsampler2x2(FrameComponent frameComponent, int width, int height) {
        this.component = frameComponent;
        this.width = width;
        this.height = height;
    }

    public final byte[] decodeBlock(byte[] bytes, int imageWidth, int imageHeight) {
        // This is only a debug check. Each output row holds 2 * (imageWidth >> 1) entries, so an
        // odd width leaves the last column 0.
        DebugLog.check(imageWidth * imageHeight == bytes.length);
        int w = imageWidth >> 1;
        byte[] result = new byte[imageWidth * imageHeight];
        for (int i = 0; i < imageHeight; i++) {
            // The second pass rewrites row i + 1, or row i on the last row, from that row's own
            // samples, and the next iteration writes the same values again.
            for (int k = 0; k < 2; k++) {
                int q;
                if (k == 0) {
                    q = i * imageWidth;
                } else if (i == imageHeight - 1) {
                    q = i * imageWidth;
                } else {
                    q = (i + 1) * imageWidth;
                }
                int r = q;
                int p1 = bytes[q++] & 0xff;
                result[r++] = (byte) p1;
                // The first output keeps the edge sample. Each interior sample s yields (3s + left
                // + 1) >> 2 and (3s + right + 2) >> 2, so samples 0 and 100 give 25 beside the 0.
                // The 0xff masks make the bytes read as 0 to 255.
                result[r++] = (byte) (p1 * 3 + (bytes[q] & 0xff) + 2 >> 2);
                for (int j = 0; j < w - 2; j++) {
                    int p2 = (bytes[q++] & 0xff) * 3;
                    result[r++] = (byte) (p2 + (bytes[q - 2] & 0xff) + 1 >> 2);
                    result[r++] = (byte) (p2 + (bytes[q] & 0xff) + 2 >> 2);
                }
                int p3 = bytes[q] & 0xff;
                result[r++] = (byte) (p3 * 3 + (bytes[q - 1] & 0xff) + 1 >> 2);
                result[r] = (byte) p3;
            }
        }
        return result;
    }
}
