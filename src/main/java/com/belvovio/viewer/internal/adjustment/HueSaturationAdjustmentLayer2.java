/*
 * Applies a hue, saturation and lightness adjustment, taken from the layer's HueResource, to a
 * packed ARGB pixel array in place. In normal mode each pixel first gets the global hue shift and
 * the saturation and lightness curves. applyHue then adds the per-range adjustments of the
 * resource's colour samples, chosen by the hue of the unmodified pixel. In colorize mode each
 * pixel takes the resource hue as an absolute hue, and only the saturation and lightness curves
 * follow. All colour conversions go through ColorConverter2's HSL routines, using single-element
 * arrays as out parameters.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AngleRange;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.HueResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class HueSaturationAdjustmentLayer2 extends AdjustmentLayer {
    private HueResource hueResource;

    public HueSaturationAdjustmentLayer2(PsdHeader header, ContentHeader[] resources) {
        super(header,null, resources);
        this.setResources(resources);
        // The resource lookup must run after the superclass setup; it throws when no HueResource
        // is present, so every getter below can rely on hueResource being set.
        this.findHueResource(resources);
    }

    public final short getHue() {
        return this.hueResource.getHue();
    }

    public final short getSaturation() {
        return this.hueResource.getSaturation();
    }

    public final short getLightness() {
        return this.hueResource.getLightness();
    }

    public final boolean isColorize() {
        return this.hueResource.isColorize();
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        // The region edges come from the start and end points, while initRegion gets a rectangle
        // at the origin with the bounds' size; the pixel array is changed in place and returned
        // with the same bounds object.
        setRight(end.getX());
        setLeft(start.getX());
        setTop(start.getY());
        setBottom(end.getY());

        initRegion(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);

        short saturation = getSaturation();
        short lightness = getLightness();
        short hue = getHue();
        if (isColorize() == false) {
            for (int i = 0; i < pixels.length; i++) {
                int adjusted = adjustHsbValues(pixels[i], hue, saturation, lightness);
                // applyHue gets both the globally adjusted colour and the original pixel, because
                // range selection must use the hue the pixel had before any shift.
                pixels[i] = applyHue(adjusted, pixels[i]);
            }
        } else {
            // Maps the stored saturation onto a signed curve amount: 50 gives 0, 100 gives 100 and
            // 0 gives -100.
            int saturationFix = (saturation - 50) * 2;
            for (int i = 0; i < pixels.length; i++) {
                // Adding 360 turns a hue of -30 into 330 before it is used as the absolute hue for
                // the pixel.
                int adjusted = adjustHsbColor(pixels[i], hue + 360, saturationFix, lightness);
                pixels[i] = adjusted;
            }
        }

        return new Pair<int[], Rectangle2>(pixels, bounds);
    }

    private static void splitHsb(int color3, double[] hue, double[] saturation, double[] brightness) {
        // Passes the red, green and blue bytes of the packed colour to rgbToHsl; the alpha byte is
        // ignored here.
        ColorConverter2.rgbToHsl((byte) (color3 >> 16 & 255), (byte) (color3 >> 8 & 255), (byte) (color3 & 255), hue, saturation, brightness);
    }

    /**
     * Stretches one channel toward the pixel's brightest channel for a positive amount, or toward
     * its darkest for a negative one, then clamps between min and max. Example: value 100, max
     * 200, min 50, amount 50 gives weight 100 and 100 + 100 * 0.5 = 150; amount -50 gives weight
     * 50 and 100 - 25 = 75.
     */
    private static byte adjustChannel(byte rgbValue, double adjustment, byte max, byte min) {
        double delta = adjustment / 100D;
        byte weight = (adjustment) > 0D ? (byte) ((max & 0xff) - (rgbValue & 0xff)) : (byte) ((rgbValue & 0xff) - (min & 0xff));
        return TypeHelper.toByte(MathOps.max((min & 0xff), MathOps.min((max & 0xff), (rgbValue & 0xff) + (weight & 0xff) * delta)));
    }

    /**
     * Moves lightness toward 100 for a positive delta or toward 0 for a negative one, clamped to
     * 0..100. Example: lightness 40, delta 50 gives 40 + 60 * 0.5 = 70; delta -50 gives 40 - 40 *
     * 0.5 = 20.
     */
    private static byte lightnessCurve(double lightness, double delta) {
        double weight = delta > 0D ? 100D - lightness : lightness;
        return TypeHelper.toByte((MathOps.min(100D, MathOps.max(0D, lightness + (weight * (delta / 100D))))));
    }

    /**
     * Scales the first argument by delta / (101 - |delta|), then clamps to 0..100. Example: 40
     * with delta 50 gives 40 + 40 / 51 * 50 ≈ 79.2. With delta -100 the divisor is 1, so any
     * non-zero value drops to 0.
     */
    private static double saturationCurve(double hue, double delta) {
        return MathOps.min(100D, MathOps.max(0D, hue + ((hue / (101D - MathOps.abs(delta))) * delta)));
    }

    private int applyHue(int hslColor, int sourceColor) {
        double sourceHue;

        int hsl = hslColor;
        int rgb = sourceColor;
        double[] hueArray = {0D};
        double[] saturationArray = {0D};
        double[] brightnessArray = {0D};
        splitHsb(rgb, hueArray, saturationArray, brightnessArray);
        sourceHue = hueArray[0];

        // Ranges are applied one after another to the running result, so a hue covered by two
        // ranges receives both adjustments.
        AngleRange[] colorSamples = this.hueResource.getColorSamples();
        for (int i = 0; i < colorSamples.length; ++i) {
            AngleRange range = colorSamples[i];
            // A range whose three parameters are all zero would change nothing, so it is skipped.
            if (range.getParam1() == 0 && range.getParam2() == 0 && range.getParam3() == 0) {
                continue;
            }

            if (range.containsAngleAD(sourceHue) == false) {
                continue;
            }

            // The blend factor is clamped to 0..1, so a fraction outside that span cannot
            // overshoot the range's full parameters.
            double factor = MathOps.max(0D, MathOps.min(1D, range.fraction(sourceHue)));
            if (range.containsAngleBC(sourceHue)) {
                // Inside containsAngleBC the range's parameters apply in full; outside it but
                // inside containsAngleAD they are scaled by factor, so 0.5 halves each of hue,
                // saturation and lightness.
                hsl = adjustHslColor(hsl, range.getParam1(), range.getParam2(), range.getParam3());
            } else {
                hsl = adjustHslColor(hsl, range.getParam1() * factor,
                        range.getParam2() * factor, range.getParam3() * factor);
            }
        }

        return hsl;
    }

    /**
     * Replaces the pixel's hue with hueAdjustment while keeping its own saturation and lightness.
     * It then repacks the colour and runs it through adjustHsbValues with zero hue shift, so only
     * the two curves change it further.
     */
    private int adjustHsbColor(int hslColor, double hueAdjustment, double saturationAdjustment,
            double lightnessAdjustment) {
        int argb = hslColor;
        double saturation;
        double lightness;
        double[] hueArray = {0D};
        double[] saturationArray = {0D};
        double[] brightnessArray = {0D};
        splitHsb(argb, hueArray, saturationArray, brightnessArray);
        saturation = saturationArray[0];
        lightness = brightnessArray[0];
        int[] destColor = {0};
        byte[] destRed = {0};
        byte[] destGreen = {0};
        byte[] destBlue = {0};
        ColorConverter2.hslToRgb(hueAdjustment, saturation, lightness, destRed, destGreen, destBlue);
        destColor[0] = ColorConverter2.packRgb(destRed[0], destGreen[0], destBlue[0]);
        return adjustHsbValues(destColor[0], 0.0D, saturationAdjustment, lightnessAdjustment);
    }

    private int adjustHsbValues(int rgbValue, double hueAdjustment, double saturationAdjustment,
            double lightnessAdjustment) {
        double hue, saturation, brightness;
        double newHue;
        double newSaturation;
        byte newBrightness;
        int r, g, b;
        double[] hueArray = {0D};
        double[] saturationArray = {0D};
        double[] brightnessArray = {0D};
        splitHsb(rgbValue, hueArray, saturationArray, brightnessArray);
        hue = hueArray[0];
        saturation = saturationArray[0];
        brightness = brightnessArray[0];
        // Java's % keeps the sign, so 350 + 20 wraps to 10, but -30 stays -30 until the next line
        // turns it into 330.
        newHue = (hue + hueAdjustment) % 360D;
        newSaturation = saturationCurve(saturation, saturationAdjustment);
        newBrightness = lightnessCurve(brightness, lightnessAdjustment);

        newHue = newHue >= 0 ? newHue : 360D + newHue;
        byte[] destRed = {0};
        byte[] destGreen = {0};
        byte[] destBlue = {0};
        // newBrightness is a byte from lightnessCurve, so & 0xFF brings it back to the 0..100
        // range before conversion.
        ColorConverter2.hslToRgb(newHue, newSaturation, newBrightness & 0xFF, destRed, destGreen, destBlue);
        r = destRed[0];
        g = destGreen[0];
        b = destBlue[0];

        // The alpha byte of the input pixel is carried over unchanged.
        return ColorConverter2.packArgb((byte) r, (byte) g, (byte) b, (byte) (rgbValue >> 24 & 255));
    }

    /**
     * Lightness here stretches the channels against the pixel's own max and min instead of using a
     * lightness curve. The stretched colour's hue is then shifted and its saturation curved, and
     * its HSL lightness is kept as it is.
     */
    private int adjustHslColor(int rgbValue, double hueAdjustment, double saturationAdjustment,
            double lightnessAdjustment) {
        int r, g, b, a;
        byte max, min;
        byte chromaticChannelRed, chromaticChannelGreen, chromaticChannelBlue;
        double newHue, newSaturation;
        double baseHue, baseSaturation, baseLightness;
        double h, s, l;

        double[] hueOut = {0D};
        double[] saturationOut = {0D};
        double[] lightnessOut = {0D};
        byte[] argbArray = {0};
        byte[] argbArray1 = {0};
        byte[] argbArray2 = {0};
        byte[] argbArray3 = {0};
        byte[] destRed = {0};
        byte[] destGreen = {0};
        byte[] destBlue = {0};

        ColorConverter2.unpackArgb(rgbValue, argbArray, argbArray1, argbArray2, argbArray3);
        r = argbArray[0];
        g = argbArray1[0];
        b = argbArray2[0];
        a = argbArray3[0];

        // max and min are taken over the unpacked channels before any of them changes, so all
        // three channels stretch against the same bounds.
        max = MathOps.maxByte((byte) b, MathOps.maxByte((byte) r, (byte) g));
        min = MathOps.minByte((byte) b, MathOps.minByte((byte) r, (byte) g));

        chromaticChannelRed = adjustChannel((byte) r, lightnessAdjustment, max, min);
        chromaticChannelGreen = adjustChannel((byte) g, lightnessAdjustment, max, min);
        chromaticChannelBlue = adjustChannel((byte) b, lightnessAdjustment, max, min);
        ColorConverter2.rgbToHsl(chromaticChannelRed, chromaticChannelGreen, chromaticChannelBlue, hueOut, saturationOut,
                lightnessOut);
        baseHue = hueOut[0];
        baseSaturation = saturationOut[0];
        baseLightness = lightnessOut[0];
        newHue = (baseHue + hueAdjustment) % 360D;
        newSaturation = saturationCurve(baseSaturation, saturationAdjustment);

        newHue = newHue >= 0D ? newHue : 360D + newHue;
        h = newHue;
        s = newSaturation;
        // Lightness is left as measured after the stretch; lightnessAdjustment has already acted
        // through adjustChannel.
        l = baseLightness;
        destRed[0] = chromaticChannelRed;
        destGreen[0] = chromaticChannelGreen;
        destBlue[0] = chromaticChannelBlue;
        ColorConverter2.hslToRgb(h, s, l, destRed, destGreen, destBlue);
        r = destRed[0];
        g = destGreen[0];
        b = destBlue[0];

        return ColorConverter2.packArgb((byte) r, (byte) g, (byte) b, (byte) a);
    }

    private void findHueResource(ContentHeader[] resources) {
        // There is no break, so when several HueResource entries exist the last one wins.
        for (ContentHeader resource : resources) {
            if (TypeHelper.isInstance(resource, HueResource.class)) {
                this.hueResource = (HueResource) resource;
            }
        }
        if (this.hueResource == null) {
            // The partly built layer is disposed before the exception, because the caller never
            // receives the object.
            dispose();
            throw new ImagingException("Can not create HueSaturation Adjustment Layer without Hue2Resource");
        }
    }

    public static HueSaturationAdjustmentLayer2 create(PsdHeader header, ContentHeader[] resources) {
        return new HueSaturationAdjustmentLayer2(header, resources);
    }
}
