/*
 * Converts a colour block between its binary form and a Color2. parse reads a 16-bit colour-space
 * code at offset 0 and picks one private reader for that space. Each reader turns 16-bit channel
 * values at fixed offsets into RGB, using ColorConverter2 where needed, and the result is wrapped
 * in a PaletteRecord whose index is the space code. encode works the other way: one writer per
 * space fills a fresh 8-byte array. In both directions an unsupported code raises
 * ArgumentOutOfRangeException, and the codes come from ColorSpaceType.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.media.imaging.internal.colorspace.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.records.PaletteRecord;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * The color (1010) resource reader.
 */
public class ColorSpaceResourceLoader implements ImageResourceLoader
{
    /**
     * Returns the image resource identifier (ID).
     * 
     * @return the image resource identifier (ID).
     */
    @Override
    public final int getId()
    {
        return 1010;
    }

    /**
     * Parses the raw binary data into the image resource information node.
     * 
     * @param dataBytes
     *            The raw image resource block data.
     * @return The image resource information node.
     */
    @Override
    public final ImageResourceBlock parse(byte[] dataBytes)
    {
        // Masking to 16 bits keeps the code in 0–65535, so only those values reach the switch.
        int colorSpace = ByteConverter2.readUnsignedShort(dataBytes, 0) & 0xFFFF;
        Color2 color = new Color2();

        switch (colorSpace)
        {
            case ColorSpaceType.COLOR_SPACE_RGB:
                parseRgb(dataBytes).copyTo(color);
                break;

            case ColorSpaceType.COLOR_SPACE_HSB:
                parseHsb(dataBytes).copyTo(color);
                break;

            case ColorSpaceType.COLOR_SPACE_CMYK:
                parseCmyk(dataBytes).copyTo(color);
                break;

            case ColorSpaceType.COLOR_SPACE_LAB:
                parseLab(dataBytes).copyTo(color);
                break;

            case ColorSpaceType.COLOR_SPACE_GRAY_SCALE:
                parseGrayScale(dataBytes).copyTo(color);
                break;

            default:
                // Codes 3 to 6 and anything above 8 land here, since only 0, 1, 2, 7 and 8 have
                // branches.
                throw new ArgumentOutOfRangeException(
                        "colorSpace",
                        StringHelper.concat(new String[] {
                                "The color space type is not supported. Actual value is ",
                                EnumUtils.toString(ColorSpaceType.class, colorSpace) }));
        }

        // The record takes the space code as its index and is then given the decoded colour
        // through copyEntriesTo. Callers can therefore still see which space the bytes were in,
        // even though the colour itself is now RGB.
        PaletteRecord record = new PaletteRecord();
        record.setIndex(colorSpace);
        record.copyEntriesTo(color);
        return record;
    }

    /**
     * Encodes the color to binary data.
     * 
     * @param colorSpace
     *            The color space.
     * @param surface
     *            The color.
     * @return The encoded color.
     */
    public static byte[] encode(int colorSpace, Color2 surface)
    {
        // Eight bytes hold up to four 16-bit channels. RGB, HSB and Lab fill offsets 0–5, CMYK
        // fills 0–7 and grayscale only 0–1; the rest stays zero.
        byte[] data = new byte[8];

        switch (colorSpace)
        {
            case ColorSpaceType.COLOR_SPACE_RGB:
                writeRgb(data, surface);
                break;

            case ColorSpaceType.COLOR_SPACE_HSB:
                writeHsb(data, surface);
                break;

            case ColorSpaceType.COLOR_SPACE_CMYK:
                writeCmyk(data, surface);
                break;

            case ColorSpaceType.COLOR_SPACE_LAB:
                writeLab(data, surface);
                break;

            case ColorSpaceType.COLOR_SPACE_GRAY_SCALE:
                writeGrayScale(data, surface);
                break;

            default:
                throw new ArgumentOutOfRangeException(
                        "colorSpace",
                        StringHelper.concat(new String[] {
                                "The color space type is not supported. Actual value is ",
                                EnumUtils.toString(ColorSpaceType.class, colorSpace) }));
        }

        return data;
    }

    /**
     * Channels at offsets 2, 4 and 6 are scaled to 0–255. For example, raw 32768 gives
     * 32768/65535*255 ≈ 127.5, which castToInt turns into an integer channel.
     */
    private static Color2 parseRgb(byte[] dataBytes)
    {
        double r = readScaledValue(dataBytes, 2, 255.0);
        double g = readScaledValue(dataBytes, 4, 255.0);
        double b = readScaledValue(dataBytes, 6, 255.0);
        return Color2.fromRgb(
                TypeHelper.castToInt(r),
                TypeHelper.castToInt(g),
                TypeHelper.castToInt(b));
    }

