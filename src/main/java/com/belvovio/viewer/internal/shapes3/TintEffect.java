/*
 * Brightness and contrast adjustment over a raw pixel buffer, wrapping a BrightnessContrast effect
 * whose values read as 0 when they match NaN.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class TintEffect extends ValueBase2<BrightnessContrast> implements Marker, StreamFactory, ElementWriter {
    TintEffect(BrightnessContrast effectIx) {
        super(effectIx);
    }

    public final float getBrightness() {
        // Falls back to 0 when ObjectUtils.equalsValue reports the stored brightness equal to NaN;
        // getContrast does the same for contrast.
        if (!ObjectUtils.equalsValue(effect.getBrightness(), Float.NaN)) {
            return effect.getBrightness();
        }
        return 0;
    }

    public final float getContrast() {
        if (!ObjectUtils.equalsValue(effect.getContrast(), Float.NaN)) {
            return effect.getContrast();
        }
        return 0;
    }

    @Override
    public boolean equals( Object obj) {
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        TintEffect other = TypeUtil.cast(obj, TintEffect.class);
        if (other == null) {
            return false;
        }

        // Compares the values after the NaN fallback, not the effect's raw values.
        return getBrightness() == other.getBrightness() && getContrast() == other.getContrast();
    }

    @Override
    public final PixelBuffer applyTint(PixelBuffer drawData) {
        // With brightness 0 the offsets are -127.5 and 127.5, and contrast 0 gives tan(pi/4) = 1,
        // so each channel v maps to v. Brightness 100 pushes every channel to 255 and -100 pushes
        // it to 0, while contrast -100 gives factor 0, flattening channels to 127.5 before
        // conversion.
        float tint = (getBrightness() / 100 / 2 - 0.5F) * 0xFF;
        float brightness = tint + 0xFF;
        float contrast = (float) MathUtils.tan((getContrast() / 100 + 1) * Math.PI / 4);

        // pixels are 4 bytes each; the three colour channels are adjusted, the fourth is left as is
        for (int k = 0; k < drawData.getPixels().length; k += 4) {
            // Bytes are read unsigned and results are clamped to 0..255 before converting back;
            // the buffer is changed in place and returned.
            drawData.getPixels()[k + 2] = TypeUtil.convertToByte(CommonUtil.clampFloat(((drawData.getPixels()[k + 2] & 0xFF) + tint) * contrast + brightness, 0, 0xFF), 13);
            drawData.getPixels()[k + 1] = TypeUtil.convertToByte(CommonUtil.clampFloat(((drawData.getPixels()[k + 1] & 0xFF) + tint) * contrast + brightness, 0, 0xFF), 13);
            drawData.getPixels()[k] = TypeUtil.convertToByte(CommonUtil.clampFloat(((drawData.getPixels()[k] & 0xFF) + tint) * contrast + brightness, 0, 0xFF), 13);
        }

        return drawData;
    }

    @Override
    public final String getDescription() {
        // The text is the full type name followed by brightness and contrast, each followed by a
        // space.
        return StringUtil.concat(ObjectUtils.getTypeHandle(this).getFullName(), Character.valueOf(' '), FloatUtil.format(getBrightness()), Character.valueOf(' '), FloatUtil.format(getContrast()), Character.valueOf(' '));
    }
}
