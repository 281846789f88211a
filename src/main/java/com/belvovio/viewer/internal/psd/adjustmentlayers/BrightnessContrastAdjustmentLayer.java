/*
 * Brightness/contrast adjustment layer with two modes chosen by the resources it was built with. A
 * pair resource is mandatory. When the settings resource is absent or asks for legacy use, the
 * values go through the pair, and applyAdjustment calls the inherited adjustBrightness and
 * adjustContrast before reloading the pixels from the layer. Otherwise applyAdjustment itself
 * sends each channel through a brightness curve and then a contrast-driven blend.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.BrightnessContrastSettings;
import com.belvovio.viewer.internal.psd.resources.Int16PairResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.PsdHeader;

public class BrightnessContrastAdjustmentLayer extends AdjustmentLayer {
    /**
     * Optional; when it stays null the layer runs in legacy mode.
     */
    private BrightnessContrastSettings brightnessContrastResource;
    /**
     * Required; in legacy mode its first value holds brightness and its second holds contrast.
     */
    private Int16PairResource britResource;

    BrightnessContrastAdjustmentLayer(PsdHeader psdHeader, ImageResource[] imageResources)
    {
        super(psdHeader, null, imageResources);
        this.setResources(imageResources);
        this.resolveResources(imageResources);
    }
    public static BrightnessContrastAdjustmentLayer create(PsdHeader psdHeader, ImageResource[] imageResources)
    {
        return new BrightnessContrastAdjustmentLayer(psdHeader, imageResources);
    }

    /**
     * Reads from whichever resource isLegacyResource selects, so the pair is consulted only in
     * legacy mode.
     */
    @SuppressWarnings("boxing")
    public final int getBrightness()
    {
        if (this.isLegacyResource())
        {
            return this.britResource.getFirstValue();
        } else
        {
            return this.brightnessContrastResource.getBrightness();
        }
    }
    /**
     * In legacy mode the value is narrowed to a short by DoubleBytes.toShort before it is stored
     * in the pair.
     */
    @SuppressWarnings("boxing")
    public final void setBrightness(int value)
    {
        if (this.isLegacyResource())
        {
            this.britResource.setFirstValue(DoubleBytes.toShort(value));
        } else
        {
            this.brightnessContrastResource.setBrightness(value);
        }
    }

    @SuppressWarnings("boxing")
    public final int getContrast()
    {
        if (this.isLegacyResource())
        {
            return this.britResource.getSecondValue();
        } else
        {
            return this.brightnessContrastResource.getContrast();
        }
    }
    @SuppressWarnings("boxing")
    public final void setContrast(int value)
    {
        if (this.isLegacyResource())
        {
            this.britResource.setSecondValue(DoubleBytes.toShort(value));
        } else
        {
            this.brightnessContrastResource.setContrast(value);
        }
    }

    /**
     * True when the settings resource is missing or flags legacy handling; it steers every getter,
     * setter and applyAdjustment.
     */
    private boolean isLegacyResource()
    {
        return this.brightnessContrastResource == null || this.brightnessContrastResource.isUseLegacy();
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle, int[] pixels, Point2 topLeft, Point2 bottomRight)

    {
        this.setRight(bottomRight.getX());
        this.setLeft(topLeft.getX());
        this.setTop(topLeft.getY());
        this.setBottom(bottomRight.getY());

        // Set pixels and perform calculations
        this.saveArgb32Pixels(rectangle, pixels);

        // The settings path adjusts the array in place, while the legacy path returns a fresh load
        // of the rectangle from the layer after the inherited adjustments.
        if (!this.isLegacyResource())
        {
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = this.adjustPixel(pixels[i], this.getBrightness(), this.getContrast());
            }
        } else
        {
            this.adjustBrightness(this.getBrightness());
            this.adjustContrast(this.getContrast());

            pixels = this.loadArgb32Pixels(rectangle);
        }
        return new Pair<int[], Rectangle2>(pixels, rectangle);
    }

    /**
     * Blends channel value v with an S-shaped curve: hue maps v to about -1..1, the exponent's
     * multiplier grows from 3.74 at v = 128 to about 4.84 at the ends, and the ratio is clamped to
     * 0..1 and scaled to 255. satVal 0 gives v full weight and returns it unchanged; satVal 100
     * returns the curve alone, e.g. v = 128 gives 1.014 / 2.014 ≈ 0.5035 × 255 ≈ 128.
     */
    @SuppressWarnings("boxing")
    private static byte adjustChannel(byte colour, int satVal)
    {
        // Normalize hue to range
        double hue = ((colour & 0xff) - 128.0) / 128.0;
        // Accentuate the hue based on the saturation
        double accentuateFactor = -(3.74 + MathUtils.pow((128.0 - (colour & 0xff)) / 128.0, 2.0) * 1.1);

        // Determine saturation factor
        double sFactor = 2.45d;

        // Adjust saturation of colour
        double saturation = 1.014 / (1.014 + MathUtils.pow(sFactor, accentuateFactor * hue));

        double sat = (100.0 - satVal) / 100.0;
        return DoubleBytes.toByte(MathUtils.min(255.0, MathUtils.max(0.0,
                sat * (colour & 0xff) + (1.0 - sat) * (MathUtils.min(1.0, MathUtils.max(0.0, saturation)) * 255.0))));
    }

    @SuppressWarnings("boxing")
    private static byte applyBrightness(byte c, int amount)
    {
        double result;
        if (amount >= 0)
        {
            result = brightnessCurve(c, amount);
        } else
        {
            result = contrastCurve(c, amount);
        }
        return DoubleBytes.toByte(result);
    }

    /**
     * Mixes v with a target weighted by s = amount / 100: at or below 60 the target is v × 1.88,
     * above it a quadratic in x = (v − 128) / 128. For amount 50 and v = 60: 0.5 × 112.8 + 0.5 ×
     * 60 = 86.4. For amount 100 and v = 255 the target is about 256.2 and clamps to 255.
     */
    private static double brightnessCurve(byte c, int amount)
    {
        double s;

        if (((c & 0xff) <= 60))
        {
            s = amount / 100.0;
            return MathUtils.min(255.0, MathUtils.max(0.0, (s * ((c & 0xff) * 1.88) + (1.0 - s) *
                    (c & 0xff))));
        } else
        {
            double x = ((c & 0xff) - 128.0) / 128.0;
            double e = -0.6387 * x * x + 1.0298 * x + 0.6089;
            s = amount / 100.0;
            return MathUtils.min(255.0, MathUtils.max(0.0, s * (e * 128.0 + 128.0) + (1.0 - s) * (c & 0xff)));
        }
    }

    /**
     * factor = |amount| / 100, so only the magnitude matters. At or below 180 the target is v ×
     * 0.53495, above it a quadratic in x; v keeps weight 1 − factor but never below −0.4. For
     * amount −50 and v = 100: 0.5 × 53.495 + 0.5 × 100 ≈ 76.7. For amount −100 and v = 255 the
     * result is about 228.7.
     */
    private static double contrastCurve(byte c, int amount)
    {
        double s;
        double factor = MathUtils.abs(amount / 100.0);

        if (((c & 0xff) <= 180))
        {
            s = factor * ((c & 0xff) * 0.53495) + MathUtils.max(-0.4, 1.0 - factor) * (c & 0xff);
            return MathUtils.min(255.0, MathUtils.max(0.0, s));
        } else
        {
            double x = ((c & 0xff) - 128.0) / 128.0;
            double e = factor * ((2.3441 * x * x - 1.6232 * x + 0.0895) * 128.0 + 128.0) + MathUtils.max(-0.4,
                    1.0 - factor) * (c & 0xff);

            return MathUtils.min(255.0, MathUtils.max(0.0, e));
        }
    }
    /**
     * Unpacks the RGB channels, runs each through applyBrightness and then adjustChannel with the
     * contrast value, and repacks them with packRgb.
     */
    private int adjustPixel(int col, int factorBrightness, int factorContrast)
    {
        byte[] rgb = new byte[3];
        byte[] red = { rgb[0] };
        byte[] green = { rgb[1] };
        byte[] blue = { rgb[2] };
        ColorConverter2.unpackRgb(col, red, green, blue);
        rgb[0] = red[0];
        rgb[1] = green[0];
        rgb[2] = blue[0];
        for (int i = 0; i < 3; i++)
        {
            rgb[i] = applyBrightness(rgb[i], factorBrightness);

            // Apply contrast adjustment
            rgb[i] = adjustChannel(rgb[i], factorContrast);
        }
        col = ColorConverter2.packRgb(rgb[0], rgb[1], rgb[2]);

        return col;
    }

    /**
     * Both types are checked on every resource without stopping, so the last of each wins; only
     * the pair resource is required, and without it the layer is disposed before the exception.
     */
    private void resolveResources(ImageResource[] imageResources)
    {
        for (ImageResource resource : imageResources)
        {
            if (TypeHelper.isInstanceOf(resource, BrightnessContrastSettings.class))
            {
                this.brightnessContrastResource = (BrightnessContrastSettings)resource;
            }
            if (TypeHelper.isInstanceOf(resource, Int16PairResource.class))
            {
                this.britResource = (Int16PairResource)resource;
            }
        }
        if (this.britResource == null)
        {
            this.dispose();
            throw new ImageException("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
