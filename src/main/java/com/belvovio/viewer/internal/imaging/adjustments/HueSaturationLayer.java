/*
 * Applies a hue/saturation/lightness adjustment to ARGB pixels. Its settings live in a
 * HueSaturationResource picked from the PSD blocks at construction, and construction fails without
 * one. The public accessors range-check values and forward them to that resource. transformRegion
 * reads the master hue, saturation and lightness once per call. In normal mode it shifts each
 * pixel in HSL space and then applies the per-hue-range adjustments, chosen by the pixel's
 * original hue. In colorize mode it replaces each pixel's hue with the master hue before shifting
 * saturation and lightness, and every path carries the input alpha through unchanged.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.HueRange;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.HueSaturationResource;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.core.engine.imaging.internal.psd.IPsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Hue / Saturation Adjustment Layer
 */
public class HueSaturationLayer extends PixelConverter {
    private HueSaturationResource resource;

    /**
     * Resources are registered before resolveResource runs. resolveResource throws when the list
     * has no HueSaturationResource, so any constructed instance has a non-null resource.
     */
    HueSaturationLayer(IPsdHeader header, PsdBlock[] list) {
        super(header, null, list);
        setResources(list);
        resolveResource(list);
    }


    public static HueSaturationLayer create(IPsdHeader header, PsdBlock[] list) {
        return new HueSaturationLayer(header, list);
    }

    /**
     * Gets the hue adjustment value. Range: -180...+180
     *
     * @return The hue adjustment value. Range: -180...+180
     */
    public final short getHue() {
        return this.resource.getHue();
    }

    /**
     * Sets the hue adjustment value. Range: -180...+180
     *
     * @param value The value.
     */
    public final void setHue(short value) {
        // The bounds are inclusive: -180 and 180 are accepted, while 181 throws before the
        // resource is touched.
        if (value >= -180 && value <= 180) {
            this.resource.setHue(value);
        } else {
            throw new ArgumentOutOfRangeException("Hue must be in range from -180 to +180");
        }
    }

    /**
     * Gets the saturation adjustment value. Range: -100...+100
     *
     * @return The saturation adjustment value. Range: -100...+100
     */
    public final short getSaturation() {
        return this.resource.getSaturation();
    }

    /**
     * Sets the saturation adjustment value. Range: -100...+100
     *
     * @param value The value.
     */
    public final void setSaturation(short value) {
        if (value >= -100 && value <= 100) {
            this.resource.setSaturation(value);
        } else {
            throw new ArgumentOutOfRangeException("Saturation must be in range from -100 to +100");
        }
    }

    /**
     * Gets the lightness adjustment value. Range: -100...+100
     *
     * @return The lightness adjustment value. Range: -100...+100
     */
    public final short getLightness() {
        return this.resource.getLightness();
    }

    /**
     * Sets the lightness adjustment value. Range: -100...+100
     *
     * @param value The value.
     */
    public final void setLightness(short value) {
        if (value >= -100 && value <= 100) {
            this.resource.setLightness(value);
        } else {
            throw new ArgumentOutOfRangeException("Lightness must be in range from -100 to +100");
        }
    }

    /**
     * Gets a value indicating whether colorize mode is enabled.
     *
     * @return A value indicating whether colorize mode is enabled.
     */
    public final boolean isColorize() {
        return this.resource.isColorize();
    }

    /**
     * Sets a value indicating whether colorize mode is enabled.
     *
     * @param value The value.
     */
    public final void setColorize(boolean value) {
        this.resource.setColorize(value);
    }

    /**
     * Gets a channel at specified index.
     *
     * @param index The index
     * @return the <see cref="HueRange"/>.
     */
    public final HueRange getChannel(int index) {
        // There is no bounds check here, so an index outside the resource's range array fails with
        // the array's own out-of-bounds exception.
        return this.resource.getRanges()[index];
    }