    /**
     * Hue is scaled to 0–360 and saturation and brightness to 0–100 before hsvToRgb runs. The
     * single-element byte arrays act as out-parameters, and the & 0xFF masks keep channels above
     * 127 from being read as negative.
     */
    private static Color2 parseHsb(byte[] dataBytes)
    {
        double h = readScaledValue(dataBytes, 2, 360.0);
        double s = readScaledValue(dataBytes, 4, 100.0);
        double v = readScaledValue(dataBytes, 6, 100.0);
        byte[] r = new byte[] { 0 };
        byte[] g = new byte[] { 0 };
        byte[] b = new byte[] { 0 };
        ColorConverter2.hsvToRgb(h, s, v, r, g, b);
        return Color2.fromRgb(r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
    }

    /**
     * Each stored channel is inverted as 100 minus its percentage, so raw 0xFFFF means 0 and raw 0
     * means 100. Four channels are read, the last at offset 8.
     */
    private static Color2 parseCmyk(byte[] dataBytes)
    {
        double c = 100.0 - readScaledValue(dataBytes, 2, 100.0);
        double m = 100.0 - readScaledValue(dataBytes, 4, 100.0);
        double y = 100.0 - readScaledValue(dataBytes, 6, 100.0);
        double k = 100.0 - readScaledValue(dataBytes, 8, 100.0);
        byte[] r = new byte[] { 0 };
        byte[] g = new byte[] { 0 };
        byte[] b = new byte[] { 0 };
        ColorConverter2.cmykToRgb(c, m, y, k, r, g, b);
        return Color2.fromRgb(r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
    }

    /**
     * Lab channels are read with the signed readShort and are in hundredths, so raw 5000 gives L =
     * 50.0 and raw -2000 gives -20.0. The colour then passes from Lab to XYZ to RGB in two
     * converter steps.
     */
    private static Color2 parseLab(byte[] dataBytes)
    {
        double l = ByteConverter2.readShort(dataBytes, 2) / 100.0;
        double a = ByteConverter2.readShort(dataBytes, 4) / 100.0;
        double b = ByteConverter2.readShort(dataBytes, 6) / 100.0;

        double x, y, z;
        double[] var_x = new double[] { 0.0 };
        double[] var_y = new double[] { 0.0 };
        double[] var_z = new double[] { 0.0 };
        ColorConverter2.labToXyz(l, a, b, var_x, var_y, var_z);
        x = var_x[0];
        y = var_y[0];
        z = var_z[0];

        byte[] r = new byte[] { 0 };
        byte[] g = new byte[] { 0 };
        // Named bb because b already holds the Lab b component.
        byte[] bb = new byte[] { 0 };
        ColorConverter2.xyzToRgb(x, y, z, r, g, bb);
        return Color2.fromRgb(r[0] & 0xFF, g[0] & 0xFF, bb[0] & 0xFF);
    }

    /**
     * Scaling by 65535 cancels the division inside readScaledValue, which leaves raw/10000*255.
     * Raw 5000 gives 127.5 and raw 10000 gives 255; the same level is used for all three channels.
     */
    private static Color2 parseGrayScale(byte[] dataBytes)
    {
        double gs = readScaledValue(dataBytes, 2, 65535.0) / 10000.0 * 255.0;
        return Color2.fromRgb(TypeHelper.castToInt(gs), TypeHelper.castToInt(gs), TypeHelper.castToInt(gs));
    }

    /**
     * Each 0–255 channel is multiplied by 65535/255 = 257, so 255 becomes 65535 and 128 becomes
     * 32896. castToUInt16 then converts the result for offsets 0, 2 and 4.
     */
    private static void writeRgb(byte[] data, Color2 surface)
    {
        double r = (surface.getR() & 0xFF) / 255.0 * 65535.0;
        double g = (surface.getG() & 0xFF) / 255.0 * 65535.0;
        double b = (surface.getB() & 0xFF) / 255.0 * 65535.0;
        ByteConverter2.writeShort(TypeHelper.castToUInt16(r), data, 0);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(g), data, 2);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(b), data, 4);
    }

