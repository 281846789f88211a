package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffers.TypedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PixelFormatConverter;

/**
 * Performs the color conversions from JPEG color space to output
 */
public class PixelConverter {
    private final PixelFormatConverter converter;
    private final int bandCount;
    private final int bytesPerSample;
    private final TypedBuffer<Byte> bufferPool;

    /**
     * Initializes a new instance of the {@code PixelConverter} class.
     *
     * @param converter     converter instance
     * @param bytesPerSample bytes Per Sample
     * @param bandCount band count
     * @param bufferPool memory buffer pool
     */
    PixelConverter(PixelFormatConverter converter, int bytesPerSample, int bandCount, TypedBuffer<Byte> bufferPool) {
        this.converter = converter;
        this.bytesPerSample = bytesPerSample;
        this.bandCount = bandCount;
        this.bufferPool = bufferPool;
    }

    /**
     * Decodes the tiles from JPEG into final image.
     *
     * @param tiles       array of tiles
     * @param pixelSource source rectangle of decoded pixels to process
     * @return decoded pixels
     */
    public byte[] decodeTiles(byte[][] tiles, Rectangle2 pixelSource) {
        byte[] data;
        try {
            data = (byte[]) bufferPool.allocate(pixelSource.getHeight() * pixelSource.getWidth() * bytesPerSample);
        } catch (ArithmeticException ignored) {
            throw new OutOfMemoryError();
        }

        converter.convertPlanar(pixelSource, tiles, 0, data, 0, bandCount);
        return data;
    }

    /**
     * Decodes specified input pixels into output format.
     *
     * @param inputBuffer input pixel buffer
     * @param pixelSource source rectangle of decoded pixels to process
     * @return decoded pixels
     */
    public final byte[] decode(byte[] inputBuffer, Rectangle2 pixelSource) {
        byte[] data;
        try {
            data = (byte[]) bufferPool.allocate(pixelSource.getHeight() * pixelSource.getWidth() * bytesPerSample);
        } catch (ArithmeticException ignored) {
            throw new OutOfMemoryError();
        }

        converter.convert(pixelSource, inputBuffer, 0, data, 0);
        return data;
    }
}
