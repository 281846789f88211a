/*
 * Converts a RasterImage2 into separate colour and alpha byte arrays for a BitmapData2. The
 * constructor reads the format number and decodes at once: non-indexed images are repacked to
 * three colour bytes plus one alpha byte per pixel, while indexed images keep their packed index
 * rows and, when needsAlpha holds, gain one alpha byte per pixel from the palette. Results go into
 * fillData, strokeData and colors inherited from ColorPalette2, then into the bitmap returned by
 * getBitmap.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;

public class RasterImageDecoder extends ColorPalette2 {
    private com.belvovio.viewer.internal.drawing.style.RasterImage2 image;
    private int pixelFormat;
    private boolean hasTransparency = false;
    private BitmapData2 bitmap;

    private RasterImageDecoder() {
    }

    public RasterImageDecoder(com.belvovio.viewer.internal.drawing.style.RasterImage2 image) throws Exception {
        this.image = image;
        readPixelFormat();
        decode();
    }

    private void readPixelFormat() {
        Object bi = null;
        // Every later branch, in isIndexed, getBitsPerPixel and needsAlpha, depends on this value
        // taken from image.getFrameCount().
        pixelFormat = image.getFrameCount();
    }

    private void decode() throws Exception {
        // The choice rests only on bit 16 (0x10000) of pixelFormat, as tested in isIndexed.
        if (!isIndexed()) {
            decodeRgb();
        } else {
            decodeIndexed();
        }
    }

    void decodeRgb() throws Exception {
        // Three colour bytes and one alpha byte per pixel, so a 4 x 2 image gets 24 and 8 bytes.
        fillData = new byte[image.getWidth() * image.getHeight() * 3];
        strokeData = new byte[image.getWidth() * image.getHeight()];
        colors = new Color[0];

        byte[] source = new byte[0];
        int stride = 0;
        // holders receive the pixel bytes and the row stride
        byte[][] byteHolder = new byte[][]{source};
        int[] strideHolder = new int[]{stride};
        DrawableShape.getPixels(image, byteHolder, strideHolder);
        source = byteHolder[0];
        stride = strideHolder[0];

        int srcIndex = stride * image.getHeight();
        // A negative stride fills destination rows from last to first: for width 2 and height 3,
        // colour writing starts at offset 12 of 18 and alpha at 4 of 6.
        int srcRowStart = stride < 0 ? fillData.length - image.getWidth() * 3 : 0;
        int srcAlphaRowStart = stride < 0 ? strokeData.length - image.getWidth() * 1 : 0;
        int si = 0;
        hasTransparency = false;

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Source pixels are read four bytes at a time, one after another with no row
                // padding skipped, and the three colour bytes are stored in reverse order.
                fillData[srcRowStart + 2] = source[si++]; // blue
                fillData[srcRowStart + 1] = source[si++]; // green
                fillData[srcRowStart + 0] = source[si++]; // red
                byte alpha = source[si++];
                strokeData[srcAlphaRowStart++] = alpha;
                // A single alpha below 255 anywhere marks the whole bitmap as transparent.
                if ((alpha & 0xFF) < 255) {
                    hasTransparency = true;
                }
                srcRowStart += 3;
            }
            if (stride < 0) {
                // After a row the offsets have already moved one row forward, so going back two
                // rows lands on the previous row: in the 2 x 3 example colour goes from 18 back to
                // 6 and alpha from 6 back to 2.
                srcRowStart -= image.getWidth() * 3 * 2;
                srcAlphaRowStart -= image.getWidth() * 2;
            }
        }

        bitmap = new BitmapData2(fillData, strokeData, hasTransparency, 0, 8);
    }

    void decodeIndexed() throws Exception {
        // Bytes per packed row, rounded up: width 10 gives 5 at 4 bits per pixel and 2 at 1 bit.
        int scanStride = (int) Math.ceil((float) image.getWidth() * getBitsPerPixel() / 8f);
        fillData = new byte[scanStride * image.getHeight()];
        // The alpha array stays empty unless needsAlpha holds.
        strokeData = new byte[needsAlpha() ? image.getWidth() * image.getHeight() * 1 : 0];
        colors = image.getPalette().getEntries();

        int si = 0, di = 0;
        byte[] source = null;
        int stride = 0;
        byte[][] byteHolder = new byte[][]{source};
        int[] strideHolder = new int[]{stride};
        DrawableShape.getPixels(image, byteHolder, strideHolder);
        source = byteHolder[0];
        stride = strideHolder[0];
        int srcRowStart = stride * image.getHeight();
        // Padding bytes at the end of each source row, skipped after copying scanStride bytes.
        int srcPad = stride - scanStride;

        if (!needsAlpha()) {
            for (int y = 0; y < image.getHeight(); ++y) {
                for (int x = 0; x < scanStride; ++x) {
                    fillData[di++] = source[si++];
                }
                si += srcPad;
            }
        } else {
            int ai = 0;
            // Mask for one index, for example 15 at 4 bits per pixel.
            int mask = (1 << getBitsPerPixel()) - 1;
            for (int y = 0; y < image.getHeight(); ++y) {
                for (int x = 0; x < scanStride; ++x) {
                    fillData[di] = source[si++];
                    // Indices are unpacked from the high bits down; at 4 bits a byte gives one
                    // index at shift 4, then one at shift 0.
                    int bitOffset = 8 - getBitsPerPixel();
                    // The row limit stops unpacking at the last pixel, so padding bits in a row's
                    // final byte add no alpha entries: at width 10 and 1 bit, the second byte
                    // yields only two.
                    while (bitOffset >= 0 && ai < (y + 1) * image.getWidth()) {
                        int colorIndex = (fillData[di] & 0xFF) >> bitOffset & mask;
                        Color col = colors[colorIndex];
                        // Alpha comes from the palette entry that the index selects.
                        strokeData[ai++] = (byte) col.getA();
                        if ((col.getA() & 0xFF) < 255) {
                            hasTransparency = true;
                        }
                        bitOffset -= getBitsPerPixel();
                    }
                    ++di;
                }
                si += srcPad;
            }
        }

        bitmap = new BitmapData2(fillData, strokeData, hasTransparency, 1,
                getBitsPerPixel());
    }

    /**
     * Maps the format number to bits per pixel; any value not listed throws, and decodeIndexed
     * calls this, so an indexed image of an unlisted format fails there.
     */
    public int getBitsPerPixel() throws Exception {
        switch (pixelFormat) {
            case 196865:
                return 1;

            case 197634:
                return 4;

            case 198659:
            case 925707:
            case 2498570:
            case 137224:
            case 139273:
                return 8;

            case 1060876:
            case 3424269:
            case 1851406:
                return 16;

            default:
                throw new Exception("Unexpected pixel format.");
        }
    }

    public boolean needsAlpha() {
        // Alpha is needed when RasterImage3 reports the format as supported, or for an indexed
        // image whose palette flags have bit 0 set.
        return com.belvovio.viewer.internal.drawing.style.RasterImage3.isSupportedFormat(pixelFormat)
                || isIndexed() && (image.getPalette().getFlags() & 1) == 1;
    }

    public boolean isIndexed() {
        return (pixelFormat & 0x00010000) == 0x00010000;
    }

    public BitmapData2 getBitmap() {
        return bitmap;
    }
}
