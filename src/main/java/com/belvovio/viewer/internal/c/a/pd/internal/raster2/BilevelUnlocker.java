/*
 * Unpacks 1-bit-per-pixel data. When the region's starting column dataOffset falls on a byte
 * boundary, packed rows are copied byte by byte into the image's buffer. Otherwise a BitStream
 * feeds the samples pixel by pixel into the raster with setSample. On the conversion path,
 * mapSample turns a zero sample into opaque black and any other sample into opaque white.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.BitStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelUnlocker extends AbstractRasterUnlocker {
    /**
     * Both colors are computed once as ARGB ints and shared by all instances.
     */
    private static final int blackColor = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int whiteColor = Color2.fromArgb(255, 255, 255, 255).toArgb();

    public BilevelUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        byte[] srcBits = getSourceBytes();

        // A byte-aligned start lets source bytes map directly onto destination bytes, with no bit
        // shifting.
        if (dataOffset % 8 == 0) {
            copyBitRows(srcBits);
        } else {
            final WritableRaster raster = getRaster7();

            ByteStream bits = createPixelBuffer(srcBits);
            ImageWalker walker = new ImageWalker(dataOffset, rowStride, width, colorModelId, bits);

            walker.forEachPixel(new ImageWalker.PixelVisitor() {
                @Override
                public void visit(int col, int row, int x, int y, ByteStream bits) {
                    // Each value read from the stream is stored as band 0 of the pixel at (x, y).
                    byte alpha = bits.readByte();
                    raster.setSample(x, y, 0, alpha);
                }
            });
        }
    }

    // Copies whole rows of packed 1-bit samples, masking off unused bits of the last byte.
    private void copyBitRows(byte[] srcBits) {
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();

        // Row lengths round up to whole bytes, so a 13-pixel-wide row takes 2 bytes.
        int dstPixelRowBytes = (int) Math.ceil(getImage().getWidth() / 8f);
        int pixelRowBytes = (int) Math.ceil(width / 8f);

        int extraBits = width % 8;

        // i is the destination offset: byte dataOffset/8 of row rowStride. With dataOffset 16,
        // rowStride 3 and 2-byte destination rows, it is 2 + 6 = 8.
        int i = dataOffset / 8 + rowStride * dstPixelRowBytes;
        int j = 0;

        for (int k = 0; k < colorModelId; k++) {
            if (extraBits == 0) {
                // With a width that is a multiple of 8, every byte of the row belongs to the
                // region and is copied whole.
                System.arraycopy(srcBits, j, dstBits, i, pixelRowBytes);
            } else {
                System.arraycopy(srcBits, j, dstBits, i, pixelRowBytes - 1);
                // With 13 pixels extraBits is 5, so the mask is 0xF8: the top five bits of the
                // last byte come from the source and the low bits keep the raster's pixels.
                dstBits[i + pixelRowBytes - 1] = (byte) ((srcBits[j + pixelRowBytes - 1] & ((255 << (8 - extraBits)) & 255))
                        | (dstBits[i + pixelRowBytes - 1] & (255 >> extraBits)));
            }

            i += dstPixelRowBytes;
            // Each source row is pixelRowBytes followed by alignedScanlineBytes of padding.
            j += alignedScanlineBytes + pixelRowBytes;
        }
    }

    @Override
    protected ByteStream createPixelBuffer(byte[] rawData) {
        // The stream is given the row width and padding so it can skip the padding at row ends.
        return new BitStream(width, alignedScanlineBytes, rawData);
    }

    @Override
    protected int mapSample(int sample) {
        return sample == 0 ? blackColor : whiteColor;
    }
}
