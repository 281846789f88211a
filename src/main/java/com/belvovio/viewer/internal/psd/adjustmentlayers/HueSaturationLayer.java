/*
 * Applies a Hue/Saturation adjustment in place to a buffer of packed ARGB pixels, taking its
 * settings from a Hue2Resource that construction requires. Without colorize, rebuildColor shifts
 * each pixel by the master settings and applyColorLayers then adds the corrections of every range
 * whose outer span holds the original pixel's hue. With colorize, adjustColor gives each pixel the
 * one target hue and blends its saturation toward the target before a final rebuildColor pass.
 * One-element arrays act as output holders for ColorConverter2, and alpha is carried through.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.general.ImageProcessingException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.AngleRangeSettings;
import com.belvovio.viewer.internal.psd.resources.Hue2Resource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.LayerHeader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.TypeHelper;

/**
 * The layer that changes Hue and Saturation and also can be colorized
 */
public class HueSaturationLayer extends AdjustmentLayer {
    private Hue2Resource hueResource;

    HueSaturationLayer(LayerHeader layerHeader, ImageResource[] imageResources) {
        super(layerHeader, null, imageResources);

        // Resources are loaded before the lookup; findResource disposes the layer and throws when
        // no Hue2Resource is present.
        loadResources(imageResources);
        findResource(imageResources);
    }

    public static HueSaturationLayer create(LayerHeader layerHeader, ImageResource[] imageResources) {
        return new HueSaturationLayer(layerHeader, imageResources);
    }

    /**
     * @return Specifies the hue adjustment.
     */
    public final short getHue() {
        // The hue setting is the resource's range start; saturation, lightness and colorize
        // likewise come from rangeEnd, fadeStart and enabled.
        return hueResource.getRangeStart();
    }

    /**
     * @return Specifies the saturation adjustment.
     */
    public final short getSaturation() {
        return hueResource.getRangeEnd();
    }

    /**
     * @return Specifies the lightness adjustment.
     */
    public final short getLightness() {
        return hueResource.getFadeStart();
    }

    /**
     * @return Specifies the colorize switch.
     */
    public final boolean isColorize() {
        return hueResource.isEnabled();
    }

