/*
 * Converts three-byte YCbCr pixels to four-byte RGB output with an opaque 255 last byte, through
 * the static per-channel methods, which compute in float, clamp to 0..255 and round. The
 * constructor also keeps the JpegDecoder clamp table and fills four fixed-point chroma tables.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath;

public class YcbcrToRgbConverter extends PixelConverter {

    private final DataSegment lookup;

    /**
     * The arguments are forwarded to PixelConverter in the same order, so strideY, destStrideX and
     * destPixelFormat fill the slots other converters fill with rowCount, srcLineSize and
     * srcPixelFormat.
     */
    public YcbcrToRgbConverter(int strideY, int width, int destStrideX, PixelFormat2 destPixelFormat, Rectangle2 rect, PixelFormat2 srcPixelFormat, int alignment) {
        super(strideY, width, destStrideX, destPixelFormat, rect.duplicate(), srcPixelFormat, alignment);
        this.lookup = JpegDecoder.getClampTable();
        initTables();
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        lookup.getLength();
        lookup.getData();
        // Walks height rows of width pixels, three source bytes each, starting at srcPosition with
        // row stride srcLineSize, and writes four bytes per pixel from destPosition with row
        // stride strideX.
        for (int row = 0; row < height; row++) {
            int dest = destPosition + row * strideX;
            // destOffset indexes srcBuffer: it starts at srcPosition plus row × srcLineSize and
            // steps 3 bytes per pixel.
            int destOffset = srcPosition + row * srcLineSize;
            for (int col = 0; col < width; col++, destOffset += 3) {
                byte y = srcBuffer[destOffset];
                byte cb = srcBuffer[destOffset + 1];
                byte cr = srcBuffer[destOffset + 2];

                destBuffer[dest++] = ycbcrToRed(y, cb, cr);
                destBuffer[dest++] = ycbcrToGreen(y, cb, cr);
                destBuffer[dest++] = ycbcrToBlue(y, cb, cr);
                destBuffer[dest++] = (byte) 0xFF;
            }
        }
    }

    public static byte ycbcrToRed(byte y, byte cb, byte cr) {
        float redF = (float) (y & 255) + 1.402f * ((cr & 255) - 128);
        // The +0.5 rounds only unclamped values; e.g. y = 128, cr = 255 gives 128 + 1.402 × 127 ≈
        // 306.05, clamped to 255.
        int i = (int) (redF < 0 ? 0 : redF > 255 ? 255 : redF + .5f);
        return (byte) (i & 255);
    }

    public static byte ycbcrToGreen(byte y, byte cb, byte cr) {
        float greenF = (float) (y & 255) - 0.34414f * ((cb & 255) - 128) - 0.71414f * ((cr & 255) - 128);
        // For y = 128, cb = 128, cr = 255 this is 128 − 0.71414 × 127 ≈ 37.30, and 37.30 + 0.5
        // truncates to 37.
        int i = (int) (greenF < 0 ? 0 : greenF > 255 ? 255 : greenF + .5f);
        return (byte) (i & 255);
    }

    public static byte ycbcrToBlue(byte y, byte cb, byte cr) {
        float blueF = (float) (y & 255) + 1.772f * ((cb & 255) - 128);
        int i = (int) (blueF < 0 ? 0 : blueF > 255 ? 255 : blueF + .5f);
        return (byte) (i & 255);
    }

    private static int toFixed(double a) {
        return (int) (a * 65536.0 + 0.5);
    }

    private int[] redFromCr;
    private int[] blueFromCb;
    private int[] greenFromCr;
    private int[] greenFromCb;

    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        int index = 0;
        // Entry index holds the term for chroma value index − 128, so entry 0 is for −128 and
        // entry 128 is for 0; this loop fills entries 0 through 254.
        for (int i = -128; index < 255; i++, index++) {
            redFromCr[index] = BitMath.shiftRight(((toFixed(1.40200) * i) + 32768), 16);
            blueFromCb[index] = BitMath.shiftRight(((toFixed(1.77200) * i) + 32768), 16);
            greenFromCr[index] = -toFixed(0.71414) * i;
            greenFromCb[index] = (-toFixed(0.34414) * i) + 32768;
        }
    }

}