    /**
     * rgbToHsv fills the three out-arrays. Each value is rounded to a whole unit by RoundToEven,
     * then mapped onto 0–65535 using the same 360 and 100 scales that parseHsb uses; for example,
     * hue 180 gives 180/360*65535 = 32767.5.
     */
    private static void writeHsb(byte[] data, Color2 surface)
    {
        double[] h = new double[] { 0.0 };
        double[] s = new double[] { 0.0 };
        double[] v = new double[] { 0.0 };
        ColorConverter2.rgbToHsv(surface.toArgb(), h, s, v);

        double hue = MathHelper.RoundToEven(h[0]);
        double sat = MathHelper.RoundToEven(s[0]);
        double val = MathHelper.RoundToEven(v[0]);

        hue = (hue / 360.0) * 65535.0;
        sat = (sat / 100.0) * 65535.0;
        val = (val / 100.0) * 65535.0;

        ByteConverter2.writeShort(TypeHelper.castToUInt16(hue), data, 0);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(sat), data, 2);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(val), data, 4);
    }

    /**
     * The formula treats the rgbToCmyk outputs as fractions from 0 to 1 and inverts them, so 0
     * becomes 65535 and 1 becomes 0. This mirrors the inversion in parseCmyk.
     */
    private static void writeCmyk(byte[] data, Color2 surface)
    {
        double[] c = new double[] { 0.0 };
        double[] m = new double[] { 0.0 };
        double[] y = new double[] { 0.0 };
        double[] k = new double[] { 0.0 };
        ColorConverter2.rgbToCmyk(surface.getR(), surface.getG(), surface.getB(), c, m, y, k);
        double c1 = c[0], m1 = m[0], y1 = y[0], k1 = k[0];
        c1 = (1.0 - c1) * 65535.0;
        m1 = (1.0 - m1) * 65535.0;
        y1 = (1.0 - y1) * 65535.0;
        k1 = (1.0 - k1) * 65535.0;
        ByteConverter2.writeShort(TypeHelper.castToUInt16(c1), data, 0);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(m1), data, 2);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(y1), data, 4);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(k1), data, 6);
    }

    /**
     * RGB goes to XYZ and then to Lab. Each component is rounded by RoundToEven and then
     * multiplied by 100, so L = 53.2 becomes 53 and is stored as 5300 hundredths, the unit that
     * parseLab divides out.
     */
    private static void writeLab(byte[] data, Color2 surface)
    {
        double[] x = new double[] { 0.0 };
        double[] y = new double[] { 0.0 };
        double[] z = new double[] { 0.0 };
        ColorConverter2.rgbToXyz(surface.getR() & 0xFF, surface.getG() & 0xFF, surface.getB() & 0xFF, x, y, z);
        double[] l = new double[] { 0.0 };
        double[] a = new double[] { 0.0 };
        double[] b = new double[] { 0.0 };
        ColorConverter2.xyzToLab(x[0], y[0], z[0], l, a, b);
        double l1 = l[0], a1 = a[0], b1 = b[0];
        l1 = MathHelper.RoundToEven(l1) * 100.0;
        a1 = MathHelper.RoundToEven(a1) * 100.0;
        b1 = MathHelper.RoundToEven(b1) * 100.0;
        ByteConverter2.writeShort(TypeHelper.castToUInt16(l1), data, 0);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(a1), data, 2);
        ByteConverter2.writeShort(TypeHelper.castToUInt16(b1), data, 4);
    }

    /**
     * Luminance uses the weights 0.2126, 0.7152 and 0.0722 and is mapped from 0–255 onto 0–10000.
     * White gives 10000 and pure green (0,255,0) gives 7152.
     */
    private static void writeGrayScale(byte[] data, Color2 surface)
    {
        double gs = ((surface.getR() & 0xFF) * 0.2126 + (surface.getG() & 0xFF) * 0.7152 +
                (surface.getB() & 0xFF) * 0.0722) / 255.0 * 10000.0;
        ByteConverter2.writeShort(TypeHelper.castToUInt16(gs), data, 0);
    }

    /**
     * Maps an unsigned 16-bit value onto 0–scale and rounds it to two decimals; with scale 100,
     * raw 13107 gives exactly 20.0.
     */
    private static double readScaledValue(byte[] dataBytes, int offset, double scale)
    {
        return MathHelper.Round((ByteConverter2.readUnsignedShort(dataBytes, offset) & 0xFFFF) / 65535.0 * scale, 2);
    }
}
