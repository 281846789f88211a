/*
 * Holds one opacity percentage and applies it as a transform step by writing a single alpha value
 * into every pixel. describe appends the formatted value to the base text, equality compares only
 * that value, and a lazily created number token serves as both the opacity effect and the provided
 * resource.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class OpacityShape extends TransformOperation implements IShearOperation, ResourceProvider
{
    OpacityShape(float value, Copyable reference)
    {
        super(reference);
        this.opacity = value;
        incrementVersion();
    }

    private float opacity;

    /**
     * Gets opacity effect.
     */
    public final TrackedChangesElement getOpacityEffect()
    {
        return this.ensureOpacityEffect();
    }

    private NumberToken opacityEffect;

    /**
     * The token is created on the first call and reused afterwards, so the getter and provide
     * return the same instance.
     */
    final NumberToken ensureOpacityEffect()
    {
        if (this.opacityEffect == null)
        {
            this.opacityEffect = new NumberToken(this);
        }

        return this.opacityEffect;
    }

    /**
     * Gets opacity in percents (75 means 75%).
     */
    final float getOpacityValue()
    {
        return this.opacity;
    }

    /**
     * Applies opacity to pixel buffer.
     *
     * @param buffer  Input/Output buffer.
     * @param opacity Opacity in percents from 0 to 100.
     * @return Modified input buffer.
     */
    static PixelBuffer applyOpacity(PixelBuffer buffer, float opacity)
    {
        // Below 100 the buffer is flagged as having alpha; otherwise the flag is cleared, because
        // the alpha becomes 255.
        if (opacity < 100)
            buffer.setHasAlpha();
        else
            buffer.clearAlpha();

        // 75 gives 75*255/100 = 191.25, rounded to 191; 120 gives 306, clamped to 255.
        int alpha = CommonUtil.clampInt(TypeUtil.toInt(MathUtils.roundHalfEven(opacity * 255f / 100f), 14), 0, 255);
        // Only byte i+3 of each four-byte pixel is written; the color bytes stay unchanged.
        for (int i = 0; i < buffer.getPixels().length; i += 4)
        {
            buffer.getPixels()[i + 3] = (byte) alpha;
        }
        return buffer;
    }

    @Override
    PixelBuffer transform(PixelBuffer src, SlideNode targetRenderer)
    {
        return applyOpacity(src, this.opacity);
    }

    @Override
    String describe(SlideNode targetRenderer, Color2 sketchPainter)
    {
        return StringUtil.concat(super.describe(targetRenderer, sketchPainter),
                FloatUtil.formatFloat(this.opacity));
    }

    @Override
    public boolean equals(Object obj)
    {
        OpacityShape o = TypeUtil.cast(obj, OpacityShape.class);
        if (o == null) return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return CommonUtil.floatEquals(this.opacity, o.opacity);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public EffectType provide()
    {
        return this.getOpacityEffect();
    }
}
