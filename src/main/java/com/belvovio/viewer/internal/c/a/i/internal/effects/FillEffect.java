/*
 * Wraps a pattern-fill resource, type code 2, as an Effect2. Pattern settings, blend mode, enabled
 * flag and opacity pass straight through, so every change is made in the resource itself. Any
 * other type code is rejected with an Exception before the cast.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.PatternFill;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;

public class FillEffect implements Effect2 {
    private final PatternFill effect;

    FillEffect(EffectResource effect) {
        if (effect.getEffectType() != 2) {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception("Resource you have specified for effect creation is incorrect");
        }

        this.effect = (PatternFill) effect;
    }

    /**
     * Returns the resource's fill settings object. EffectCollection.loadEffects links this same
     * object to a layer record by name.
     */
    public final GradientBrush getPattern() {
        return this.effect.getFillSettings();
    }

    public final void setPattern(GradientBrush value) {
        this.effect.setFillSettings(value);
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
