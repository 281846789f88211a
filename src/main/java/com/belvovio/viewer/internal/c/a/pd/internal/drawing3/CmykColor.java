/*
 * Holds one CMYK color as four 8-bit components packed into a long, plus a flag that separates an
 * empty value from a real one. Values come from fromParams, which range-checks each component and
 * packs them; the getters and toValue read the packed bits back. Static helpers convert between
 * this form and 32-bit ARGB ints or Color2, either with plain integer arithmetic or through an
 * IccTransform built from a source and a destination profile stream. Copying goes through CloneTo
 * and Clone, and equality compares both the flag and the packed bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.io.InputStream;

@MarkerAttribute
public class CmykColor extends CloneableBase<CmykColor>
{
    /**
     * Shared empty instance; getEmpty hands out a fresh copy of it on each call rather than the
     * instance itself.
     */
    private static final CmykColor EMPTY_VALUE = new CmykColor();

    /**
     * Cyan sits in bits 24–31, magenta in 16–23, yellow in 8–15 and black in 0–7, so each shift is
     * the byte index times eight.
     */
    private static final int CYAN_SHIFT = 3 << 3;

    private static final int MAGENTA_SHIFT = 2 << 3;

    private static final int YELLOW_SHIFT = 1 << 3;

    private static final int BLACK_SHIFT = 0 << 3;

    public static CmykColor getEmpty()
    {
        return EMPTY_VALUE.Clone();
    }

    /**
     * False only for the default constructor's result, so fromParams(0, 0, 0, 0) is neither empty
     * nor equal to getEmpty().
     */
    private boolean hasValue;

    private long packed;

    public byte getC()
    {
        // The byte cast yields a signed value: a stored 200 reads as -56, which is why the
        // converters below mask each getter with 0xFF.
        return (byte) ((packed >> CYAN_SHIFT) & 0xFFL);
    }

    public byte getM()
    {
        return (byte) ((packed >> MAGENTA_SHIFT) & 0xFFL);
    }

    public byte getY()
    {
        return (byte) ((packed >> YELLOW_SHIFT) & 0xFFL);
    }

    public byte getK()
    {
        return (byte) ((packed >> BLACK_SHIFT) & 0xFFL);
    }

    public boolean isEmpty()
    {
        return !hasValue;
    }

    @Deprecated
    public static CmykColor fromParams(int cyan, int magenta, int yellow, int black)
    {
        // Each component must lie in 0..255, so after packing no component spills into its
        // neighbour's byte.
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        return new CmykColor(pack(cyan, magenta, yellow, black));
    }

    @SuppressWarnings("boxing")
    @Override
    public int hashCode()
    {
        // Hashes both fields that equals compares, so equal colors get equal hashes.
        return Int64Helper.hash(packed) ^ BooleanParser.hash(hasValue);
    }

    private static void checkComponent(int component, String componentName)
    {
        if (component < 0 || component > 255)
        {
            throw new ArgumentOutOfRangeException(componentName);
        }
    }

    private static long pack(int cyan, int magenta, int yellow, int black)
    {
        // For example, pack(0, 127, 191, 127) gives 0x007FBF7F.
        return (((long) cyan << CYAN_SHIFT)
            | ((long) magenta << MAGENTA_SHIFT)
            | ((long) yellow << YELLOW_SHIFT)
            | ((long) black << BLACK_SHIFT))
            & 0xFFFFFFFFL;
    }

    public CmykColor()
    {
        hasValue = false;
        packed = 0L;
    }

    private CmykColor(long packed)
    {
        this.packed = packed;
        hasValue = true;
    }

    @Deprecated
    public static CmykColor[] toCmyk(int[] argb)
    {
        // Produces one result per input element, using the same arithmetic as toCmyk(int).
        CmykColor[] values = new CmykColor[argb.length];

        for (int i = 0; i < argb.length; i++)
        {
            int r = argb[i] & 0xFF;
            int g = (argb[i] >> 8) & 0xFF;
            int b = (argb[i] >> 16) & 0xFF;
            int k = MathUtils.min(MathUtils.min(255 - r, 255 - g), 255 - b);
            if (k < 255)
            {
                values[i] = CmykColor.fromParams(
                    255 * (255 - b - k) / (255 - k),
                    255 * (255 - g - k) / (255 - k),
                    255 * (255 - r - k) / (255 - k),
                    k);
            }
            else
            {
                values[i] = CmykColor.fromParams(0, 0, 0, k);
            }
        }

        return values;
    }

    @Deprecated
    public static Color2[] toColor(CmykColor[] cmyk)
    {
        Color2[] values = new Color2[cmyk.length];

        for (int i = 0; i < cmyk.length; i++)
        {
            values[i] = Color2.fromArgb(
                ((255 - (cmyk[i].getC() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255,
                ((255 - (cmyk[i].getM() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255,
                ((255 - (cmyk[i].getY() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255);
        }

        return values;
    }

    @Deprecated
    public static int[] toArgb32(CmykColor[] cmyk)
    {
        int[] argb = new int[cmyk.length];

        for (int i = 0; i < cmyk.length; i++)
        {
            // Uses the same per-channel formula as toColor but packs the results directly: the
            // cyan-derived value goes to bits 16–23, magenta's to 8–15 and yellow's to 0–7, with
            // alpha fixed at 0xFF. The color (0, 127, 191, 127) gives 0xFF804020, the value the
            // toCmyk example started from.
            argb[i] = 0xFF000000 |
                (((255 - (cmyk[i].getC() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255) << 16 |
                (((255 - (cmyk[i].getM() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255) << 8 |
                ((255 - (cmyk[i].getY() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255;
        }

        return argb;
    }

    @Deprecated
    public static CmykColor toCmyk(int argb)
    {
        // The lowest byte feeds yellow and the byte at bits 16–23 feeds cyan, as the argument
        // order of fromParams below shows.
        int r = argb & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb >> 16) & 0xFF;
        // Black is 255 minus the largest of the three bytes. For 0xFF804020 the bytes are 32, 64
        // and 128, so k = min(223, 191, 127) = 127.
        int k = MathUtils.min(MathUtils.min(255 - r, 255 - g), 255 - b);
        // k reaches 255 only when all three bytes are 0; this branch avoids dividing by 255 - k,
        // which would then be zero.
        if (k < 255)
        {
            // Since k is at most 255 minus each byte, every numerator is non-negative and each
            // result stays in 0..255. In the example 255 - k = 128, so cyan = 0, magenta =
            // 255*64/128 = 127 and yellow = 255*96/128 = 191 after truncation, giving (0, 127,
            // 191, 127).
            return CmykColor.fromParams(
                255 * (255 - b - k) / (255 - k),
                255 * (255 - g - k) / (255 - k),
                255 * (255 - r - k) / (255 - k),
                k);
        }

        return CmykColor.fromParams(0, 0, 0, k);
    }

    @Deprecated
    public static Color2 toColor(CmykColor cmyk)
    {
        // Each channel is (255 - component) * (255 - K) / 255 with integer division; (0, 127, 191,
        // 127) gives 128, 64 and 32.
        return Color2.fromArgb(
            ((255 - (cmyk.getC() & 0xFF)) * (255 - (cmyk.getK() & 0xFF))) / 255,
            ((255 - (cmyk.getM() & 0xFF)) * (255 - (cmyk.getK() & 0xFF))) / 255,
            ((255 - (cmyk.getY() & 0xFF)) * (255 - (cmyk.getK() & 0xFF))) / 255);
    }

    @Deprecated
    public static Color2[] toColorIcc(CmykColor[] cmyk)
    {
        // Converts with the default CMYK and RGB profiles taken from SystemDefaults.
        return convertIcc(cmyk, SystemDefaults.getCmykProfile().getStream(), SystemDefaults.getRgbProfile().getStream());
    }

    @Deprecated
    public static Color2 toColorIcc(CmykColor cmyk)
    {
        return convertIcc(cmyk.Clone(), SystemDefaults.getCmykProfile().getStream(), SystemDefaults.getRgbProfile().getStream());
    }

    @Deprecated
    public static Color2[] toColorIcc(CmykColor[] cmyk, InputStream sourceProfile, InputStream destProfile)
    {
        return convertIcc(cmyk, Stream2.fromJava(sourceProfile), Stream2.fromJava(destProfile));
    }

    public static Color2[] convertIcc(CmykColor[] cmyk, Stream2 sourceProfile, Stream2 destProfile)
    {
        // One transform is built per call and reused for every element, along with the two scratch
        // arrays, which are overwritten on each pass. An empty input still builds the transform
        // and returns an empty array.
        IccTransform iccTransform = new IccTransform(sourceProfile, destProfile);
        double[] rgbArray = new double[3];
        double[] cmykArray = new double[4];
        Color2[] ret = new Color2[cmyk.length];
        for (int i = 0; i < cmyk.length; i++)
        {
            long value = cmyk[i].toValue();
            // Each byte is scaled to 0..1, so 255 becomes 1.0 and 127 about 0.498; the order cyan,
            // magenta, yellow, black follows the packing shifts.
            cmykArray[0] = (double) ((value >> 24) & 0xFF) / 0xFF;
            cmykArray[1] = (double) ((value >> 16) & 0xFF) / 0xFF;
            cmykArray[2] = (double) ((value >> 8) & 0xFF) / 0xFF;
            cmykArray[3] = (double) ((value) & 0xFF) / 0xFF;
            iccTransform.transformDouble(cmykArray, rgbArray);

            // The transform's 0..1 outputs are scaled back to 0..255 and rounded, and & 0xFF keeps
            // only the low byte of each rounded value.
            ret[i] = Color2.fromArgb(
                TypeHelper.round(rgbArray[0] * 255.0) & 0xFF,
                TypeHelper.round(rgbArray[1] * 255.0) & 0xFF,
                TypeHelper.round(rgbArray[2] * 255.0) & 0xFF);
        }

        return ret;
    }

    @Deprecated
    public static Color2 toColorIcc(CmykColor cmyk, InputStream sourceProfile, InputStream destProfile)
    {
        return convertIcc(cmyk, Stream2.fromJava(sourceProfile), Stream2.fromJava(destProfile));
    }

    public static Color2 convertIcc(CmykColor cmyk, Stream2 sourceProfile, Stream2 destProfile)
    {
        // Runs the same steps as the array version for a single color, building its own transform.
        IccTransform iccTransform = new IccTransform(sourceProfile, destProfile);
        double[] rgbArray = new double[3];
        double[] cmykArray = new double[4];
        long value = cmyk.toValue();
        cmykArray[0] = (double) ((value >> 24) & 0xFF) / 0xFF;
        cmykArray[1] = (double) ((value >> 16) & 0xFF) / 0xFF;
        cmykArray[2] = (double) ((value >> 8) & 0xFF) / 0xFF;
        cmykArray[3] = (double) ((value) & 0xFF) / 0xFF;
        iccTransform.transformDouble(cmykArray, rgbArray);

        return Color2.fromArgb(
            TypeHelper.round(rgbArray[0] * 255.0) & 0xFF,
            TypeHelper.round(rgbArray[1] * 255.0) & 0xFF,
            TypeHelper.round(rgbArray[2] * 255.0) & 0xFF);
    }

    /**
     * Returns the packed bits with black in the low byte; the ICC converters unpack them with the
     * same shifts.
     */
    public long toValue()
    {
        return packed;
    }

    @Override
    public void CloneTo(CmykColor target)
    {
        // Copies both fields, so a clone of an empty color stays empty.
        target.hasValue = hasValue;
        target.packed = packed;
    }

    @Override
    public CmykColor Clone()
    {
        CmykColor target = new CmykColor();
        CloneTo(target);
        return target;
    }

    @SuppressWarnings("boxing")
    private boolean valueEquals(CmykColor other)
    {
        // Colors whose hasValue differs never compare equal, even when both packed values are 0.
        if (other.hasValue != hasValue)
        {
            return false;
        }

        return other.packed == packed;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }

        if (!(object instanceof CmykColor))
        {
            return false;
        }

        return valueEquals((CmykColor) object);
    }

    /**
     * Delegates to a.equals, so a null a throws NullPointerException while a null b gives false.
     */
    public static boolean isEquals(CmykColor a, CmykColor b)
    {
        return a.equals(b);
    }
}
