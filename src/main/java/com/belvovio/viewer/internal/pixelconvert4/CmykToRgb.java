/*
 * Converts four planar CMYK channels into interleaved three-byte pixels in the image's byte buffer
 * by passing each pixel through an ICC transform built from a source and a target profile.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.colorprofile.clut.CachedTransform;
import com.belvovio.viewer.internal.colorprofile.clut.IccCurveTag;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykToRgb extends PixelWriter {
    protected ColorTransform2 transform;

    public CmykToRgb(int width, int height, StreamSegment sourceProfile, StreamSegment targetProfile, BufferedImage image) {
        super(width, height, image);

        transform = new CachedTransform();

        // Profiles are added source first, then target; if either stream fails with IccCurveTag,
        // the RSWOP profile stands in for the source and the system profile for the target.
        try
        {
            transform.addProfile(sourceProfile.getStream());
        }
        catch (IccCurveTag e)
        {
            transform.addProfile(IccProfiles.getRswopProfile().getSettings());
        }
        try
        {
            transform.addProfile(targetProfile.getStream());
        }
        catch (IccCurveTag e)
        {
            transform.addProfile(IccProfiles.getSystemProfile().getSettings());
        }
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride){
        int totalC = 4;
        int totalM = 3;
        double[] values = new double[totalC];
        double[] colors = new double[totalM];

        int line = 0, total = 0;
        byte[] byteData = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                for (int i = 0; i < totalC; ++i) {
                    // Bytes are read unsigned and scaled to 0..1, so 255 becomes 1.0 and 128 about
                    // 0.502.
                    values[i] = (channels[i][line] & 0xff) / 255d;
                }

                transform.transform(values, colors);

                for (int i = 0; i < totalM; ++i) {
                    // The cast truncates rather than rounds, so an output of 0.5 becomes 127.
                    byteData[total++] = (byte) (colors[i] * 255);
                }
                line++;
            }

            // Skips the padding between width and stride so line starts at the next source row.
            line += stride - width;
        }
    }
}
