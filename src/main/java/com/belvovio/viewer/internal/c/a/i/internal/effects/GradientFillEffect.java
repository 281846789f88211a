/*
 * Wraps a gradient resource, type code 3, held as a ColorOverlay, as an Effect2. The gradient,
 * blend mode, enabled flag and opacity are read and written straight on that resource. Any other
 * type code is rejected with an Exception before the cast.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ColorOverlay;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill;

public class GradientFillEffect implements Effect2 {
    private ColorOverlay effect;

    GradientFillEffect(EffectResource effect) {
        if (effect.getEffectType() != 3) {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception("Resource you have specified for effect creation is incorrect");
        }

        this.effect = (ColorOverlay) effect;
    }

    /**
     * The gradient is the resource's state object; setGradient replaces it in the resource, not in
     * this wrapper.
     */
    public final GradientFill getGradient() {
        return this.effect.getState();
    }

    public final void setGradient(GradientFill value) {
        this.effect.setState(value);
    }

    @Override
    public final long getBlendMode() {
        return this.effect.getBlendMode();
    }

    @Override
    public final void setBlendMode(long value) {
        this.effect.setBlendMode(value);
    }

    @Override
    public final boolean isEnabled() {
        return this.effect.isEnabled();
    }

    @Override
    public final void setEnabled(boolean value) {
        this.effect.setEnabled(value);
    }

    @Override
    public final byte getOpacity() {
        return this.effect.getOpacity();
    }

    @Override
    public final void setOpacity(byte b) {
        this.effect.setOpacity(b);
    }
}
