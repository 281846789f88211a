/*
 * Splits the region's ARGB pixels into three planes, Y, Cb and Cr, with one byte per pixel in
 * each. It uses weighted sums of the red, green and blue bytes, adds 128 to Cb and Cr, and ignores
 * the alpha byte. The planar base then encodes the planes and writes them in the order Y, Cb, Cr.
 */
package com.belvovio.viewer.internal.c.a.i.internal.planarwriter;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class YCbCrPlanarWriter extends PlanarWriterBase {
    public YCbCrPlanarWriter(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    protected ObjectList<byte[]> getPlanes(Rectangle2 area) {
        int[] argb = getArgbPixels(area);
        // Each plane is sized from the rectangle, but the loop indexes by pixel position in the
        // ARGB array. That array must therefore hold no more than width times height values.
        final int size = area.getWidth() * area.getHeight();

        final byte[] y = new byte[size];
        final byte[] cb = new byte[size];
        final byte[] cr = new byte[size];

        final byte[] tmpY = {0};
        final byte[] tmpCb = {0};
        final byte[] tmpCr = {0};

        for (int i = 0; i < argb.length; i++) {
            // One-element arrays carry each pixel's three results out of convertRgbToYCbCr. They
            // are reused for every pixel, so they are reset on each pass.
            tmpY[0] = 0;
            tmpCb[0] = 0;
            tmpCr[0] = 0;

            convertRgbToYCbCr(argb[i], tmpY, tmpCb, tmpCr);

            y[i] = tmpY[0];
            cb[i] = tmpCb[0];
            cr[i] = tmpCr[0];
        }

        ObjectList<byte[]> planes = new ObjectList<byte[]>(3);
        planes.addItem(y);
        planes.addItem(cb);
        planes.addItem(cr);
        return planes;
    }

    private static void convertRgbToYCbCr(int argb, byte[] y4, byte[] cb, byte[] cr) {
        final byte r = (byte) ((argb >> 16) & 0xFF);
        final byte g = (byte) ((argb >> 8) & 0xFF);
        final byte b = (byte) (argb & 0xFF);

        // For white (255, 255, 255) the weights give Y of about 255 and Cb and Cr of about 128;
        // for black they give 0, 128 and 128.
        y4[0] = TypeHelper.toByte(+0.2990000 * (r & 0xFF) + 0.5870000 * (g & 0xFF)
                + 0.1140000 * (b & 0xFF));

        cb[0] = TypeHelper.toByte(-0.1687000 * (r & 0xFF) - 0.3313000 * (g & 0xFF)
                + 0.5000000 * (b & 0xFF) + 128);

        cr[0] = TypeHelper.toByte(+0.5000000 * (r & 0xFF) - 0.4187000 * (g & 0xFF)
                - 0.0813000 * (b & 0xFF) + 128);
    }
}
