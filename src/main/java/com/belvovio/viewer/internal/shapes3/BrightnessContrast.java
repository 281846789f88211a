/*
 * Adjusts the brightness and contrast of a pixel buffer in place, reading each four-byte group as
 * blue, green and red bytes followed by a fourth byte that is never touched. The two float
 * parameters are fixed in the constructor, and transform hands them to the static
 * adjustBrightnessContrast. Equality compares both floats, while the hash comes from the base
 * class alone. The TintEffect is created on first request and is returned by both getColorEffects
 * and provide.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

public class BrightnessContrast extends TransformOperation implements IScaleXYOperation, ResourceProvider {
    private float brightness;
    private float contrast;
    private TintEffect effectList;

    BrightnessContrast(float brightness, float contrast, Copyable parent) {
        super(parent);
        this.brightness = brightness;
        this.contrast = contrast;
        incrementVersion();
    }

    public final EffectSource getColorEffects() {
        return getEffectList();
    }

    final TintEffect getEffectList() {
        // Created lazily on first call and reused after that; no locking guards the check.
        if (effectList == null) {
            effectList = new TintEffect(this);
        }
        return effectList;
    }

    final float getBrightness() {
        return brightness;
    }

    final float getContrast() {
        return contrast;
    }

    static PixelBuffer adjustBrightnessContrast(PixelBuffer buffer, float brightness, float contrast) {
        // A brightness of 100 scales to an offset of 128, and 50 scales to 64, before
        // TypeUtil.toInt converts it.
        int brightnessFixed = TypeUtil.toInt(brightness * 128.0F / 100.0F, 13);
        int contrastFixed = TypeUtil.toInt(contrast, 13);
        // With these terms, 128 is the fixed point for both contrast directions: for contrast 50,
        // (128*100 - 6400) / 50 = 128.
        int contrastAdjust = 128 * contrastFixed;
        int contrastDiv = 100 - contrastFixed;
        int contrastMul = 100 + contrastFixed;
        // Steps over the buffer four bytes at a time, with the index kept as an unsigned 32-bit
        // value in a long.
        for (long i = 0L; (i & 0xFFFFFFFFL) < buffer.getPixels().length; i = i + 4L & 0xFFFFFFFFL) {

            // Masking with 255 turns each signed byte into 0..255 before the brightness offset is
            // added.
            int newRed = (buffer.getPixels()[(int) (i + 2L & 0xFFFFFFFFL)] & 255) + brightnessFixed;
            int newGreen = (buffer.getPixels()[(int) (i + 1L & 0xFFFFFFFFL)] & 255) + brightnessFixed;
            int newBlue = (buffer.getPixels()[(int) (i & 0xFFFFFFFFL)] & 255) + brightnessFixed;

            // Negative contrast pulls values toward 128; with contrast -50 and no brightness, 0
            // becomes 64 and 255 becomes 191. A contrast of exactly 0 skips both branches.
            if (contrast < 0.0F) {
                newRed = (newRed * contrastMul - contrastAdjust) / 100;
                newGreen = (newGreen * contrastMul - contrastAdjust) / 100;
                newBlue = (newBlue * contrastMul - contrastAdjust) / 100;
            }

            // Positive contrast pushes values away from 128; with contrast 50, 64 becomes 0 and
            // 192 becomes 256 before clamping.
            if (contrast > 0.0F) {
                if (contrastDiv != 0) {
                    newRed = (newRed * 100 - contrastAdjust) / contrastDiv;
                    newGreen = (newGreen * 100 - contrastAdjust) / contrastDiv;
                    newBlue = (newBlue * 100 - contrastAdjust) / contrastDiv;
                } else {
                    newRed = (newRed * 100 - contrastAdjust) * 256;
                    newGreen = (newGreen * 100 - contrastAdjust) * 256;
                    newBlue = (newBlue * 100 - contrastAdjust) * 256;
                }
            }

            newRed += brightnessFixed;
            newGreen += brightnessFixed;
            newBlue += brightnessFixed;

            // Clamping to 0..255 lets the byte cast below store the value as an unsigned channel.
            newRed = CommonUtil.clampInt(newRed, 0, 255);
            newGreen = CommonUtil.clampInt(newGreen, 0, 255);
            newBlue = CommonUtil.clampInt(newBlue, 0, 255);

            buffer.getPixels()[(int) (i + 2L & 0xFFFFFFFFL)] = (byte) newRed;
            buffer.getPixels()[(int) (i + 1L & 0xFFFFFFFFL)] = (byte) newGreen;
            buffer.getPixels()[(int) (i & 0xFFFFFFFFL)] = (byte) newBlue;
        }

        // Returns the same buffer it was given, now modified.
        return buffer;
    }

    @Override
    PixelBuffer transform(PixelBuffer buffer, PenDocumentRef document) {
        return adjustBrightnessContrast(buffer, brightness, contrast);
    }

    @Override
    String describe(PenDocumentRef document, Color2 color) {
        // Passes the base description as the format pattern, with brightness, a space character
        // and contrast as its arguments.
        return StringUtil.format(super.describe(document, color), FloatUtil.formatFloat(brightness), Character.valueOf(' '), FloatUtil.formatFloat(contrast));
    }

    @Override
    public boolean equals(Object obj) {
        // A null result means obj is not a BrightnessContrast, so equals returns false.
        BrightnessContrast other = TypeUtil.cast(obj, BrightnessContrast.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return CommonUtil.floatEquals(brightness, other.brightness)
                && CommonUtil.floatEquals(contrast, other.contrast);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return this.getColorEffects();
    }
}
