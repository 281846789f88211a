package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

import java.awt.image.DataBufferByte;

/**
 * The ArgbToRgbaDecoder class.
 */
public class ArgbToRgbaDecoder extends Rgb32Writer {

    /**
     * Initializes a new instance of the {@link ArgbToRgbaDecoder} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The bitmap lock.
     */
    public ArgbToRgbaDecoder(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    /**
     * Fills bytes.
     *
     * @param buffer The buffer.
     */
    @Override
    protected void fillBytes(byte[] buffer) {
        // The cast requires a byte-backed image with 4 bytes per pixel; any other data buffer type
        // fails with ClassCastException.
        byte[] dataBytes = ((DataBufferByte) getDataBuffer()).getData();
        // Whole-image case without stride padding: both sides are contiguous, so a single pass
        // over width*height pixels covers everything.
        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && stride == 0) {
            copyReordered(dataBytes, buffer, 0, 0, width * height);
        } else {
            int srcStride = getImage().getWidth() * 4;
            // Each destination row is width*4 bytes plus stride padding bytes; for example, width
            // 10 and stride 2 give 42.
            int destStride = (width * 4) + stride;
            // Byte offset of the region in the source; for left 3, top 2 on a 100-pixel-wide
            // image: 12 + 2*400 = 812.
            int srcIndex = (left * 4) + (top * srcStride);
            int destIndex = 0;

            for (int yOffset = 0; yOffset < height; yOffset++) {
                copyReordered(dataBytes, buffer, srcIndex, destIndex, width);
                srcIndex += srcStride;
                destIndex += destStride;
            }
        }
    }

    /**
     * Copies reordered.
     *
     * @param source      The source.
     * @param destination The destination.
     * @param startSource The start source index.
     * @param startDest   The start destination index.
     * @param length      The length.
     */
    private void copyReordered(byte[] source, byte[] destination, int startSource, int startDest, int length) {
        // length counts pixels, not bytes; each iteration moves both indexes by 4.
        for (int i = 0; i < length; i++) {
            // Source pixels are stored A,R,G,B and output is R,G,B,A, so each color moves one slot
            // left and alpha moves to the end.
            destination[startDest + 0] = source[startSource + 1]; // R
            destination[startDest + 1] = source[startSource + 2]; // G
            destination[startDest + 2] = source[startSource + 3]; // B
            destination[startDest + 3] = source[startSource]; // Keep the alpha channel

            startSource += 4;
            startDest += 4;
        }
    }

    /**
     * Creates cursor visitor.
     *
     * @return Returns a new {@link RegionIterator.CursorVisitor}.
     */
    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        // fillBytes is overridden with a bulk copy, so the visitor path is never meant to run for
        // this class.
        throw new InvalidOperationException2("This method must not be called!");
    }
}
