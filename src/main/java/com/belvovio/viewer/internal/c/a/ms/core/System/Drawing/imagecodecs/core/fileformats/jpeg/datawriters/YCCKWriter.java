/*
 * Converts packed RGB pixels to four bytes of YCCK through an ICC transform chain. The constructor
 * adds an RGB profile transform and then a CMYK one to an IccCmm, and falls back to a default
 * profile when a supplied stream is rejected as invalid. convert pushes each pixel through that
 * chain and turns the resulting C, M, Y into inverted bytes. It then weights those bytes into a
 * YCbCr triple and stores K on its own.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.IccProfileHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccCmm;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccInvalidProfileException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

/**
 * Data writer. Converts to YCCK.
 */
public class YCCKWriter extends JpegDataWriter {
    private final IccCmm iccConv;

    public YCCKWriter(IPartialRawDataLoader rawDataAccumulator, Stream rgbStream, Stream CMYKStream)
    {
        dataLoader = rawDataAccumulator;
        targetPixelSettings = PixelDataFormat.getYcck();

        iccConv = new IccCmm();

        // Only IccInvalidProfileException brings in the default profile; any other failure
        // propagates out of the constructor. The RGB transform goes in first and the CMYK one
        // second, matching apply's three inputs and four outputs.
        try {
            iccConv.addXform(rgbStream);
        } catch (IccInvalidProfileException e) {
            iccConv.addXform(IccProfileHelper.getDefaultRGBProfile().getStream());
        }

        try {
            iccConv.addXform(CMYKStream);
        } catch (IccInvalidProfileException e) {
            iccConv.addXform(IccProfileHelper.getDefaultCmykProfile().getStream());
        }
    }

    @Override
    protected void convert(int[] data, byte[] outputpixels) {
        int outpos = 0;
        for (int i = 0; i < data.length; i++) {
            int val = data[i];

            byte r = (byte) ((val >> 16) & 0xFF);
            byte g = (byte) ((val >> 8) & 0xFF);
            byte b = (byte) (val & 0xFF);

            // Channels are scaled to 0–1 for the ICC transform, and its four outputs are scaled
            // back by 255 below.
            double[] inColor = {(r & 0xff) / 255.0, (g & 0xff) / 255.0, (b & 0xff) / 255.0};
            double[] outColor = new double[4];

            iccConv.apply(inColor, outColor);

            double K = outColor[3] * 255;

            // we store inverted CMY values
            int C = 255 - (int) msMath.min(255, msMath.max(0, outColor[0] * 255)); // Cyan
            int M = 255 - (int) msMath.min(255, msMath.max(0, outColor[1] * 255)); // Magenta
            int Y = 255 - (int) msMath.min(255, msMath.max(0, outColor[2] * 255)); // Yellow

            // The inverted C, M, Y take the place of R, G, B in the YCbCr weights, and each result
            // is clamped and inverted again. With no ink (all outputs 0), C = M = Y = 255, so this
            // byte is 255 − 255 = 0.
            outputpixels[outpos] = (byte) (255 - msMath.max(0, msMath.min(255, ( 0.299*C )
                + (0.587*M )
                + (0.114 *Y))));
            outputpixels[outpos + 1] = (byte) (255 - msMath.max(0, msMath.min(255, 128
                - (0.16874*C) - (0.33126*M) + (0.5*Y))));
            outputpixels[outpos + 2] = (byte) (255 - msMath.max(0, msMath.min(255, 128 + (0.5*C)
                - (0.41869*M) - (0.08131*Y))));

            // K is clamped only here and stored as 255 − K, so no ink gives 255; each pixel fills
            // four bytes, so outputpixels needs 4 per pixel.
            outputpixels[outpos + 3] = (byte) msMath.max(msMath.min(255 - K, 255), 0);

            outpos += 4;
        }
    }
}
