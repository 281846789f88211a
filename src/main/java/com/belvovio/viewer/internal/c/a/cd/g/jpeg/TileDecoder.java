/*
 * Fills a pooled buffer with one tile in the output pixel format, from one array per channel in
 * decodeTile or from interleaved data in convertTile, and returns that buffer to the caller.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;

//Converts rendered tile to output pixel format.
public class TileDecoder {
    private final ArrayPool<Byte> bufferPool;

    private final PixelConverter converter;

    private final int channelCount;

    private final int bytesPerPixel;

    TileDecoder(PixelConverter converter, int bytesPerPixel, int channelCount, ArrayPool<Byte> bufferPool) {
        this.converter = converter;
        this.bytesPerPixel = bytesPerPixel;
        this.channelCount = channelCount;
        this.bufferPool = bufferPool;
    }

    public byte[] decodeTile(byte[][] planar, final Rectangle2 bounds) {
        byte[] pixelBytes;
        try {
            // The buffer holds height*width*bytesPerPixel bytes, for example 12288 for a 64x64
            // tile at 3 bytes per pixel; an ArithmeticException while getting it is rethrown as
            // OutOfMemoryError.
            pixelBytes = (byte[]) bufferPool.get(bounds.getHeight() * bounds.getWidth() * bytesPerPixel);
        } catch (ArithmeticException e) {
            throw new OutOfMemoryError();
        }

        // channelCount tells the converter how many per-channel planes to read from planar.
        converter.convertPlanarBytes(bounds, planar, 0, pixelBytes, 0, channelCount);
        return pixelBytes;
    }

    public final byte[] convertTile(byte[] imageData, final Rectangle2 bounds) {
        byte[] pixelBytes;
        try {
            pixelBytes = (byte[]) bufferPool.get(bounds.getHeight() * bounds.getWidth() * bytesPerPixel);
        } catch (ArithmeticException e) {
            throw new OutOfMemoryError();
        }

        converter.convertBytes(bounds, imageData, 0, pixelBytes, 0);
        return pixelBytes;
    }
}
