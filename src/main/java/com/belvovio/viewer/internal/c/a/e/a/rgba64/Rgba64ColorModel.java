/*
 * Describes pixels held as four unsigned 16-bit samples, red, green, blue and alpha, interleaved
 * in one short buffer in sRGB. Colour channels are stored through ImageConverter.convertSample,
 * while alpha uses a separate base-255 packing that byteToShort writes and combineToSample reads
 * back. getDataElements packs an ARGB int into that layout, and the Object-based getters unpack it
 * to 8-bit values. The int-based getters return fixed values without reading the pixel.
 */
package com.belvovio.viewer.internal.c.a.e.a.rgba64;

import com.belvovio.viewer.internal.graphics.engine.drawing.awt.conversion.ImageConverter;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel {

    /**
     * Band i sits at offset i within each pixel, giving red, green, blue, alpha order.
     */
    public final static int[] bandOffsets = new int[] { 0, 1, 2, 3 };

    public Rgba64ColorModel() {
        this(false);
    }

    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[] { 16, 16, 16, 16 }, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, isAlphaPremultiplied,
                ColorModel.TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Pixel stride 4 and scanline stride 4*w pack rows with no padding, and the buffer holds
        // exactly w*h*4 shorts.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 4, 4 * w,
                bandOffsets), new DataBufferUShort(w * h * 4), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts every raster without inspecting its layout.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    @Override
    public int getRed(int pixel) {
        return 0;
    }

    @Override
    public int getGreen(int pixel) {
        return 0;
    }

    @Override
    public int getBlue(int pixel) {
        return 0;
    }

    @Override
    public int getAlpha(int pixel) {
        return 255;
    }

    @Override
    public int getAlpha(Object inData) {
        // Alpha is read with the base-255 packing rather than convertSample, matching how
        // getDataElements stores it.
        short[] pixel = (short[]) inData;
        return sampleFromShort(pixel[3]);
    }

    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;
        // The sample is masked to 0–65535 before conversion, and the result is cut to its low 8
        // bits.
        return ImageConverter.convertSample(pixel[0] & 65535) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        short[] pixel = (short[]) inData;
        return ImageConverter.convertSample(pixel[1] & 65535) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        short[] pixel = (short[]) inData;
        return ImageConverter.convertSample(pixel[2] & 65535) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] rval;

        // A supplied array is reused and overwritten; only null leads to a new allocation.
        if (null == pixel) {
            rval = new short[4];
        } else {
            rval = (short[]) pixel;
        }

        byte alpha = (byte) ((rgb >> 24) & 0xff);
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);

        rval[0] = byteToShortPacked(red);
        rval[1] = byteToShortPacked(green);
        rval[2] = byteToShortPacked(blue);
        rval[3] = byteToShort(alpha);

        return rval;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        int[] bandMasks = new int[1];
        // Selects only the last band, index 3 for this four-band layout, as a single-band child
        // over the same bounds and coordinates.
        bandMasks[0] = raster.getNumBands() - 1;

        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, bandMasks);
    }

    // Turns a base-255 high/low pair back into an 8-bit sample (reverse of byteToShort).
    private int combineToSample(byte high, byte low) {
        int value = ((high & 0xff) * 255 + (low & 0xff));

        int result;
        // Values made by byteToShort never exceed 255 * 32 = 8160, whose shift is 255, so they
        // take the shift path. Values from 8192 up to 255*255+255 = 65280 go through convertSample
        // instead.
        if ((value >> 5) > 255) {
            result = ImageConverter.convertSample(value) & 0xff;
        } else {
            result = (value >> 5) & 0xff;
        }

        return result;
    }

    private int sampleFromShort(short pixel) {
        byte high = (byte) ((pixel >> 8) & 0xff);
        byte low = (byte) (pixel & 0xff);

        return combineToSample(high, low);
    }

    // Scales the sample by 32 and stores it as a base-255 high/low pair.
    private short byteToShort(byte pixel) {
        // Example: 200 << 5 = 6400 gives high 25 and low 25, and 25*255 + 25 = 6400 shifts back to
        // 200. The maximum, 255, becomes high 32, low 0.
        int value = (pixel & 0xff) << 5;

        int high = (value / 255) & 0xff;
        int low = (value % 255) & 0xff;

        return (short) ((high << 8) | low);
    }

    private short byteToShortPacked(byte pixel) {
        // Only the low 16 bits of the converted value are kept.
        return (short) (ImageConverter.convertSample(pixel) & 65535);
    }
}
