/*
 * Turns four 8-bit planes into 3-byte pixels. Each plane is inverted, the first three are combined
 * into R, G and B with YCbCr-style coefficients, and the inverted fourth is passed on as a fourth
 * channel. The four values, scaled to 0..1, go through a CachedMatrixTransform loaded with profile
 * and then profile2, each with a built-in fallback on ProfileException.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import com.belvovio.viewer.internal.c.a.s.c.imageutils.CachedMatrixTransform;
import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.core.imaging.system.drawing.icc.ProfileException;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class YccKIccWriter extends ImageRowWriter
{
    protected ColorTransform transform;

    public YccKIccWriter(int width, int height, SubRangeStream profile, SubRangeStream profile2, BufferedImage image)
    {
        super(width, height, image);

        transform = new CachedMatrixTransform();

        try
        {
            transform.loadProfile(profile.getStream());
        }
        catch (ProfileException e)
        {
            transform.loadProfile(IccProfiles.getSwopProfile().openStream());
        }

        try
        {
            transform.loadProfile(profile2.getStream());
        }
        catch (ProfileException e)
        {
            transform.loadProfile(IccProfiles.getDefaultProfile().openStream());
        }
    }

    @Override
    protected void writeRows(byte[][] buffer, int stride)
    {
        int componentsCount = 4;
        int transformedDataCount = 3;

        int nNddCounter = 0;
        int bufCounter = 0;

        double[] sourceValues = new double[componentsCount];
        double[] destValues = new double[transformedDataCount];

        WritableRaster imageRaster = image.getRaster();
        byte[] imageBuffer = ((DataBufferByte) imageRaster.getDataBuffer()).getData();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // Each plane value is inverted before use, so a stored 0 becomes 255.
                int C = (255 - (buffer[0][nNddCounter] & 0xFF));
                int M = (255 - (buffer[1][nNddCounter] & 0xFF));
                int Y = (255 - (buffer[2][nNddCounter] & 0xFF));
                int K = (255 - (buffer[3][nNddCounter] & 0xFF));

                // 179.456 is 1.402 × 128 and 135.45984 is (0.34414 + 0.71414) × 128, centring M
                // and Y on 128. Example: planes all holding 127 give C, M and Y of 128, then R = G
                // = 127 and B ≈ 127.03.
                double R = (255 - (C + Y * 1.402 - 179.456));
                double G = (255 - (C - M * 0.34414 - Y * 0.71414 + 135.45984));
                double B = (255 - (C + M * 1.7718 - 226.816));

                double Ck = (K);

                sourceValues[0] = R / 255.0;
                sourceValues[1] = G / 255.0;
                sourceValues[2] = B / 255.0;
                sourceValues[3] = Ck / 255.0;

                transform.transform(sourceValues, destValues);

                for (int i = 0; i < transformedDataCount; i++)
                {
                    // Each transformed value is truncated to a byte; three bytes per pixel are
                    // written in order into the image buffer.
                    imageBuffer[bufCounter++] = (byte) (destValues[i] * 255.0f);
                }
                nNddCounter++;
            }
            nNddCounter += stride - width;
        }
    }
}
