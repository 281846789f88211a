/*
 * Shifts the hue of every pixel part of the way toward a target hue, and holds the two hue values
 * that drive the shift. transform passes the stored end hue to interpolateColors as the frame
 * value, which is divided by 100, and passes the start hue as the target. The buffer is changed in
 * place. getHelper and provide both return the one Point2 that getOrCreateHelper builds lazily.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ColorTransition extends TransformOperation implements ITranslateXYOperation, ResourceProvider {
    private float startHue;
    private float endHue;
    private Point2 colorTransitionHelper;

    ColorTransition(float offset, float endHue, Copyable copyable) {
        super(copyable);
        this.startHue = offset;
        this.endHue = endHue;
        incrementVersion();
    }

    public final TranslateHelper getHelper() {
        return getOrCreateHelper();
    }

    /**
     * Builds the Point2 on the first call and hands back that same instance afterwards, so every
     * caller shares one helper bound to this transition.
     */
    final Point2 getOrCreateHelper() {
        if (colorTransitionHelper == null) {
            colorTransitionHelper = new Point2(this);
        }

        return colorTransitionHelper;
    }

    final float getStartHue() {
        return this.startHue;
    }

    final float getEndHue() {
        return this.endHue;
    }

    /**
     * Each four-byte group is read as blue, green and red at i, i+1 and i+2, and the channels are
     * written back in that order. The fourth byte is never touched.
     */
    static PixelBuffer interpolateColors(PixelBuffer pixelBuffer, float frame, float sequence) {
        float percentage = frame / 100f;
        float x = 0f, y = 0f, z = 0f;
        for (int i = 0; i < pixelBuffer.getPixels().length; i += 4) {
            float[] tempX = {x};
            float[] tempY = {y};
            float[] tempZ = {z};
            ColorFormat.rgbToHsl((pixelBuffer.getPixels()[i + 2] & 0xff) / 255f, (pixelBuffer.getPixels()[i + 1] & 0xff) / 255f, (pixelBuffer.getPixels()[i] & 0xff) / 255f, tempX, tempY, tempZ);
            x = tempX[0];
            y = tempY[0];
            z = tempZ[0];
            // offset from current hue to target hue
            float offset = ((sequence - x) % 360f);

            // keep the offset in range of -180 - 180
            if (offset < -180f) {
                // Java's % keeps the sign of the dividend, so the raw offset can lie anywhere
                // between -360 and 360, and folding it makes the hue take the shorter way round.
                // Sequence 10 and hue 350 give -340, which becomes 20.
                offset += 360f;
            } else if (offset > 180f) {
                offset -= 360f;
            }

            // do the animation
            x = (x + (offset * percentage)) % 360f;
            // With frame 50, hue 10 and offset -20, the new hue is 10 + (-10) = 0, while the other
            // two components pass through unchanged.
            Color2 newColor = ColorFormat.createHsb(x, y, z);

            pixelBuffer.getPixels()[i + 2] = TypeUtil.convert(newColor.red * 255f, 13);
            pixelBuffer.getPixels()[i + 1] = TypeUtil.convert(newColor.green * 255f, 13);
            pixelBuffer.getPixels()[i] = TypeUtil.convert(newColor.blue * 255f, 13);
        }

        return pixelBuffer;
    }

    @Override
    PixelBuffer transform(PixelBuffer pixelBuffer, SlideNode root) {
        return interpolateColors(pixelBuffer, getEndHue(), getStartHue());
    }

    @Override
    String describe(SlideNode root, Color2 color) {
        return StringUtil.concat(super.describe(root, color), FloatUtil.format(startHue), Character.valueOf(' '), FloatUtil.format(endHue));
    }

    @Override
    public boolean equals(Object obj) {
        // A null cast result gives false; otherwise only the two hues are compared, using
        // CommonUtil.floatEquals.
        ColorTransition other = TypeUtil.cast(obj, ColorTransition.class);
        if (other == null) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return CommonUtil.floatEquals(startHue, other.startHue)
                && CommonUtil.floatEquals(endHue, other.endHue);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return getHelper();
    }
}
