/*
 * Wraps a solid color fill resource, type code 4, held as a ColorOverlayEffect, as an Effect2.
 * Color, blend mode, enabled flag and opacity go straight to that resource. Any other type code is
 * rejected with InvalidOperationException before the cast.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ColorOverlayEffect;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;

public class SolidFillEffect implements Effect2 {
    private final ColorOverlayEffect effect;

    SolidFillEffect(EffectResource effect) {
        if (effect.getEffectType() != 4) {
            throw new InvalidOperationException("Resource you have specified for effect creation is incorrect");
        }

        this.effect = (ColorOverlayEffect) effect;
    }

    public final Color2 getColor() {
        return this.effect.getColor();
    }

    public final void setColor(Color2 color) {
        // The resource's copyColorTo receives color.copy() rather than the caller's instance; a
        // null color throws a NullPointerException here.
        this.effect.copyColorTo(color.copy());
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
