/*
 * Turns four planar channels into interleaved three-byte pixels: the first three are inverted and
 * mixed into r, g and b with fixed coefficients, then those values plus the inverted fourth
 * channel pass through an ICC transform. The transform is built from source and target profiles,
 * with the same RSWOP and system fallbacks as CmykToRgb.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.colorprofile.clut.CachedTransform;
import com.belvovio.viewer.internal.colorprofile.clut.IccCurveTag;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckToRgb extends PixelWriter {
    protected ColorTransform2 transform;

    public YcckToRgb(int width, int height, StreamSegment sourceProfile, StreamSegment targetProfile, BufferedImage image) {
        super(width, height, image);

        transform = new CachedTransform();

        // The source profile is added first; an IccCurveTag failure substitutes RSWOP for the
        // source or the system profile for the target.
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
                // Each channel is inverted, so a stored 255 becomes 0 and a stored 127 becomes
                // 128.
                int c = 255 - (channels[0][line] & 0xff);
                int m = 255 - (channels[1][line] & 0xff);
                int y = 255 - (channels[2][line] & 0xff);
                int k = 255 - (channels[3][line] & 0xff);

                // Worked example: c, m and y all 128 give r 127, g 127 and b about 127.03, because
                // at 128 the constant offsets cancel the coefficient terms.
                double r = 255 - (1.0 * c + 1.402 * y - 179.456);
                double g = 255 - (1.0 * c - 0.34414 * m - 0.71414 * y + 135.45984);
                double b = 255 - (1.0 * c + 1.7718 * m - 226.816);

                values[0] = r / 255;
                values[1] = g / 255;
                values[2] = b / 255;
                values[3] = k / 255.0;

                transform.transform(values, colors);

                for (int i = 0; i < totalM; ++i) {
                    // Results are scaled back by 255 and truncated by the byte cast.
                    byteData[total++] = (byte) (colors[i] * 255);
                }
                line++;
            }


            line += stride - width;
        }
    }
}
