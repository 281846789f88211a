package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;

/**
 * This class defines couple of conversions used in Jpeg encoding or decoding.
 */
public class ImageConverter {
    private final ColorConverterBase converter;
    private final int channels;
    private final int bytesPerPixel;
    private final com.belvovio.viewer.internal.c.a.ps.internal.memory.Allocator<Byte> allocator;

    /**
     * @param converter     Converter.
     * @param bytesPerPixel Bytes per pixel.
     * @param channels      N channels.
     * @param allocator     Allocator for the result pixels.
     */
    ImageConverter(ColorConverterBase converter, int bytesPerPixel, int channels,
                   com.belvovio.viewer.internal.c.a.ps.internal.memory.Allocator<Byte> allocator) {
        this.converter = converter;
        this.bytesPerPixel = bytesPerPixel;
        this.channels = channels;
        this.allocator = allocator;
    }

    /**
     * Makes pixels from planar plane rows.
     *
     * @param rows Rows.
     * @param rect Rectangular area.
     * @return Pixels.
     */
    public byte[] convertRows(byte[][] rows, Rectangle2 rect) {

        byte[] result;
        try {
            result = (byte[]) allocator.allocate(rect.getHeight() * rect.getWidth() * bytesPerPixel);
        } catch (java.lang.ArithmeticException ex) {
            throw new java.lang.OutOfMemoryError();
        }
        this.converter.convertPlanar(rect, rows, 0, result, 0, channels);
        return result;
    }

    /**
     * Makes pixels from planar plane rows.
     *
     * @param data Rows.
     * @param rect Rectangular area.
     * @return Pixels.
     */
    public final byte[] convert(byte[] data, Rectangle2 rect) {

        byte[] newPixels;
        try {
            newPixels = (byte[]) allocator.allocate(rect.getHeight() * rect.getWidth() * bytesPerPixel);
        } catch (java.lang.ArithmeticException ex) {
            throw new java.lang.OutOfMemoryError();
        }
        this.converter.convert(rect, data, 0, newPixels, 0);
        return newPixels;
    }
}
