/*
 * Converts RGB pixels into four-byte YCCK samples by passing each pixel through a ColorTransform
 * built from an input and an output profile, then applying luma/chroma weights and inverting every
 * channel. The constructor sets the pixel format, stores the downstream sink and loads both
 * profiles. After that, convertRow (packed 3-byte RGB rows) and toBytes (packed ARGB ints) share
 * the one transform and run the same per-pixel math.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.c.a.ps.common.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ProfileException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

public class CmykConverter extends PixelConverter
{
    public static final int CODE_16 = 16;
    public static final int CODE_2048 = 2048;
    public static final int CODE_1280 = 1280;
    public static final int CODE_1792 = 1792;
    public static final int CODE_512 = 512;
    public static final int CODE_8388608 = 8388608;
    public static final int CODE_1024 = 1024;
    public static final int CODE_1536 = 1536;
    public static final int CODE_256 = 256;
    public static final int CODE_32768 = 32768;
    public static final int CODE_768 = 768;
    public static final int CODE_1280_ALT = 1280;
    public static final int CODE_0 = 0;

    /**
     * Built once in the constructor and reused for every pixel of every call; its four output
     * channels are scaled by 255 and clamped to 0..255.
     */
    private final ColorTransform transform;

    public CmykConverter(RawDataLoader sink,
                         ImageSource inputProfile,
                         ImageSource outputProfile)
    {
        this.innerSink = sink;
        this.pixelFormat = PixelFormat2.getYcck();
        this.transform = new ColorTransform();
        try
        {
            // An unreadable input profile does not fail construction: the ProfileException is
            // caught and the default RGB profile's data is added instead.
            this.transform.loadProfileFromStream(inputProfile);
        }
        catch (ProfileException e)
        {
            this.transform.addProfile(ChartTypes.getDefaultRgbProfile().getData());
        }
        try
        {
            // Loaded after the input profile; on failure the default CMYK profile's data stands
            // in.
            this.transform.loadProfileFromStream(outputProfile);
        }
        catch (ProfileException e)
        {
            this.transform.addProfile(ChartTypes.getDefaultCmykProfile().getData());
        }
    }

    /**
     * Converts RGB row data to YCCK with ColorTransform
     *
     * @param input Input row data
     * @param output Output row data
     */
    @Override
    protected void convertRow(byte[] input, byte[] output)
    {
        // Each pixel reads three input bytes and writes four output bytes, so input's length must
        // be a multiple of three and output needs room for four bytes per pixel.
        int inputIndex = 0;
        int outputIndex = 0;

        if (input.length % 3 != 0 && output.length % 4 != 0)
            throw new ArgumentException();
        double[] sourcePixel = new double[3];
        double[] targetPixel = new double[4];
        while (inputIndex < input.length)
        {
            // The & 255 mask turns the signed byte into 0..255 before scaling to 0..1; byte -1
            // becomes 255 and then 1.0.
            sourcePixel[0] = (input[inputIndex] & 255) / 255.0;
            sourcePixel[1] = (input[inputIndex + 1] & 255) / 255.0;
            sourcePixel[2] = (input[inputIndex + 2] & 255) / 255.0;
            transform.convertDoublePixels(sourcePixel, targetPixel);
            double destC = targetPixel[0] * 255.0;
            double destM = targetPixel[1] * 255.0;
            double destY = targetPixel[2] * 255.0;
            double destK = targetPixel[3] * 255.0;

            // C, M and Y are clamped and inverted into RGB-like values before the weighting step;
            // K is only clamped and inverted when it is stored.
            destC = 255.0 - clamp(destC, 0.0, 255.0);
            destM = 255.0 - clamp(destM, 0.0, 255.0);
            destY = 255.0 - clamp(destY, 0.0, 255.0);

            // Byte 1 gets the term with weight 0.5 on the third channel, and byte 2 the term with
            // weight 0.5 on the first. For C=M=Y=K=0, these three terms are about 255, 128 and
            // 128, so the stored bytes come out near 0, 127, 127 and 255.
            double destY2 = 0.299 * destC + 0.587 * destM + 0.114 * destY;
            double destCr = 128.0 - 0.16874 * destC - 0.33126 * destM + 0.5 * destY;
            double destCb = 128.0 + 0.5 * destC - 0.41869 * destM - 0.08131 * destY;

            output[outputIndex] = TypeHelper.toByte(255.0 - clamp(destY2, 0.0, 255.0));
            output[outputIndex + 1] = TypeHelper.toByte(255.0 - clamp(destCr, 0.0, 255.0));
            output[outputIndex + 2] = TypeHelper.toByte(255.0 - clamp(destCb, 0.0, 255.0));
            output[outputIndex + 3] = TypeHelper.toByte(255.0 - clamp(destK, 0.0, 255.0));

            inputIndex += 3;
            outputIndex += 4;
        }
    }

    /**
     * Converts RGB bytes data to YCCK bytes data
     *
     * @param inputArgb ArgbPixels
     * @return Bytes View of ycck bytes
     */
    @Override
    protected byte[] toBytes(final int[] inputArgb)
    {
        // Four bytes per ARGB int; an empty input yields an empty array.
        byte[] outputYcck = new byte[inputArgb.length * 4];

        int outputIndex = 0;
        double[] sourcePixel = new double[3];
        double[] targetPixel = new double[4];

        for (int i = 0; i < inputArgb.length; i++)
        {
            int pixel = inputArgb[i];
            // Red comes from bits 16-23, green from 8-15 and blue from 0-7, and alpha is ignored.
            // For 0xFF336699 the inputs are 51/255, 102/255 and 153/255, that is 0.2, 0.4 and 0.6.
            sourcePixel[0] = (pixel >> 16 & 0xFF) / 255.0;
            sourcePixel[1] = (pixel >> 8 & 0xFF) / 255.0;
            sourcePixel[2] = (pixel & 0xFF) / 255.0;
            transform.convertDoublePixels(sourcePixel, targetPixel);

            double destC = targetPixel[0] * 255.0;
            double destM = targetPixel[1] * 255.0;
            double destY = targetPixel[2] * 255.0;
            double destK = targetPixel[3] * 255.0;

            destC = 255.0 - clamp(destC, 0.0, 255.0);
            destM = 255.0 - clamp(destM, 0.0, 255.0);
            destY = 255.0 - clamp(destY, 0.0, 255.0);

            double destY2 = 0.299 * destC + 0.587 * destM + 0.114 * destY;
            double destCr = 128.0 - 0.16874 * destC - 0.33126 * destM + 0.5 * destY;
            double destCb = 128.0 + 0.5 * destC - 0.41869 * destM - 0.08131 * destY;

            outputYcck[outputIndex] = TypeHelper.toByte(255.0 - clamp(destY2, 0.0, 255.0));
            outputYcck[outputIndex + 1] = TypeHelper.toByte(255.0 - clamp(destCr, 0.0, 255.0));
            outputYcck[outputIndex + 2] = TypeHelper.toByte(255.0 - clamp(destCb, 0.0, 255.0));
            outputYcck[outputIndex + 3] = TypeHelper.toByte(255.0 - clamp(destK, 0.0, 255.0));

            outputIndex += 4;
        }

        return outputYcck;
    }

    /**
     * Clamp value to range [min..max]
     *
     * @param value Input value
     * @param min Low bound
     * @param max High bound
     * @return Clamped of input value
     */
    private static double clamp(double value, double min, double max)
    {
        // A NaN fails both comparisons and is returned unchanged.
        if (value < min) return min;
        else if (value > max) return max;
        return value;
    }
}