    @MarkerAnnotation
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 prevSize, Point2 curSize) {
        // Records the previous and current sizes as the layer's edges, then passes a rectangle at
        // the origin with the bounds' size, and the pixels, to saveArgb32Pixels before the pixels
        // are changed.
        setRight(curSize.getX());
        setLeft(prevSize.getX());
        setTop(prevSize.getY());
        setBottom(curSize.getY());

        saveArgb32Pixels(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);

        if (!isColorize()) {
            // just color correction
            for (int i = 0; i < pixels.length; i++) {
                // The untouched pixels[i] goes in as the second argument, so the range lookup uses
                // the hue before the master shift.
                pixels[i] = applyColorLayers(
                    rebuildColor(pixels[i], getHue(), getSaturation(), getLightness()),
                    pixels[i]);
            }
        } else {
            // logic for Colorize checkbox (converts every pixel to the same Hue)
            // a negative Hue is shifted by 360 into the positive range
            int hue = getHue();
            // Example: a hue setting of -30 becomes 330 before it reaches adjustColor.
            if (getHue() < 0) {
                hue = getHue() + 360;
            }

            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = adjustColor(pixels[i], hue, getSaturation(), getLightness());
            }
        }

        return new Pair<>(pixels, bounds);
    }

    /**
     * Separates argb to hsl values.
     *
     * @param argb       Argb source.
     * @param hue        Hue value.
     * @param saturation Saturation value.
     * @param lightness  Lightness value.
     */
    private static void decomposeArgb(int argb, double[] hue, double[] saturation, double[] lightness) {
        // Alpha is dropped; only the red, green and blue bytes reach rgbToHsl.
        ColorConverter2.rgbToHsl(
            (byte) ((argb >> 16) & 0xFF),
            (byte) ((argb >> 8) & 0xFF),
            (byte) (argb & 0xFF),
            hue,
            saturation,
            lightness);
    }

    /**
     * Moves a channel by amount percent of its distance to max for a positive amount, or to min
     * otherwise, clamped to [min, max]. Example: channel 100, max 200, min 50 and amount 50 give
     * step 0.5, delta 100 and 150; amount -50 gives delta 50 and 100 - 25 = 75.
     */
    private static byte adjustChannel(byte channel, double amount, byte max, byte min) {
        double step = amount / 100.0;
        byte delta = step > 0 ? (byte) (max - channel) : (byte) (channel - min);
        return DoubleBytes.toByte(MathUtils.max(min & 0xFF, (MathUtils.min(max & 0xFF, (channel & 0xFF) + (delta & 0xFF) * step))));
    }

    /**
     * Moves lightness toward 100 for a positive amount and toward 0 otherwise, by amount percent
     * of that distance. Example: lightness 40 and amount 50 give 40 + 60 * 0.5 = 70; amount -50
     * gives 40 - 40 * 0.5 = 20.
     */
    private static byte computeLightness(double lightness, double amount) {
        double delta = amount > 0 ? 100 - lightness : lightness;
        return DoubleBytes.toByte(MathUtils.min(100, MathUtils.max(0, lightness + delta * (amount / 100.0))));
    }

    /**
     * A zero value or zero amount leaves the value unchanged. Example: value 40 and amount 50 give
     * 40 + 40 / 51 * 50, about 79.2; amount -100 gives 40 - 4000, clamped to 0.
     */
    private static double adjustValue(double value, double amount) {
        return MathUtils.min(100.0, MathUtils.max(0.0, value + value / (101 - MathUtils.abs(amount)) * amount));
    }

    /// <summary>
    /// Applies the corrections of the color ranges that contain the hue of the source color.
    /// </summary>
    /// <param name="argbColor">Color in ARGB to be corrected</param>
    /// <param name="color">Source color in ARGB whose hue selects the ranges</param>
    /// <returns>Changed color in ARGB according to the ranges</returns>
    @SuppressWarnings("UnusedAssignment")
    private int applyColorLayers(int argbColor, int color) {
        int resHex = argbColor;
        double h = 0, s = 0, l = 0;
        double[] hRef = new double[]{h};
        double[] sRef = new double[]{s};
        double[] lRef = new double[]{l};
        decomposeArgb(color, hRef, sRef, lRef);
        h = hRef[0];
        s = sRef[0];
        l = lRef[0];

        // Ranges are applied in order, and each one acts on the previous one's output, while the
        // hue that selects them stays the source color's hue.
        for (int rangeIndex = 0; rangeIndex < hueResource.getRanges().length; rangeIndex++) {
            AngleRangeSettings range = hueResource.getRanges()[rangeIndex];

            // A range whose three corrections are all zero is skipped, as is any range whose outer
            // span lacks the hue.
            if ((range.getValue0() == 0 && range.getValue1() == 0 && range.getValue2() == 0) ||
                !range.containsOuter(h)) {
                continue;
            }

            // The fraction, clamped to 0..1, weights the corrections in the falloff zone between
            // the outer and inner spans; inside the inner span the full values apply.
            double ff = MathUtils.max(0.0, MathUtils.min(1.0, range.getFraction(h)));

            if (range.containsInner(h)) {
                resHex = adjustHueChannels(resHex, range.getValue0(), range.getValue1(), range.getValue2());
            } else {
                resHex = adjustHueChannels(resHex, range.getValue0() * ff, range.getValue1() * ff, range.getValue2() * ff);
            }
        }

        return resHex;
    }

    private int adjustColor(int color, double h, double s, double l) {
        byte a = (byte) ((color >> 24) & 0xFF);
        // A fully transparent pixel becomes 0 whatever its color channels hold.
        if ((a & 0xFF) == 0) {
            return 0;
        }

        double pixel_h = 0, pixel_s = 0, pixel_l = 0;
        double[] pixel_hRef = new double[]{pixel_h};
        double[] pixel_sRef = new double[]{pixel_s};
        double[] pixel_lRef = new double[]{pixel_l};
        decomposeArgb(color, pixel_hRef, pixel_sRef, pixel_lRef);
        pixel_h = pixel_hRef[0];
        pixel_s = pixel_sRef[0];
        pixel_l = pixel_lRef[0];

        int r = 0, g = 0, b = 0;
        byte aa, rr, gg, bb;
        // nearly grey pixels take the target saturation directly
        if (pixel_s < 3) {
            byte[] rgbR = new byte[]{(byte) r};
            byte[] rgbG = new byte[]{(byte) g};
            byte[] rgbB = new byte[]{(byte) b};
            // The pixel keeps its own lightness; the l setting is applied later by rebuildColor.
            ColorConverter2.hslToRgb(h, s, pixel_l, rgbR, rgbG, rgbB);
            rr = rgbR[0];
            gg = rgbG[0];
            bb = rgbB[0];
        } else {
            // The saturation used is the average of the pixel's and the target's, but an average
            // above the target is replaced by the target plus or minus a tenth of the average.
            // Example: pixel 60 and target 25 average 42.5, so 25 + 4.25 = 29.25 is used; pixel 10
            // and target 25 average 17.5, which stays.
            boolean saturate = pixel_s > s;
            double tempS = (pixel_s + s) / 2;
            if (tempS > s) {
                tempS = saturate ? s + tempS / 10 : s - tempS / 10;
            }

            byte[] rgbR = new byte[]{(byte) r};
            byte[] rgbG = new byte[]{(byte) g};
            byte[] rgbB = new byte[]{(byte) b};
            ColorConverter2.hslToRgb(h, tempS, pixel_l, rgbR, rgbG, rgbB);
            rr = rgbR[0];
            gg = rgbG[0];
            bb = rgbB[0];
        }

        aa = a;
        int rgb = ColorConverter2.packArgb(rr, gg, bb, aa);

        // The final pass has no hue shift. Targets up to 50 pass unchanged, and higher ones are
        // remapped, so 75 becomes (75 - 50) * 2 = 50.
        if (s <= 50) {
            rgb = rebuildColor(rgb, 0, s, l);
        } else {
            rgb = rebuildColor(rgb, 0, (s - 50) * 2, l);
        }
        return rgb;
    }

    /// <summary>
    /// Shifts the hue and adjusts saturation and lightness of a color.
    /// </summary>
    /// <param name="argb">Incoming color in ARGB</param>
    /// <param name="hCorrection">Hue correction value</param>
    /// <param name="sCorrection">Saturation correction value</param>
    /// <param name="lCorrection">Lightness correction value</param>
    /// <returns>Rebuilt corrected color in ARGB.</returns>
    @SuppressWarnings("UnusedAssignment")
    private int rebuildColor(int argb, double hCorrection, double sCorrection, double lCorrection) {
        double h = 0, s = 0, l = 0;
        double[] hRef = new double[]{h};
        double[] sRef = new double[]{s};
        double[] lRef = new double[]{l};
        decomposeArgb(argb, hRef, sRef, lRef);
        h = hRef[0];
        s = sRef[0];
        l = lRef[0];

        // Java's % keeps the sign of the dividend, so a negative result is wrapped below: hue 30
        // with correction -90 gives -60, then 300.
        double corrected_h = (h + hCorrection) % 360.0;
        double corrected_s = adjustValue(s, sCorrection);
        byte corrected_l = computeLightness(l, lCorrection);

        if (corrected_h < 0) {
            corrected_h = 360 + corrected_h;
        }

        int r = 0, g = 0, b = 0;
        byte[] rgbR = new byte[]{(byte) r};
        byte[] rgbG = new byte[]{(byte) g};
        byte[] rgbB = new byte[]{(byte) b};
        ColorConverter2.hslToRgb(corrected_h, corrected_s, (int) (corrected_l & 0xFF), rgbR, rgbG, rgbB);

        return ColorConverter2.packArgb(rgbR[0], rgbG[0], rgbB[0], ((byte) ((argb >> 24) & 0xFF)));
    }

    /// <summary>
    /// Applies the correction of one color range: lightness on the RGB channels, then hue and saturation.
    /// </summary>
    /// <param name="argb">Incoming color in ARGB</param>
    /// <param name="h">Hue correction value</param>
    /// <param name="s">Saturation correction value</param>
    /// <param name="l">Lightness correction value</param>
    /// <returns>Rebuilt corrected color in ARGB.</returns>
    @SuppressWarnings("UnusedAssignment")
    private int adjustHueChannels(int argb, double h, double s, double l) {
        byte r = 0, g = 0, b = 0, a = 0;
        byte[] rRef = new byte[]{r};
        byte[] gRef = new byte[]{g};
        byte[] bRef = new byte[]{b};
        byte[] aRef = new byte[]{a};
        ColorConverter2.unpackArgb(argb, rRef, gRef, bRef, aRef);
        r = rRef[0];
        g = gRef[0];
        b = bRef[0];
        a = aRef[0];

        // max and min bound adjustChannel, so a positive l pulls each channel toward the largest
        // channel and a negative l toward the smallest.
        byte max = MathUtils.max(b, MathUtils.max(r, g));
        byte min = MathUtils.min(b, MathUtils.min(r, g));

        byte saturated_r = adjustChannel(r, l, max, min);
        byte saturated_g = adjustChannel(g, l, max, min);
        byte saturated_b = adjustChannel(b, l, max, min);

        double live_h = 0, live_s = 0, live_l = 0;
        double[] live_hRef = new double[]{live_h};
        double[] live_sRef = new double[]{live_s};
        double[] live_lRef = new double[]{live_l};
        ColorConverter2.rgbToHsl((byte) saturated_r, (byte) saturated_g, (byte) saturated_b,
            live_hRef, live_sRef, live_lRef);
        live_h = live_hRef[0];
        live_s = live_sRef[0];
        live_l = live_lRef[0];

        // Lightness was already applied on the RGB channels, so only the hue shift, wrapped as in
        // rebuildColor, and the adjustValue saturation are applied here.
        double corrected_h = (live_h + h) % 360;
        double corrected_s = adjustValue(live_s, s);
        double corrected_l = live_l;

        corrected_h = corrected_h < 0 ? 360 + corrected_h : corrected_h;
        // The holders get the adjusted bytes before hslToRgb writes its output into them; alpha is
        // repacked unchanged.
        rRef[0] = saturated_r;
        gRef[0] = saturated_g;
        bRef[0] = saturated_b;
        ColorConverter2.hslToRgb(corrected_h,
            corrected_s,
            corrected_l,
            rRef, gRef, bRef);

        return ColorConverter2.packArgb(rRef[0], gRef[0], bRef[0], a);
    }

    @SuppressWarnings("ConstantConditions")
    private void findResource(ImageResource[] resources) {
        // Every resource is scanned, and the last Hue2Resource found is kept.
        for (ImageResource resource : resources) {
            if (TypeHelper.isInstanceOf(resource, Hue2Resource.class)) {
                hueResource = (Hue2Resource) resource;
            }
        }

        // Disposes the partly built layer before throwing.
        if (hueResource == null) {
            dispose();
            throw new ImageProcessingException("Can not create HueSaturation Adjustment Layer without Hue2Resource");
        }
    }
}
