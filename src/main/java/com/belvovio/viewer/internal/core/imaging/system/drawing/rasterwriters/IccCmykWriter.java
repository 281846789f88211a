/*
 * Converts four separate 8-bit planes into 3-byte pixels through an ICC color transform. The
 * constructor loads two profiles into a CachedMatrixTransform, each falling back to a built-in
 * profile stream when loading throws ProfileException. writeRows scales each pixel's four plane
 * bytes to 0..1, transforms them to three values, and writes those back as bytes straight into the
 * image's byte buffer.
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

public class IccCmykWriter extends ImageRowWriter
{
    protected ColorTransform transform;

    public IccCmykWriter(int width, int height, SubRangeStream colorProfile, SubRangeStream appliedProfile, BufferedImage image)
    {
        super(width, height, image);

        transform = new CachedMatrixTransform();

        // colorProfile is loaded before appliedProfile; a ProfileException from a fallback load is
        // not caught here.
        try
        {
            transform.loadProfile(colorProfile.getStream());
        }
        catch (ProfileException e)
        {
            transform.loadProfile(IccProfiles.getSwopProfile().openStream());
        }

        try
        {
            transform.loadProfile(appliedProfile.getStream());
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

        double[] sourceValues = new double[componentsCount];
        double[] destValues = new double[transformedDataCount];

        int nCmyToRgbTansformPCounter = 0;

        WritableRaster imageRaster = image.getRaster();
        byte[] imageBuffer = ((DataBufferByte) imageRaster.getDataBuffer()).getData();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                for (int i = 0; i < componentsCount; i++)
                {
                    // Plane bytes are read unsigned and not inverted: 255 becomes 1.0 and 128
                    // becomes about 0.502.
                    sourceValues[i] = (buffer[i][nNddCounter] & 0xFF) / 255.0;
                }

                transform.transform(sourceValues, destValues);

                for (int i = 0; i < transformedDataCount; i++)
                {
                    // Truncates rather than rounds, so 0.5 gives 127; the image buffer needs three
                    // bytes per pixel, in pixel order.
                    imageBuffer[nCmyToRgbTansformPCounter++] = (byte) (destValues[i] * 255.0f);
                }
                nNddCounter++;
            }
            // Skips the padding between rows: with width 3 and stride 4 the second row starts at
            // source index 4.
            nNddCounter += stride - width;
        }
    }
}
