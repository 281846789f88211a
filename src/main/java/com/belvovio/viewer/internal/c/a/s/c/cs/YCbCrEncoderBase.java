/*
 * Builds 16.16 fixed-point lookup tables for turning RGB samples into YCbCr before a TIFF scanline
 * is written. The constructor reads the YCbCr coefficients from the options as doubles.
 * setCoefficients then checks there are exactly three and replaces the default luma weights.
 * buildTables fills lookupTable even when the options give no coefficients.
 */
package com.belvovio.viewer.internal.c.a.s.c.cs;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.LongFraction;

/**
 * YCbCrEncoderBase implementation
 */
public abstract class YCbCrEncoderBase extends TiffPixelWriter.ScanlineWriter
{    
    /**
     * Nine slices of 256 entries at steps of 0x100: 0–2 hold each channel's share of Y, 3–5 the
     * red, green and blue shares of Cr, and 6–8 the same for Cb.
     */
    protected int[] lookupTable;

    protected double weightRed = 0.299;
    protected double weightGreen = 0.587;
    protected double weightBlue = 0.114;

    /**
     * Initializes a new instance of the YCbCrEncoderBase class
     */
    protected YCbCrEncoderBase(int width, int height, int samplesPerPixel, int bitsPerSample, TiffOptions2 options)
    {
        super(options, width, height, samplesPerPixel, bitsPerSample);
        
        double[] doubleYCbCrCoefficients = null;
        
        LongFraction[] yCbCrCoefficients = options.getYCbCrCoefficients();
        if (yCbCrCoefficients != null)
        {
            doubleYCbCrCoefficients = new double[yCbCrCoefficients.length];
            for (int i = 0; i < yCbCrCoefficients.length; i++)
            {
                doubleYCbCrCoefficients[i] = yCbCrCoefficients[i].toDouble();
            }
        }

        setCoefficients(doubleYCbCrCoefficients);        
    }

    /**
     * Set coefficients
     * @param yCbCrCoefficients The coefficients; the length must be equal to 3.
     */
    private void setCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null)
        {
            if (yCbCrCoefficients.length != 3)
            {
                throw new JpegMarkerException(StringUtil.format(
                        "Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.",
                        (Object)yCbCrCoefficients.length));
            }

            weightRed = yCbCrCoefficients[0];
            weightGreen = yCbCrCoefficients[1];
            weightBlue = yCbCrCoefficients[2];
        }

        buildTables();
    }

    private void buildTables()
    {
        // With the default weights, the Cb factors are about 0.169, 0.331 and 0.5, and the Cr
        // factors are 0.5, about 0.419 and about 0.081.
        double red_Cb = weightRed  / (2 - 2 * weightBlue);
        double green_Cb = weightGreen / (2 - 2 * weightBlue);
        double blue_Cb = (1 - weightBlue) / (2 - 2 * weightBlue);

        double red_Cr = (1 - weightRed) / (2 - 2 * weightRed);
        double green_Cr = weightGreen / (2 - 2 * weightRed);
        double blue_Cr = (weightBlue) / (2 - 2 * weightRed);

        lookupTable = new int[256 * 9];

        for (int i = 0; i < 256; i++)
        {
            lookupTable[i + 0x0000] = toFixed(weightRed) * i;
            lookupTable[i + 0x0100] = toFixed(weightGreen) * i;
            lookupTable[i + 0x0200] = toFixed(weightBlue) * i;

            lookupTable[i + 0x0600] = -toFixed(red_Cb) * i;
            lookupTable[i + 0x0700] = -toFixed(green_Cb) * i;
            // The 128 chroma offset (128 << 16 = 8388608) sits in one slice per chroma channel, so
            // one entry from each of slices 6–8 added together already carries it. White (255,
            // 255, 255) gives Cb ≈ (−0.169 − 0.331 + 0.5) × 255 + 128 = 128, apart from rounding.
            lookupTable[i + 0x0800] = toFixed(blue_Cb) * i + (128 << 16);

            lookupTable[i + 0x0300] = toFixed(red_Cr) * i;
            lookupTable[i + 0x0400] = -toFixed(green_Cr) * i;
            lookupTable[i + 0x0500] = -toFixed(blue_Cr) * i + (128 << 16);
        }
    }

    private static int toFixed(double d)
    {
        // The 0.5 is added before TypeUtil.toInt; 0.299 scales to about 19595.26.
        return TypeUtil.toInt(d * 65536 + 0.5, 14);
    }
}
