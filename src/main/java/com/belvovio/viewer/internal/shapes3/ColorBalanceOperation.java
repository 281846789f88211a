/*
 * Pixel transform that rotates the hue and scales the saturation and lightness of a BGRA buffer in
 * place, using three values fixed at construction. transform passes the stored hue, brightness and
 * saturation to the static adjustHsb, which converts each pixel to HSL, edits it and writes the
 * red, green and blue bytes back. describe and equals both rely on those three values.
 * getReflection and provide return a Vector3Transform that is created on first request and then
 * reused.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ColorBalanceOperation extends TransformOperation implements LineFormat3, ResourceProvider {
    private float hue;
    private float brightness;
    private float saturation;
    private Vector3Transform vector3Transform;

    ColorBalanceOperation(float hueAngle, float luminosityPercentage, float saturationPercentage, Copyable workbook) {
        super(workbook);
        this.hue = hueAngle;
        this.brightness = luminosityPercentage;
        this.saturation = saturationPercentage;
        incrementVersion();
    }

    public final Reflection2 getReflection() {
        return getVector3Transform();
    }

    /**
     * Created on the first call and cached, so getReflection and provide hand out the same
     * instance each time.
     */
    final Vector3Transform getVector3Transform() {
        if (this.vector3Transform == null) {
            this.vector3Transform = new Vector3Transform(this);
        }
        return this.vector3Transform;
    }

    final float getHue() {
        return this.hue;
    }

    final float getBrightness() {
        return this.brightness;
    }

    final float getSaturation() {
        return this.saturation;
    }

    // Shifts the hue and scales saturation and lightness of every BGRA pixel
    static PixelBuffer adjustHsb(PixelBuffer pixels, float hueAngle, float luminosityPercentage, float saturationPercentage) {
        // Percentages become multipliers: 100 keeps a channel unchanged, 50 halves it and 150
        // raises it by half before clamping.
        float brightnessFactor = luminosityPercentage / 100.0f;
        float satFactor = saturationPercentage / 100.0f;
        float hue = 0.0f;
        float baseLum = 0.0f;
        float baseSat = 0.0f;
        // Steps four bytes per pixel in B, G, R, A order; the alpha byte at index + 3 is never
        // read or written.
        for (int index = 0; index < pixels.getPixels().length; index += 4) {
            // Single-element arrays serve as output parameters for rgbToHsl.
            float[] hueHolder = {hue};
            float[] satHolder = {baseSat};
            float[] lumHolder = {baseLum};
            ColorFormat.rgbToHsl((pixels.getPixels()[index + 2] & 255) / 255.0f, (pixels.getPixels()[index + 1] & 255) / 255.0f, (pixels.getPixels()[index] & 255) / 255.0f, hueHolder, satHolder, lumHolder);
            float baseHue = hueHolder[0];
            baseSat = satHolder[0];
            baseLum = lumHolder[0];
            // The remainder binds before the addition, so only hueAngle is reduced. For example,
            // baseHue 300 with hueAngle 90 gives 390, which the branch below wraps to 30; hueAngle
            // -450 reduces to -90, so baseHue 30 gives -60, which wraps to 300.
            hue = baseHue + hueAngle % 360.0f;
            if (hue < 0.0f) {
                hue += 360.0f;
            } else if (hue >= 360.0f) {
                hue -= 360.0f;
            }
            // Scaled saturation and lightness are clamped to 0..1, so saturation 0.8 at 150
            // percent becomes 1.0 rather than 1.2.
            Color2 color = ColorFormat.createHsb(hue, CommonUtil.clampFloat(baseSat * satFactor, 0.0f, 1.0f), CommonUtil.clampFloat(baseLum * brightnessFactor, 0.0f, 1.0f));
            // Scales each channel back from 0..1 to the 0..255 byte range and writes red, green
            // and blue to the same offsets they were read from.
            pixels.getPixels()[index + 2] = TypeUtil.toByte(color.red * 255.0f, 13);
            pixels.getPixels()[index + 1] = TypeUtil.toByte(color.green * 255.0f, 13);
            pixels.getPixels()[index] = TypeUtil.toByte(color.blue * 255.0f, 13);
        }
        return pixels;
    }

    @Override
    PixelBuffer transform(PixelBuffer pixels, SlideNode record) {
        return adjustHsb(pixels, getHue(), getBrightness(), getSaturation());
    }

    @Override
    String describe(SlideNode record, Color2 color) {
        return StringUtil.concat(super.describe(record, color), FloatUtil.format(this.hue), Character.valueOf(' '), FloatUtil.format(this.brightness), Character.valueOf(' '), FloatUtil.format(this.saturation));
    }

    @Override
    public boolean equals(Object obj) {
        ColorBalanceOperation other = TypeUtil.cast(obj, ColorBalanceOperation.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Equality rests only on the three float values, compared with CommonUtil.floatEquals.
        if (!CommonUtil.floatEquals(this.hue, other.hue) || !CommonUtil.floatEquals(this.brightness, other.brightness) || !CommonUtil.floatEquals(this.saturation, other.saturation)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return getReflection();
    }
}
