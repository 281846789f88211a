/*
 * Exposes an inner-shadow resource, type code 7, through the ShadowEffect interface. Every
 * property is forwarded to the wrapped InnerShadow, so the wrapper keeps no state. Its constructor
 * is public, while the drop-shadow, fill and solid-fill wrappers use package-private ones. The
 * color goes through the resource's shadow-color accessors, and the caller's Color2 is copied
 * before it is handed on.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadow;

public class InnerShadowEffect implements ShadowEffect {
    private final InnerShadow effect;

    public InnerShadowEffect(EffectResource effect) {
        // A resource with any other type code fails here with InvalidOperationException, before
        // the cast is tried.
        if (effect.getEffectType() != 7) {
            throw new InvalidOperationException("Resource you have specified for effect creation is incorrect");
        }

        this.effect = (InnerShadow) effect;
    }

    @Override
    public final Color2 getColor() {
        return this.effect.getShadowColor();
    }

    @Override
    public final void setColor(Color2 color) {
        // The resource receives color.copy(); a null color throws a NullPointerException before
        // anything is written.
        this.effect.copyShadowColorTo(color.copy());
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

    @Override
    public final int getAngle() {
        return this.effect.getAngle();
    }

    @Override
    public final void setAngle(int value) {
        this.effect.setAngle(value);
    }

    @Override
    public final boolean isUseGlobalLight() {
        return this.effect.isUseGlobalLight();
    }

    @Override
    public final void setUseGlobalLight(boolean value) {
        this.effect.setUseGlobalLight(value);
    }

    @Override
    public final int getDistance() {
        return this.effect.getDistance();
    }

    @Override
    public final void setDistance(int value) {
        this.effect.setDistance(value);
    }

    @Override
    public final int getSpread() {
        return this.effect.getSpread();
    }

    @Override
    public final void setSpread(int value) {
        this.effect.setSpread(value);
    }

    @Override
    public final int getSize() {
        return this.effect.getSize();
    }

    @Override
    public final void setSize(int value) {
        this.effect.setSize(value);
    }

    @Override
    public final int getNoise() {
        return this.effect.getNoise();
    }

    @Override
    public final void setNoise(int value) {
        // Unlike DropShadowEffect.setNoise, there is no range check here; any int is passed on to
        // the resource.
        this.effect.setNoise(value);
    }
}
