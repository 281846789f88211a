package com.belvovio.viewer.internal.image.colorconvert;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanCoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * Writes four CMYK bytes per pixel, through an ICC transform when both profile streams are given,
 * otherwise with a direct RGB formula.
 */
public class ProfiledColorConverter extends ScanCoder {

    private ColorConverter2 transform;

    /**
     * @param target         - Path segment sink represents a general path segment sink
     * @param inputStream    Input ICC profile stream
     * @param destinedStream Output ICC profile stream
     */
    public ProfiledColorConverter(PathSegmentSink target, Stream2 inputStream, Stream2 destinedStream) {
        this.target = target;
        this.encoder = PixelFormat2.getCmyk();

        // If either stream is null, transform stays null and toBytes uses convertWithoutProfile.
        if (inputStream != null && destinedStream != null) {
            transform = new ColorConverter2();

            try {
                // Only DataException falls back to a built-in profile; any other exception leaves
                // the constructor.
                transform.addProfile(inputStream);
            } catch (DataException ex2) {
                // ignore and use default profile
                transform.addProfile(IccProfiles.getDefaultProfile().toStream());
            }

            try {
                transform.addProfile(destinedStream);
            } catch (DataException ex) {
                // ignore and use swop profile
                transform.addProfile(IccProfiles.getSwopProfile().toStream());
            }
        }
    }

    /**
     * Converts components to CMYK color space in two cases, with ICC profile and
     * without it
     *
     * @param values Array of integer values to convert
     */
    @Override
    protected byte[] toBytes(int[] values) {
        return transform != null ? convertWithProfile(values, transform) : convertWithoutProfile(values);
    }

    /**
     * Converts integers array to CMYK color space using ICC profile
     *
     * @param values    Input integers array for conversion
     * @param transform - Color converter class which implements ICC colors to CMYK
     *                  color space conversion
     * @return Array of converted byte values in CMYK color space
     */
    private byte[] convertWithProfile(int[] values, ColorConverter2 transform) {
        int counter = 0;
        byte[] result = new byte[4 * values.length];
        double[] inBuffer = new double[3];
        double[] outBuffer = new double[4];

        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            // Each channel is normalised to 0..1; the top byte of the pixel is ignored.
            inBuffer[0] = ((int) (byte) ((value >> 16) & 0xFF) & 0xFF) / 255.0;
            inBuffer[1] = ((int) (byte) ((value >> 8) & 0xFF) & 0xFF) / 255.0;
            inBuffer[2] = ((int) (byte) ((value) & 0xFF) & 0xFF) / 255.0;
            transform.convert(inBuffer, outBuffer);
            double c = outBuffer[0];
            double m = outBuffer[1];
            double y = outBuffer[2];
            double k = outBuffer[3];
            // Every channel is stored inverted, 255 * (1 - value), so full ink becomes 0 and no
            // ink becomes 255. The clamp keeps transform output outside 0..1 within a byte.
            result[counter++] = CharFactory.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0), 14);
            result[counter++] = CharFactory.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0), 14);
            result[counter++] = CharFactory.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0), 14);
            result[counter++] = CharFactory.toByte(clamp(255.0 * (1.0 - k), 0.0, 255.0), 14);
        }

        return result;
    }

    /**
     * Converts integers array to CMYK color space without ICC profile
     *
     * @param values Input integers array for conversion
     * @return Array of converted byte values in CMYK color space
     */
    private byte[] convertWithoutProfile(int[] values) {
        int outIndex = 0;
        byte[] result = new byte[4 * values.length];

        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            double r = ((int) (byte) ((value >> 16) & 0xFF) & 0xFF) / 255.0;
            double g = ((int) (byte) ((value >> 8) & 0xFF) & 0xFF) / 255.0;
            double b = ((int) (byte) value & 0xFF & 0xFF) / 255.0;
            double y;
            double m;
            double c;
            // d is the black component, 1 - max(r, g, b).
            double d = 1.0 - DoubleMath.max(b, DoubleMath.max(r, g));

            // For black pixels 1 - d is near zero, so the divisions below are skipped and C, M and
            // Y are set to 0.
            if (DoubleMath.abs(d - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                // For example, pure red (r=1, g=0, b=0) gives d=0, c=0, m=1, y=1, which is written
                // as 255, 0, 0, 255.
                c = (1.0 - r - d) / (1.0 - d);
                m = (1.0 - g - d) / (1.0 - d);
                y = (1.0 - b - d) / (1.0 - d);
            }

            result[outIndex++] = CharFactory.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0), 14);
            result[outIndex++] = CharFactory.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0), 14);
            result[outIndex++] = CharFactory.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0), 14);
            // Black is written as 255, 255, 255, 0.
            result[outIndex++] = CharFactory.toByte(clamp(255.0 * (1.0 - d), 0.0, 255.0), 14);
        }

        return result;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
