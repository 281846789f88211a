/*
 * Builds 16.16 fixed-point lookup tables for turning YCbCr samples back into RGB. The constructor
 * reads the YCbCr coefficients from the TIFF options and converts them to doubles. It then passes
 * them to setCoefficients, which checks their count, replaces the default luma weights and in
 * every case calls buildTables. As a result, lookupTable is filled once construction ends.
 */
package com.belvovio.viewer.internal.c.a.s.c.cs;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.tiff5.TiffValueBase;

/**
 * YCbCrDecoder implementation
 */
public abstract class YCbCrDecoder extends TiffValueBase.TiffColorConverter
{    
    /**
     * Seven slices of 256 entries, indexed as sample value + slice * 256: slices 0–2 hold Y in
     * fixed point, 3 is Cr to red, 4 Cb to green, 5 Cr to green and 6 Cb to blue.
     */
    protected int[] lookupTable;

    protected double weightRed = 0.299;
    protected double weightGreen = 0.587;
    protected double weightBlue = 0.114;

    /**
     * Initializes a new instance of the YCbCrDecoder class
     *
     * @param colorType          Type of the color.
     * @param samplesPerPixel    The samples per pixel.
     * @param bitsPerPixel       The bits per pixel.
     * @param orderedMapIndicies The ordered map indicies.
     * @param options The options.
     */
    protected YCbCrDecoder(int colorType, int samplesPerPixel, int bitsPerPixel, IntRect orderedMapIndicies, TiffOptions2 options)
    {
        super(colorType, samplesPerPixel, bitsPerPixel, orderedMapIndicies.copy());
        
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

        // When the options carry no coefficients, null is passed and the default weights stay.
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
        double cr_r = 2 - 2 * weightRed;
        // With the default weights, cr_r = 1.402, cb_g ≈ 0.344, cr_g ≈ 0.714 and cb_b = 1.772.
        double cb_g = ((2 - 2 * weightBlue) * weightBlue) / weightGreen;
        double cr_g = ((2 - 2 * weightRed) * weightRed) / weightGreen;
        double cb_b = 2 - 2 * weightBlue;

        lookupTable = new int[256 * 7];

        for (int i = 0; i < 256; i++)
        {
            lookupTable[i + 0 * 256] = 0x00010000 * i;
            lookupTable[i + 1 * 256] = 0x00010000 * i;
            lookupTable[i + 2 * 256] = 0x00010000 * i;

            // Chroma is centred on 128, so sample 128 contributes 0 and sample 255 contributes 127
            // times the fixed-point factor; the green slices are negated so they subtract.
            lookupTable[i + 3 * 256] = toFixed(cr_r) * (i - 128);
            lookupTable[i + 4 * 256] = -toFixed(cb_g) * (i - 128);
            lookupTable[i + 5 * 256] = -toFixed(cr_g) * (i - 128);
            lookupTable[i + 6 * 256] = toFixed(cb_b) * (i - 128);
        }
    }

    private static int toFixed(double d)
    {
        // Multiplying by 65536 leaves 16 fraction bits, and 0.5 is added before TypeUtil.toInt;
        // 1.402 scales to about 91881.97.
        return TypeUtil.toInt(d * 65536 + 0.5, 14);
    }
}
