package com.belvovio.viewer.internal.image.colorconvert;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanCoder;

/**
 * Class designed for converting pixels to YCCK color space with ICC profile use
 */
public class ProfiledCmykConverter extends ScanCoder {

    private final ColorConverter2 colorTransform;

    /**
     * @param target         - Path segment sink represents a general path segment sink
     * @param inputStream    Input ICC profile stream
     * @param destinedStream Output ICC profile stream
     */
    public ProfiledCmykConverter(PathSegmentSink target, Stream2 inputStream, Stream2 destinedStream) {
        this.target = target;
        this.encoder = PixelFormat2.getYcck();
        colorTransform = new ColorConverter2();

        try {
            colorTransform.addProfile(inputStream);
        } catch (DataException ex2) {
            // ignore and use default profile
            colorTransform.addProfile(IccProfiles.getDefaultProfile().toStream());
        }

        try {
            colorTransform.addProfile(destinedStream);
        } catch (DataException ex) {
            // ignore and use swop profile
            colorTransform.addProfile(IccProfiles.getSwopProfile().toStream());
        }
    }

    /**
     * Converts pixels to YCCK color space
     *
     * @param pixels Pixels array for conversion
     * @return Pixels in YCCK color space
     */
    @Override
    protected byte[] toBytes(int[] pixels) {
        int pixelOffset = 0;
        // Four bytes per pixel, in the order Y, Cb, Cr, K, all stored inverted.
        byte[] rawData = new byte[4 * pixels.length];

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = ((int) (byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            rgb[1] = ((int) (byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            rgb[2] = ((int) (byte) (pixel & 0xFF) & 0xFF) / 255.0;
            colorTransform.convert(rgb, cmyk);
            // Transform output is taken as 0..1 and scaled to 0..255; c, m and y are clamped
            // before use.
            double c = cmyk[0] * 255;
            double m = cmyk[1] * 255;
            double y = cmyk[2] * 255;
            double k = cmyk[3] * 255;

            // C, M and Y are turned back into r, g, b so the YCbCr formulas below apply; K is
            // carried through unchanged.
            double r = 255 - clamp(c, 0, 255);
            double g = 255 - clamp(m, 0, 255);
            double b = 255 - clamp(y, 0, 255);

            // Y  = 0.299*r + 0.587*g + 0.114*b
            // Cb = 128 - 0.16874*r - 0.33126*g + 0.5*b
            // Cr = 128 + 0.5*r - 0.41869*g - 0.08131*b

            double ny = 0.299 * r + 0.587 * g + 0.114 * b;
            double nb = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            double nr = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;

            // Each channel is written as 255 minus its clamped value, so Y=255 becomes 0 and K=0
            // becomes 255.
            rawData[pixelOffset] = CharFactory.toByte(255 - clamp(ny, 0, 255), 14);
            rawData[pixelOffset + 1] = CharFactory.toByte(255 - clamp(nb, 0, 255), 14);
            rawData[pixelOffset + 2] = CharFactory.toByte(255 - clamp(nr, 0, 255), 14);
            rawData[pixelOffset + 3] = CharFactory.toByte(255 - clamp(k, 0, 255), 14);
            pixelOffset += 4;
        }

        return rawData;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
