/*
 * Holds a PDF color as 1, 3 or 4 components in 0..1, read as gray, RGB or CMYK by array length,
 * plus a none flag and an alpha. toRgb, toGray and toCmyk pick their path from the component
 * count. toRgb feeds toDeviceColor and toAwtColor, which round to 0..255 channels through Color2.
 * Colors coming from Color2 or AWT pass through fromDeviceColor, which takes none and alpha from
 * the device flags. equals compares components with a tolerance and also accepts objects whose
 * text parses as a packed RGB integer.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.shapes.BaseElement;

import java.awt.Color;
import java.util.logging.Logger;

public final class PdfColor {

    private static final Logger logger = Diagnostics.createLogger(PdfColor.class.getName());
    /**
     * The component count selects the model (1 gray, 3 RGB, 4 CMYK); conversions return any other
     * length unchanged. It stays null after the no-arg constructor.
     */
    private double[] components;
    /**
     * When true, toRgb returns BLACK, which is itself none, so toDeviceColor and toAwtColor give
     * transparent; equals treats a different flag as unequal.
     */
    private boolean none = false;
    /**
     * Only the private constructor sets it, through fromDeviceColor, deepCopy and BLACK; the
     * public constructors and every conversion leave it at 1.0.
     */
    private double alpha = 1.0;

    public double getAlpha() {
        return alpha;
    }

    public double[] getComponents() {
        return this.components;
    }

    public PdfColor() {
    }

    /**
     * Stores the caller's array itself, so later writes to that array change this color; only
     * values above 1 are rejected, negatives pass.
     */
    public PdfColor(double[] components) {
        for (double component : components) {
            if (component > 1) {
                throw new IllegalStateException("Invalid input data: color element is out of range [0..1]");
            }
        }

        this.components = components;
    }

    private PdfColor(double[] components, boolean none, double alpha) {
        for (double component : components) {
            if (component > 1) {
                throw new IllegalStateException("Invalid input data: color element is out of range [0..1]");
            }
        }

        this.components = components;
        this.none = none;
        this.alpha = alpha;
    }

    /**
     * The copy gets its own components array, so writing to either array leaves the other alone;
     * none and alpha carry over.
     */
    public PdfColor deepCopy() {
        double[] copyComponents = new double[components.length];
        System.arraycopy(components, 0, copyComponents, 0, components.length);
        return new PdfColor(copyComponents, this.isNone(), this.alpha);
    }

    boolean isNone() {
        return this.none;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("#");
        // Each component becomes two hex digits of (int)(c * 255 + 0.5), e.g. RGB (1, 0, 0.5)
        // gives 255, 0, 128 and so "#FF0080"; gray gives one pair, CMYK four.
        for (double component : components) {
            builder.append(StringHelper.format("{0:X2}", new Object[]{Integer.valueOf((int) (component * 255 + .5))}));
        }

        return builder.toString();
    }

    public Color toAwtColor() {
        return toDeviceColor().toAwtColor();
    }

    /**
     * Maps to RGB before rounding, so gray and CMYK are converted first; each channel is (int)(255
     * * c + 0.5), e.g. 0.5 becomes 128.
     */
    Color2 toDeviceColor() {
        PdfColor color = this.toRgb();
        if (color.none)
            return Color2.TRANSPARENT.toColor();
        return Color2.ofRgb((int) (255 * color.getComponents()[0] + .5), (int) (255 * color.getComponents()[1] + .5), (int) (255 * color.getComponents()[2] + .5));
    }

    /**
     * Channels are masked with 0xff so byte-sized values read as 0..255 before scaling, e.g. 204
     * becomes 0.8; a special color is always none, and alpha is a flags value divided by 255.
     */
    static PdfColor fromDeviceColor(Color2 color) {
        return new PdfColor(new double[]{(color.getRed() & 0xff) / 255.0,
                (color.getGreen() & 0xff) / 255.0,
                (color.getBlue() & 0xff) / 255.0},
                color.isSpecial() || TypeHelper.getBit(Byte.valueOf(color.getFlags()), 6) == 0,
                TypeHelper.getBits(Byte.valueOf(color.getFlags()), 6) / 255.0);
    }

    public static PdfColor fromAwtColor(Color color) {
        return fromDeviceColor(Color2.fromAwt(color));
    }

    /**
     * Gray copies its value into all three channels, e.g. 0.4 gives (0.4, 0.4, 0.4); any other
     * non-CMYK length, RGB included, is wrapped in a new color sharing the array, with alpha 1.0.
     */
    PdfColor toRgb() {
        if (this.none)
            return BLACK;
        if (ArrayUtil.wrap(components).length() == 1)
            return PdfColor.fromRgb(components[0], components[0], components[0]);
        if (ArrayUtil.wrap(components).length() == 4) {
            // CMYK is approximated by weighting each corner of the CMYK cube with a fixed RGB value
            double c = components[0];
            double m = components[1];
            double y = components[2];
            double k = components[3];
            double invC = 1.0 - c;
            double invM = 1.0 - m;
            double invY = 1.0 - y;
            double invK = 1.0 - k;
            double red = 0;
            double green = 0;
            double blue = 0;
            // Each term is weighted by the product of c or 1-c, m or 1-m, y or 1-y and k or 1-k
            // for one corner, so the 16 weights add up to 1 and the result blends the corners; a
            // corner with no term adds black. No ink puts weight 1 on this first corner, giving
            // white.
            blue += invC * invM * invY * invK;
            green += invC * invM * invY * invK;
            red += invC * invM * invY * invK;
            blue += 0.1373 * ((invC) * (invM) * (invY) * k);
            green += 0.1216 * ((invC) * (invM) * (invY) * k);
            red += 0.1255 * ((invC) * (invM) * (invY) * k);
            blue += (invC) * (invM) * y * invK;
            green += 0.949 * ((invC) * (invM) * y * invK);
            blue += 0.1098 * ((invC) * (invM) * (y) * k);
            green += 0.102 * ((invC) * (invM) * (y) * k);
            blue += 0.9255 * ((invC) * (m) * (invY) * invK);
            red += 0.549 * ((invC) * (m) * (invY) * invK);
            blue += 0.1412 * ((invC) * (m) * (invY) * k);
            blue += 0.9294 * ((invC) * (m) * (y) * invK);
            green += 0.1098 * ((invC) * (m) * (y) * invK);
            red += 0.1412 * ((invC) * (m) * (y) * invK);
            blue += 0.1333 * ((invC) * (m) * (y) * k);
            green += 0.6784 * ((c) * (invM) * (invY) * invK);
            red += 0.9373 * ((c) * (invM) * (invY) * invK);
            green += 0.0588 * ((c) * (invM) * (invY) * k);
            red += 0.1412 * ((c) * (invM) * (invY) * k);
            green += 0.651 * ((c) * (invM) * (y) * invK);
            red += 0.3137 * ((c) * (invM) * (y) * invK);
            green += 0.0745 * ((c) * (invM) * (y) * k);
            blue += 0.1804 * ((c) * (m) * (invY) * invK);
            green += 0.1922 * ((c) * (m) * (invY) * invK);
            red += 0.5725 * ((c) * (m) * (invY) * invK);
            red += 0.0078 * ((c) * (m) * (invY) * k);
            blue += 0.2118 * ((c) * (m) * (y) * invK);
            green += 0.2119 * ((c) * (m) * (y) * invK);
            red += 0.2235 * ((c) * (m) * (y) * invK);
            blue = ((ByteStringConverter.clamp01(blue)));
            green = ((ByteStringConverter.clamp01(green)));
            red = ((ByteStringConverter.clamp01(red)));
            // The sums go in as blue, green, red, so the one named red becomes the third
            // component: pure cyan (1, 0, 0, 0) gives (0, 0.6784, 0.9373).
            return PdfColor.fromRgb(blue, green, red);
        }
        return new PdfColor(components);

    }

    /**
     * RGB values that are approximately equal keep the first value; others use weights 0.299,
     * 0.587 and 0.114, e.g. (1, 0, 0) gives 0.299. Gray and other lengths come back sharing the
     * same array.
     */
    PdfColor toGray() {
        if (ArrayUtil.wrap(components).length() == 3) {
            if (ByteStreamHelper.approxEquals(components[0], components[1]) && ByteStreamHelper.approxEquals(components[1], components[2])) {
                return new PdfColor(new double[]{components[0]});
            }
            double gray = 0.299 * components[0] + 0.587 * components[1] + 0.114 * components[2];
            return new PdfColor(new double[]{ByteStringConverter.clamp01(gray)});

        }
        if (ArrayUtil.wrap(components).length() == 4) {
            return toRgb().toGray();
        }
        return new PdfColor(components);

    }

    /**
     * Gray g becomes (0, 0, 0, 1 - g), so white maps to no ink; CMYK and other lengths come back
     * sharing the same array.
     */
    PdfColor toCmyk() {
        if (ArrayUtil.wrap(components).length() == 1) {
            return new PdfColor(new double[]{0.0, 0.0, 0.0, 1 - components[0]});
        }
        if (ArrayUtil.wrap(components).length() == 3) {
            double[] cmyk = new double[4];
            double c = 1 - components[0];
            double m = 1 - components[1];
            double y = 1 - components[2];
            c = ByteStringConverter.clamp01(c);
            m = ByteStringConverter.clamp01(m);
            y = ByteStringConverter.clamp01(y);
            // K is the smallest of C, M and Y and is taken out of each, e.g. RGB (0.2, 0.4, 0.6)
            // gives CMY (0.8, 0.6, 0.4), K 0.4 and CMYK (0.4, 0.2, 0, 0.4).
            double k = c;
            if (m < k)
                k = m;
            if (y < k)
                k = y;
            c = c - k;
            c = ByteStringConverter.clamp01(c);
            m = m - k;
            m = ByteStringConverter.clamp01(m);
            y = y - k;
            y = ByteStringConverter.clamp01(y);
            k = ByteStringConverter.clamp01(k);
            cmyk[0] = c;
            cmyk[1] = m;
            cmyk[2] = y;
            cmyk[3] = k;

            return new PdfColor(cmyk);
        }
        return new PdfColor(components);

    }

    /**
     * Passing through Color2 and fromDeviceColor means none and alpha come from the device flags
     * instead of the defaults fromRgb leaves.
     */
    public static PdfColor fromRgbInts(int r, int g, int b) {
        return fromDeviceColor(Color2.ofRgb(r, g, b).toColor());
    }

    public static PdfColor fromCmykInts(int c, int m, int y, int k) {
        return fromDeviceColor(Color2.ofCmyk(c, m, y, k).toColor());
    }

    public static PdfColor fromRgb(double r, double g, double b) {
        return new PdfColor(new double[]{r, g, b});
    }

    public static PdfColor fromGray(double c) {
        return new PdfColor(new double[]{c});
    }

    public static PdfColor fromCmyk(double c, double m, double y, double k) {
        return new PdfColor(new double[]{c, m, y, k});
    }

    /**
     * Created with none set, so toDeviceColor on it gives transparent; toRgb returns this shared
     * instance for every none color.
     */
    public static final PdfColor BLACK = new PdfColor(new double[]{0.0, 0.0, 0.0}, true, 1.0);

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Loops over the other color's length and reads this color at the same positions, so both
     * arrays must be equally long, as equals checks first; one mismatch makes the result false.
     */
    boolean componentsEqual(PdfColor other) {
        boolean res = true;

        for (int i = 0; i < other.getComponents().length; i++) {
            res &= ByteStreamHelper.approxEquals(other.getComponents()[i], getComponents()[i]);
        }

        return res;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        PdfColor otherColor;
        if (TypeHelper.isInstance(obj, PdfColor.class)) {
            otherColor = ((PdfColor) (obj));
        } else {
            // Otherwise compare with an RGB value parsed from the object's text
            int[] color = {0};
            boolean parsed = IntParser.tryParse((obj).toString(), color);
            int rgb = color[0];
            if (!parsed) {
                return false;
            }
            // The integer is read as 0xRRGGBB, e.g. 16711680 gives (255, 0, 0) and so (1, 0, 0);
            // the masks drop higher bits.
            otherColor = fromRgbInts(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);

        }

        // Different models never match, even for the same shade: gray 0.5 and RGB (0.5, 0.5, 0.5)
        // differ in length.
        if (none != otherColor.none || getComponents() == null || otherColor.getComponents().length != getComponents().length) {
            return false;
        }

        return componentsEqual(otherColor);
    }

    /**
     * The null checks after ObjectHelper.equals keep equals from running on a null color1 and make
     * a lone null give false.
     */
    public static boolean equal(PdfColor color1, PdfColor color2) {
        if (ObjectHelper.equals(color1, color2)) {
            return true;
        }

        if (color1 == null || color2 == null) {
            return false;
        }

        return color1.equals(color2);
    }

    public static boolean notEqual(PdfColor color1, PdfColor color2) {
        return !equal(color1, color2);
    }

    public BaseElement getColorSpace() {
        return colorSpace;
    }

    private BaseElement colorSpace;

    public static PdfColor predefinedA() {
        return fromDeviceColor(Color2.predefinedA().toColor());
    }

    /**
     * Unlike its siblings this one goes through java.awt.Color, so its values come from
     * Color2.fromAwt.
     */
    public static PdfColor predefinedB() {
        return fromAwtColor(Color2.predefinedB().toColor().toAwtColor());
    }

    public static PdfColor predefinedC() {
        return fromDeviceColor(Color2.predefinedC().toColor());
    }

    public static PdfColor predefinedD() {
        return fromDeviceColor(Color2.predefinedD().toColor());
    }

    public static PdfColor predefinedE() {
        return fromDeviceColor(Color2.predefinedE().toColor());
    }

    public static PdfColor predefinedF() {
        return fromDeviceColor(Color2.predefinedF().toColor());
    }

    public static PdfColor predefinedG() {
        return fromDeviceColor(Color2.predefinedG().toColor());
    }

    public static PdfColor predefinedH() {
        return fromDeviceColor(Color2.predefinedH().toColor());
    }
}
