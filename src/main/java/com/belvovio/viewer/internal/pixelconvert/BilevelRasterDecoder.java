package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.BitCursor;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * The BilevelRasterDecoder class.
 */
public class BilevelRasterDecoder extends PixelConverter {

    /**
     * Both are opaque; lookupIndex maps 0 to black and every other index to white.
     */
    private static final int blackValue = ArgbColor.fromArgb(255, 0, 0, 0).getArgb();
    private static final int whiteValue = ArgbColor.fromArgb(255, 255, 255, 255).getArgb();

    /**
     * Initializes a new instance of the {@link BilevelRasterDecoder} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param pixelBuffer The {@link PixelBuffer}.
     */
    public BilevelRasterDecoder(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer pixelBuffer) {
        super(image, bitmapLock, pixelBuffer);
    }

    /**
     * Copies pixels.
     */
    @Override
    protected void copyPixels() {
        byte[] bytes = getSourceBytes();
        if (left % 8 == 0) { // To use batch copy bit-planes of source should be aligned on the byte boundaries.
            copyPackedRows(bytes);
        } else { // Falling back to pixel by pixel
            final WritableRaster raster = getRaster();
            ByteCursor bitCursor = createRawBuffer(bytes);
            new RegionWalker(left, top, width, height, bitCursor).walk(new RegionWalker.PixelVisitor() {

                @Override
                public void visit(int x0, int y0, int x1, int y1, ByteCursor bitCursor) {
                    byte b = bitCursor.read();
                    raster.setSample(x1, y1, 0, b);
                }
            });
        }
    }

    /**
     * Copying bits packed raster without unpacking (faster)
     *
     * @param bytes The bytes.
     */
    private void copyPackedRows(byte[] bytes) {
        // Optimal case: copying data from source row into target row by row
        byte[] targetBytes = ((DataBufferByte) getDataBuffer()).getData();
        // Target rows pack 8 pixels per byte, rounded up; a 13-pixel-wide image needs 2 bytes per
        // row.
        int targetStride = (int) Math.ceil(((float) getImage().getWidth()) / 8);
        int sourceStride = (int) Math.ceil(((float) width) / 8);
        // Number of valid pixels in the last source byte of a row; 0 means the width fills whole
        // bytes.
        int offsetPad = width % 8;
        // left is a multiple of 8 on this path, so left / 8 is an exact byte offset.
        int targetIndex = (left / 8) + (top * targetStride);
        int sourceIndex = 0;

        for (int yOffset = 0; yOffset < height; yOffset++) {
            // With a partial last byte, the mask takes only the leading bits; for offsetPad 5 the
            // mask is 0xF8, and the other three target bits keep their pixels.
            if (offsetPad == 0) {
                // Copy row of bytes as is
                System.arraycopy(bytes, sourceIndex, targetBytes, targetIndex, sourceStride);
            } else {
                // Copy entire row, but last byte, it has some leading bits
                System.arraycopy(bytes, sourceIndex, targetBytes, targetIndex, sourceStride - 1);
                // Handle the last byte in row manually: take only its leading bits
                targetBytes[targetIndex + sourceStride - 1] = (byte) (
                        bytes[sourceIndex + sourceStride - 1] & (0xFF << (8 - offsetPad)) & 0xFF
                        | targetBytes[targetIndex + sourceStride - 1] & (0xFF >> offsetPad));
            }

            targetIndex += targetStride;
            // Source rows carry stride padding bytes after the packed pixels; target rows advance
            // only by their rounded-up byte width.
            sourceIndex += sourceStride + stride;
        }
    }

    /**
     * Creates a raw buffer.
     *
     * @param bytes The bytes.
     * @return Returns a new {@link ByteCursor}.
     */
    @Override
    protected ByteCursor createRawBuffer(byte[] bytes) {
        // The bit cursor needs the width and the stride to skip row padding while reading one
        // pixel per bit.
        return new BitCursor(width, stride, bytes);
    }

    /**
     * Looks up a palette index.
     *
     * @param index The index.
     * @return Returns the color for the index.
     */
    @Override
    protected int lookupIndex(int index) {
        return index == 0 ? blackValue : whiteValue;
    }
}
