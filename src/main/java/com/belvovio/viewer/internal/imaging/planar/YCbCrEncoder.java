/*
 * Splits a rectangle into Y, Cb and Cr planes of one byte per pixel for the planar pipeline, which
 * compresses and writes them in that order. Each packed pixel value is converted independently
 * with fixed luma and chroma coefficients.
 */
package com.belvovio.viewer.internal.imaging.planar;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class YCbCrEncoder extends PlanarEncoderBase {
    public YCbCrEncoder(OutputSink output, RasterImageBase image, ColorSettings settings) {
        super(output, image, settings);
    }

    @Override
    protected ItemList<byte[]> getPlanes(Rectangle2 rect) {
        int[] values = readValues(rect.copy());
        // values is indexed against planes of width * height bytes, so readValues must return one
        // value per pixel of rect.
        int planeSize = rect.getWidth() * rect.getHeight();
        byte[] yPlane = new byte[planeSize];
        byte[] cbPlane = new byte[planeSize];
        byte[] crPlane = new byte[planeSize];
        for (int i = 0; i < values.length; i++) {
            // One-element arrays act as output parameters, so convertPixel can return three bytes
            // from a single call.
            byte[] y = new byte[1], cb = new byte[1], cr = new byte[1];
            convertPixel(values[i], y, cb, cr);
            yPlane[i] = y[0];
            cbPlane[i] = cb[0];
            crPlane[i] = cr[0];
        }
        ItemList<byte[]> planes = new ItemList<byte[]>();
        planes.addItem(yPlane);
        planes.addItem(cbPlane);
        planes.addItem(crPlane);
        return planes;
    }

    private static void convertPixel(int source, byte[] y, byte[] cb, byte[] cr) {
        byte r = (byte) (source >> 16 & 255);
        byte g = (byte) (source >> 8 & 255);
        byte b = (byte) (source & 255);
        y[0] = TypeHelper.toByte(0.299 * (r & 0xFF) + 0.587 * (g & 0xFF) + 0.114 * (b & 0xFF));
        // Adding 128 centers the chroma, so any gray pixel lands at 128. For r = g = b = 100, Cb =
        // 100 * (-0.1687 - 0.3313 + 0.5) + 128 = 128.
        cb[0] = TypeHelper.toByte(-0.1687 * (r & 0xFF) - 0.3313 * (g & 0xFF) + 0.5 * (b & 0xFF) + 128);
        cr[0] = TypeHelper.toByte(0.5 * (r & 0xFF) - 0.4187 * (g & 0xFF) - 0.0813 * (b & 0xFF) + 128);
    }
}
