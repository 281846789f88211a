/*
 * Turns source pixels in one of several color models into 32-bit BGRA bytes. convertPixels either
 * copies 24-bit model-1 pixels directly or maps the model through normalizeColorModel and
 * getConverter to a PixelConverter, then calls it once per pixel, stepping the source by
 * bitsPerPixel / 8 bytes and the destination by four. Each PixelConverter reads its channels from
 * the source array and returns red, green and blue through one-element int arrays. The HSV and HSL
 * converters share hslToRgb, and both Lab converters share labInverse and srgbGamma. The
 * converters are static singletons, and CMYK_ICC keeps a lazily created helper inside its
 * instance.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.drawing.constants.ColorMode;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.DoubleRange;
import com.belvovio.viewer.internal.rendering.converters.HsvToRgbConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;

public final class ColorConverter2 {
    /**
     * Model 1 data that misses the 24-bit fast path in convertPixels resolves to this converter,
     * so it fails with NotSupportedException on the first pixel.
     */
    private static final PixelConverter PANTONE = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            throw new NotSupportedException("Pantone palette is not supported");
        }
    };

    private static final PixelConverter CMYK = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Treats each byte as a percentage in 0..100 and works with its complement; integer
            // math keeps products at most 100*100*255. Example: C=0, M=100, Y=100, K=0 gives cyan
            // 100, magenta 0, yellow 0, black 100, so r = 100*100*255/10000 = 255 and g = b = 0.
            int cyan = 100 - (pixel[index++] & 0xFF);
            int magenta = 100 - (pixel[index++] & 0xFF);
            int yellow = 100 - (pixel[index++] & 0xFF);
            int black = 100 - (pixel[index++] & 0xFF);
            r[0] = cyan * black * 255 / (100 * 100);
            g[0] = magenta * black * 255 / (100 * 100);
            b[0] = yellow * black * 255 / (100 * 100);
        }
    };

    private static final PixelConverter CMYK_ICC = new PixelConverter() {
        private HsvToRgbConverter converter = null;

        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Created on first use and then kept in this shared converter, so every later pixel
            // reuses the same instance.
            if (converter == null)
                converter = new HsvToRgbConverter();

            int cyan = pixel[index++] & 0xFF;
            int magenta = pixel[index++] & 0xFF;
            int yellow = pixel[index++] & 0xFF;
            int black = pixel[index++] & 0xFF;

            // Passes the four channels scaled to 0..1; the first three bytes of the returned array
            // become red, green and blue.
            byte[] rgb = converter.toRgbBytes(new float[]{cyan / 255f, magenta / 255f, yellow / 255f, black / 255f});
            r[0] = rgb[0] & 0xFF;
            g[0] = rgb[1] & 0xFF;
            b[0] = rgb[2] & 0xFF;
        }
    };

    private static final PixelConverter CMY = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Each channel is the complement of its byte: 0, 255, 255 becomes 255, 0, 0.
            r[0] = 255 - (pixel[index++] & 0xFF);
            g[0] = 255 - (pixel[index++] & 0xFF);
            b[0] = 255 - (pixel[index++] & 0xFF);
        }
    };

    private static final PixelConverter RGB = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            r[0] = pixel[index++] & 0xFF;
            g[0] = pixel[index++] & 0xFF;
            b[0] = pixel[index++] & 0xFF;
        }
    };

    private static final PixelConverter BGR = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Same as RGB except that the first source byte is blue and the third is red.
            b[0] = pixel[index++] & 0xFF;
            g[0] = pixel[index++] & 0xFF;
            r[0] = pixel[index++] & 0xFF;
        }
    };

    private static final PixelConverter HSV = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Hue comes from the first two bytes as an unsigned 16-bit value in degrees, as
            // hslToRgb expects; saturation and value are the third and fourth bytes.
            int hue = ByteConverter2.readUInt16(pixel, index);
            byte saturation = pixel[index + 2];
            byte value = pixel[index + 3];
            // chroma is S*V scaled to 0..1 and the offset is V minus chroma. Example: S = V = 255
            // gives chroma 1 and offset 0; with hue 0, hslToRgb yields 255, 0, 0.
            double chroma = ((saturation & 0xFF) * (value & 0xFF) / 255.0) / 255.0;
            double minValue = ((value & 0xFF) / 255.0) - chroma;
            hslToRgb(hue, chroma, minValue, r, g, b);
        }
    };

    private static final PixelConverter HSL = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            int hue = ByteConverter2.readUInt16(pixel, index);
            byte luminance = pixel[index + 2];
            byte saturation = pixel[index + 3];
            // chroma is (1 - |2L - 1|) * S with L and S scaled to 0..1, and the offset is L -
            // chroma / 2. Example: L = S = 255 gives |2 - 1| = 1, so chroma 0 and offset 1, and
            // every channel comes out 255.
            double chroma = (1 - MathHelper.Abs(2 * (luminance & 0xFF) / 255.0 - 1)) * (saturation & 0xFF) / 255.0;
            double minValue = ((luminance & 0xFF) / 255.0) - chroma / 2;
            hslToRgb(hue, chroma, minValue, r, g, b);
        }
    };

    private static final PixelConverter GRAY = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            // Reads only the first byte; wider gray pixels have their remaining bytes skipped
            // because convertPixels advances by the full pixel size.
            r[0] = pixel[index] & 0xFF;
            g[0] = r[0];
            b[0] = r[0];
        }
    };

    private static final PixelConverter YIQ = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            DoubleRange u1 = DoubleRange.byteRange();
            DoubleRange u2 = DoubleRange.unitRange();

            double y1 = pixel[index++] & 0xFF;
            double i1 = pixel[index++] & 0xFF;
            double q1 = pixel[index++] & 0xFF;

            y1 = DoubleRange.remap(y1, u1, u2);
            i1 = DoubleRange.remap(i1, u1, new DoubleRange(-0.5957, 0.5957));
            q1 = DoubleRange.remap(q1, u1, new DoubleRange(-0.5226, 0.5226));

            // Linear YIQ-to-RGB transform; the results can leave 0..1, hence the clamp before
            // mapping back to the byte range and converting to int.
            double rUnit = y1 + (0.956 * i1) + (0.619 * q1);
            double gUnit = y1 - (0.272 * i1) - (0.647 * q1);
            double bUnit = y1 - (1.106 * i1) + (1.703 * q1);

            rUnit = u2.clamp(rUnit);
            gUnit = u2.clamp(gUnit);
            bUnit = u2.clamp(bUnit);

            r[0] = TypeHelper.toInt32(DoubleRange.remap(rUnit, u2, u1));
            g[0] = TypeHelper.toInt32(DoubleRange.remap(gUnit, u2, u1));
            b[0] = TypeHelper.toInt32(DoubleRange.remap(bUnit, u2, u1));
        }
    };

    private static final PixelConverter LAB = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            final int rIndex = index++;
            final int gIndex = index++;
            final int bIndex = index;

            // L is read as an unsigned byte and used directly as lightness, while a and b stay
            // signed Java bytes in -128..127.
            final byte lComponent = pixel[rIndex];
            final byte aComponent = pixel[gIndex];
            final byte bComponent = pixel[bIndex];

            // Inverse CIE Lab: fy comes from L, and fx and fz shift it by a/500 and b/200.
            // Example: L = 100, a = b = 0 gives fy = fx = fz = 1, so x = 0.95047, y = 1, z =
            // 1.08883.
            double fy = ((lComponent & 0xFF) + 16.0) / 116.0;
            double fx = fy + (aComponent / 500.0);
            double fz = fy - (bComponent / 200.0);

            // Scales by the D65 reference white (95.047, 100, 108.883) expressed on a 0..1 scale.
            double x = 95.047 * labInverse(fx) / 100.0;
            double y = labInverse(fy);
            double z = 108.883 * labInverse(fz) / 100.0;

            // XYZ-to-linear-sRGB matrix; for the white point above each channel comes out near
            // 1.0, which srgbGamma keeps at 1 and the multiply turns into 255.
            double rl = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            double rs = srgbGamma(rl) * 255;
            double gs = srgbGamma(gl) * 255;
            double bs = srgbGamma(bl) * 255;

            DoubleRange byteRange = DoubleRange.byteRange();

            // Out-of-gamut colors produce channels outside the byte range, so each is clamped
            // before the int conversion.
            rs = byteRange.clamp(rs);
            gs = byteRange.clamp(gs);
            bs = byteRange.clamp(bs);

            r[0] = TypeHelper.toInt32(rs);
            g[0] = TypeHelper.toInt32(gs);
            b[0] = TypeHelper.toInt32(bs);
        }
    };

    // Lab variant whose components are first scaled by 0.392 (roughly 100 / 255).
    private static final PixelConverter LAB_SCALED = new PixelConverter() {
        @Override
        public void convert(byte[] pixel, int index, int[] r, int[] g, int[] b) {
            final int rIndex = index++;
            final int gIndex = index++;
            final int bIndex = index;

            // L goes through toByte and a and b through toSByte; after scaling, no component
            // exceeds 255 * 0.392, about 99.96.
            final byte lComponent = TypeHelper.toByte(((pixel[rIndex] & 0xFF) * 0.392));
            final byte aComponent = TypeHelper.toSByte(((pixel[gIndex] & 0xFF) * 0.392));
            final byte bComponent = TypeHelper.toSByte(((pixel[bIndex] & 0xFF) * 0.392));

            // From here the conversion matches LAB step for step.
            double fy = ((lComponent & 0xFF) + 16.0) / 116.0;
            double fx = fy + (aComponent / 500.0);
            double fz = fy - (bComponent / 200.0);

            double x = 95.047 * labInverse(fx) / 100.0;
            double y = labInverse(fy);
            double z = 108.883 * labInverse(fz) / 100.0;

            double rl = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            double rs = srgbGamma(rl) * 255;
            double gs = srgbGamma(gl) * 255;
            double bs = srgbGamma(bl) * 255;

            DoubleRange byteRange = DoubleRange.byteRange();

            rs = byteRange.clamp(rs);
            gs = byteRange.clamp(gs);
            bs = byteRange.clamp(bs);

            r[0] = TypeHelper.toInt32(rs);
            g[0] = TypeHelper.toInt32(gs);
            b[0] = TypeHelper.toInt32(bs);
        }
    };

    /**
     * Inverts the Lab companding: returns the cube of value when that cube exceeds 0.008856,
     * otherwise the linear segment (value - 4/29) / 7.787. Example: 1 gives 1, while 0.1 cubes to
     * 0.001 and takes the linear form, about -0.0049.
     */
    private static double labInverse(double value) {
        double w = value * value * value;
        return w > 0.008856 ? w : (value - 4.0 / 29.0) / 7.787;
    }

    /**
     * sRGB transfer curve: linear 12.92 * value up to 0.0031308 and a 1/2.4 power above it.
     * Example: 1.0 gives 1.055 - 0.055 = 1.
     */
    private static double srgbGamma(double value) {
        if (value > 0.0031308) return 1.055 * MathHelper.Pow(value, 1.0 / 2.4) - 0.055;
        else return 12.92 * value;
    }

    /**
     * Maps an incoming model number to the numbering getConverter uses: 1 to 9 are kept, 10 and 11
     * both become 10, 12 becomes 11, and anything else becomes 0, which getConverter rejects.
     * Through convertPixels, therefore, only converters 1 to 11 are reached.
     */
    public static int normalizeColorModel(int model) {
        switch (model) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
            case 11:
                return 10;
            case 12:
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Decodes pixels into 32-bit BGRA destination data.
     *
     * @param pixel          Source pixel data.
     * @param index          Starting index in source pixel data.
     * @param pixelCount     Pixel count to decode.
     * @param bitsPerPixel   Bits count per pixel in source data.
     * @param srcColorModel  Source color model.
     * @param destination    Destination pixel data handle.
     * @param destIndex      Index in destination pixel data to start decoding into.
     * @throws NotSupportedException in case if color profile contains unsupported parameters.
     */
    public static void convertPixels(
            byte[] pixel, int index, int pixelCount, int bitsPerPixel,
            int srcColorModel, Handle destination, int destIndex) {

        // Fast path: model 1 at 24 bits copies the three source bytes in their stored order and
        // appends 255 as alpha, skipping normalization and the converters.
        if (srcColorModel == 1 && bitsPerPixel == 24) {
            while (pixelCount-- > 0) {
                byte red = pixel[index++];
                byte green = pixel[index++];
                byte blue = pixel[index++];
                PointerMarshal.writeByte(destination, destIndex++, red);
                PointerMarshal.writeByte(destination, destIndex++, green);
                PointerMarshal.writeByte(destination, destIndex++, blue);
                PointerMarshal.writeByte(destination, destIndex++, (byte) 255);
            }
        } else if (bitsPerPixel < 8 || bitsPerPixel % 8 > 0) {
            // Pixels must be a whole number of bytes and at least one: 12 bits fails because 12 %
            // 8 = 4, while 32 bits gives a 4-byte stride.
            throw new NotSupportedException(StringHelper.concat(new String[]{
                    "Color conversion operation is not supported for specified bits per pixel: ",
                    IntFormatter.format(bitsPerPixel)}));
        } else {
            // The stride depends only on bitsPerPixel, not on how many bytes the converter reads;
            // RGB at 32 bits reads three bytes and skips the fourth.
            int bytePerPixel = bitsPerPixel / 8;
            int prevR = 0, prevG = 0, prevB = 0;
            // Resolved once before the loop, so an unsupported model throws before any destination
            // byte is written.
            PixelConverter colorConverter = getConverter(normalizeColorModel(srcColorModel));
            while (pixelCount-- > 0) {
                // One-element arrays serve as out parameters, seeded with the previous pixel's
                // channels; every converter here either overwrites all three or throws.
                int[] r = new int[]{prevR};
                int[] g = new int[]{prevG};
                int[] b = new int[]{prevB};

                colorConverter.convert(pixel, index, r, g, b);

                prevR = r[0];
                prevG = g[0];
                prevB = b[0];

                // Writes blue, green, red, then opaque alpha; the byte casts keep the low 8 bits
                // of each channel.
                PointerMarshal.writeByte(destination, destIndex++, (byte) prevB);
                PointerMarshal.writeByte(destination, destIndex++, (byte) prevG);
                PointerMarshal.writeByte(destination, destIndex++, (byte) prevR);
                PointerMarshal.writeByte(destination, destIndex++, (byte) 255);

                index += bytePerPixel;
            }
        }
    }

    /**
     * Models 8 and 9 share the gray converter; 0 and any value above 13 throw
     * NotSupportedException naming the value through ColorMode.
     */
    public static PixelConverter getConverter(int model) {
        switch (model) {
            case 1:
                return PANTONE;
            case 2:
                return CMYK;
            case 3:
                return CMYK_ICC;
            case 4:
                return CMY;
            case 5:
                return RGB;
            case 6:
                return HSV;
            case 7:
                return HSL;
            case 8:
            case 9:
                return GRAY;
            case 10:
                return YIQ;
            case 11:
                return LAB;
            case 12:
                return BGR;
            case 13:
                return LAB_SCALED;
            default:
                throw new NotSupportedException(StringHelper.format("Specified color model '{0}' is not supported.",
                        new Object[]{EnumUtils.toString(ColorMode.class, model)}));
        }
    }

    // Builds RGB from hue (degrees), chroma and the offset added to every channel.
    private static void hslToRgb(int hue, double chroma, double minValue, int[] r, int[] g, int[] b) {
        // hue2 is the secondary component, chroma * (1 - |(hue/60) mod 2 - 1|). Example: hue 90
        // gives 1.5 mod 2 = 1.5, so hue2 = 0.5 * chroma, and the 60..120 branch sets red to 0.5 *
        // chroma and green to chroma.
        double hue2 = chroma * (1 - MathHelper.Abs(((double) hue / 60.0d) % 2 - 1));
        double r1 = 0, g1 = 0, b1 = 0;
        // Picks the 60-degree sector; because hue is an unsigned 16-bit value, every hue of 300 or
        // more, including those past 360, takes the last branch.
        if (hue < 60) {
            r1 = chroma;
            g1 = hue2;
        } else if (hue < 120) {
            r1 = hue2;
            g1 = chroma;
        } else if (hue < 180) {
            g1 = chroma;
            b1 = hue2;
        } else if (hue < 240) {
            g1 = hue2;
            b1 = chroma;
        } else if (hue < 300) {
            r1 = hue2;
            b1 = chroma;
        } else {
            r1 = chroma;
            b1 = hue2;
        }
        // Adds the offset to each channel and scales from 0..1 to 0..255 before the int
        // conversion.
        r[0] = TypeHelper.toInt32((r1 + minValue) * 255);
        g[0] = TypeHelper.toInt32((g1 + minValue) * 255);
        b[0] = TypeHelper.toInt32((b1 + minValue) * 255);
    }

    /**
     * Reads one pixel starting at index and returns its channels in r[0], g[0] and b[0]; an
     * implementation may instead throw for unsupported data.
     */
    public interface PixelConverter {
        void convert(byte[] pixel, int index, int[] r, int[] g, int[] b);
    }

    /**
     * Prevents instantiation; the class only holds static members.
     */
    private ColorConverter2() {
    }
}