    /**
     * Transforms the region
     *
     * @param area The area
     * @param argbPixels The pixel data
     * @param initialPoint The initial point
     * @param finalPoint The final point
     * @return The result of Hue Saturation Layer transformation
     */
    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 area, int[] argbPixels, Point2 initialPoint, Point2 finalPoint) {
        setEndX(finalPoint.getX());
        setStartX(initialPoint.getX());
        setStartY(initialPoint.getY());
        setEndY(finalPoint.getY());
        double sAdj, lAdj;
        short ia;
        // Stores the incoming pixels over a rectangle anchored at 0,0 with the area's size, before
        // argbPixels is rewritten in place below.
        saveArgb32Pixels(new Rectangle2(0, 0, area.getWidth(), area.getHeight()), argbPixels);
        sAdj = getSaturation();
        lAdj = getLightness();
        ia = getHue();
        if (!isColorize()) {
            for (int i = 0; i < argbPixels.length; i++) {
                // shift hue, saturation and lightness, then apply the hue range adjustments
                int c = HueSaturationLayer.shiftHue(argbPixels[i], ia, sAdj, lAdj);
                // The ranges are selected by the hue of the unmodified pixel argbPixels[i] but
                // applied to the already shifted color c, so the master hue shift does not move a
                // pixel into a different range.
                argbPixels[i] = applyColorStops(c, argbPixels[i]);
            }
        } else {
            // in colorize mode the saturation is re-centered around 50
            sAdj = (sAdj - 50) * 2;
            // After re-centering, a saturation of 75 arrives as 50, 50 arrives as 0 and 0 arrives
            // as -100.
            for (int i = 0; i < argbPixels.length; i++) {
                // The master hue is offset by 360, so a hue of -30 is passed as 330; colorize uses
                // it as the new hue of every pixel.
                argbPixels[i] = HueSaturationLayer.colorize(argbPixels[i], (ia + 360.0), sAdj, lAdj);
            }
        }
        return new ImageResult<int[], Rectangle2>(argbPixels, area);
    }

    /**
     * Only the low 24 bits are read and alpha is ignored. Results come back in the first element
     * of each one-element array, filled by rgbToHsl.
     */
    private static void rgbToHsb(int argb, double[] h360, double[] s100, double[] b100) {
        ColorConverter2.rgbToHsl((byte) (argb >> 16 & 255), (byte) (argb >> 8 & 255), (byte) (argb & 255), h360, s100, b100);
    }

    /**
     * Moves channel c by adj percent of its distance toward max when adj is positive, or toward
     * min when adj is negative, then clamps the result to [min, max]. Example: c 100, max 200, min
     * 50 and adj 50 gives 100 + 0.5 * 100 = 150; adj -50 gives 100 - 0.5 * 50 = 75.
     */
    private static byte adjustValue(byte c, double adj, byte max, byte min) {
        adj = adj / 100;
        byte d = (adj > 0) ? (byte) ((max & 255) - (c & 255)) : (byte) ((c & 255) - (min & 255));
        double value = (c & 255) + adj * (d & 255);
        return TypeHelper.toByte(MathHelper.Max(min & 255, MathHelper.Min(max & 255, value)));
    }

    /**
     * Moves lightness by adj percent of the gap toward 100 for positive adj, or toward 0 for
     * negative adj. Example: b100 40 with adj 50 gives 40 + 60 * 0.5 = 70; adj -50 gives 40 - 40 *
     * 0.5 = 20. The clamped result is narrowed to a byte, which callers read back with & 255.
     */
    private static byte adjustLightnessValue(double b100, double adj) {
        double d = adj > 0 ? (100 - b100) : b100;
        double value = b100 + d * (adj / 100);
        return TypeHelper.toByte(MathHelper.Min(100, MathHelper.Max(0, value)));
    }

    /**
     * Scales the channel by 1 + adj / (101 - |adj|), then clamps it to [0, 100]. Example: channel
     * 50 with adj 50 gives 50 + 50 / 51 * 50, about 99.0; adj -50 gives about 1.0, and adj 0
     * leaves 50. At adj 100 or -100 the divisor is 1, so any nonzero channel goes to 100 or 0.
     */
    private static double computeChannel(double channel, double adj) {
        return MathHelper.Min(100, MathHelper.Max(0, channel + (channel / (101 - MathHelper.Abs(adj))) * adj));
    }

    /**
     * c is the color being adjusted, and c2 is the original pixel whose hue selects the ranges.
     * Each matching range is applied on top of the result of the previous one, so overlapping
     * ranges compound.
     */
    private int applyColorStops(int c, int c2) {
        final int[] targetColor = {c};
        double ch0;
        {
            // get the hue of the source color
            final double[] h360 = {0};
            final double[] s100 = {0};
            final double[] b100 = {0};

            rgbToHsb(c2, h360, s100, b100);
            ch0 = h360[0];
        }
        HueRange[] hueRanges = resource.getRanges();
        for (int ri = 0; ri < hueRanges.length; ri++) {
            HueRange range = hueRanges[ri];
            // Ranges whose three adjustments are all zero count as unused and are skipped before
            // the hue test.
            if (range.getFirstParam() == 0 && range.getSecondParam() == 0 && range.getThirdParam() == 0) {
                continue;
            }
            if (!range.isInRange(ch0)) {
                continue;
            }


            double rp;
            rp = range.getRelativePosition(ch0);
            // The relative position is clamped to [0, 1], so in the falloff zone an adjustment
            // never exceeds its full value. For example, rp 0.25 with a hue shift of 40 applies a
            // shift of 10, while the inner range always gets the full 40.
            rp = MathHelper.Max(0, MathHelper.Min(1, rp));
            if (range.isInInnerRange(ch0)) {
                targetColor[0] = HueSaturationLayer.shiftHsbColor(targetColor[0],
                        range.getFirstParam(),
                        range.getSecondParam(),
                        range.getThirdParam());
            } else {
                targetColor[0] = HueSaturationLayer.shiftHsbColor(targetColor[0],
                        rp * range.getFirstParam(),
                        rp * range.getSecondParam(),
                        rp * range.getThirdParam());
            }
        }
        return targetColor[0];
    }

    /**
     * Keeps the pixel's HSL saturation and lightness but substitutes the given hue and repacks
     * with the original alpha. It then calls shiftHue with no hue change to apply sAdj and lAdj.
     */
    private static int colorize(int argb, double hue, double sAdj, double lAdj) {

        final double[] g = {0};
        final double[] b = {0};

        final double[] h = {0};
        final double[] s = {0};
        final double[] l = {0};

        rgbToHsb(argb, h, s, l);

        g[0] = s[0];
        b[0] = l[0];

        final byte rb[] = {0}, gb[] = {0}, bb[] = {0};
        ColorConverter2.hslToRgb(hue, g[0], b[0], rb, gb, bb);

        argb = ColorConverter2.packArgb(rb[0], gb[0], bb[0], (byte) (argb >> 24 & 255));
        return shiftHue(argb, 0, sAdj, lAdj);
    }

    /**
     * Shifts the hue and adjusts the saturation and lightness of a color.
     */
    private static int shiftHue(int argb, double hAdj, double sAdj, double lAdj) {
        final double[] r = {0};
        final double[] g = {0};
        final double[] b = {0};

        final double[] h = {0};
        final double[] s = {0};
        final double[] l = {0};

        rgbToHsb(argb, h, s, l);

        r[0] = h[0];
        g[0] = s[0];
        b[0] = l[0];

        double h0;
        double s0;

        byte b0;
        h0 = r[0];
        s0 = g[0];

        // Java's % keeps the sign of the dividend, so a negative sum stays negative and is wrapped
        // just below. Example: hue 10 with hAdj -30 gives -20, which becomes 340.
        h0 = (h0 + hAdj) % 360d;
        s0 = computeChannel(s0, sAdj);
        b0 = adjustLightnessValue(b[0], lAdj);
        if (h0 < 0) {
            h0 = 360 + h0;
        }

        final byte rb[] = {0}, gb[] = {0}, bb[] = {0};
        ColorConverter2.hslToRgb(h0, s0, b0 & 255, rb, gb, bb);

        // Alpha is taken from the top byte of the input pixel, so it passes through unchanged.
        argb = ColorConverter2.packArgb(rb[0], gb[0], bb[0], (byte) (argb >> 24 & 255));
        return argb;
    }

    /**
     * Applies one hue range's settings. First lAdj spreads each RGB channel toward the pixel's own
     * largest or smallest channel. The result then goes through HSL, where adj shifts the hue with
     * wraparound and sAdj scales saturation; the lightness from that conversion is kept as is.
     */
    private static int shiftHsbColor(int c, double adj, double sAdj, double lAdj) {

        byte r0, g0, b0, ia;
        final byte[] r0b = {0};
        final byte[] g0b = {0};
        final byte[] b0b = {0};
        final byte[] iab = {0};
        ColorConverter2.splitArgb(c, r0b, g0b, b0b, iab);
        r0 = r0b[0];
        g0 = g0b[0];
        b0 = b0b[0];
        ia = iab[0];

        byte max = MathHelper.Max(b0, MathHelper.Max(r0, g0));
        byte min = MathHelper.Min(b0, MathHelper.Min(r0, g0));


        // All three channels use the max and min taken before any channel changed, so the order of
        // these three calls does not affect the result.
        r0 = HueSaturationLayer.adjustValue(r0, lAdj, max, min);
        g0 = HueSaturationLayer.adjustValue(g0, lAdj, max, min);
        b0 = HueSaturationLayer.adjustValue(b0, lAdj, max, min);

        double h0, s0, b1;
        {
            // convert to HSL
            final double[] r1 = {0};
            final double[] g1 = {0};
            final double[] b1a = {0};
            ColorConverter2.rgbToHsl(r0, g0, b0, r1, g1, b1a);
            h0 = r1[0];
            s0 = g1[0];
            b1 = b1a[0];
        }

        h0 = (h0 + adj) % 360d;
        s0 = computeChannel(s0, sAdj);

        if (h0 < 0) {
            h0 = 360 + h0;
        }


        {
            // convert to RGB
            r0b[0] = r0;
            g0b[0] = g0;
            b0b[0] = b0;

            ColorConverter2.hslToRgb(h0, s0, b1, r0b, g0b, b0b);
            r0 = r0b[0];
            g0 = g0b[0];
            b0 = b0b[0];
        }
        // The alpha byte split off at the start is packed back unchanged.
        return ColorConverter2.packArgb(r0, g0, b0, ia);
    }

    /**
     * Resolves the adjustment resource
     *
     * @param resources The resources
     */
    private void resolveResource(PsdBlock[] resources) {
        // Every block is checked, so if several HueSaturationResource blocks are present, the last
        // one is kept.
        for (PsdBlock resource : resources) {
            if (TypeHelper.isInstanceOf(resource, HueSaturationResource.class)) {
                this.resource = (HueSaturationResource) resource;
            }
        }
        // dispose runs before the exception because construction fails and no caller ever receives
        // this object.
        if (this.resource == null) {
            dispose();
            throw new InvalidOperationException2("Can not create HueSaturation Adjustment Layer without Hue2Resource");
        }
    }
}
