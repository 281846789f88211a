/*
 * Exposes a drop-shadow effect resource through the ShadowEffect interface. Each property read or
 * write goes straight to the wrapped DropShadow, so edits land in the resource and the wrapper
 * holds no state of its own. The constructor takes only resources with effect type code 0, the
 * code EffectCollection.createEffect routes to this class. Two setters add logic of their own:
 * setColor hands on color.copy() rather than the caller's object, and setNoise checks the value's
 * range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.DropShadow;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;

public class DropShadowEffect implements ShadowEffect {
    /**
     * The edited resource, fixed at construction; every accessor below reads or writes it
     * directly.
     */
    private final DropShadow effect;

    DropShadowEffect(EffectResource effect) {
        // A resource with any other type code is rejected here with a clear message, before the
        // cast below is tried.
        if (effect.getEffectType() != 0) {
            throw new InvalidOperationException("Resource you have specified for effect creation is incorrect");
        }

        this.effect = (DropShadow) effect;
    }

    @Override
    public final Color2 getColor() {
        return this.effect.getColor();
    }

    @Override
    public final void setColor(Color2 color) {
        // The resource receives color.copy() rather than the caller's instance; a null color fails
        // here with a NullPointerException before anything is stored.
        this.effect.setColor(color.copy());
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
        // Both ends are inclusive: 0 and 100 are accepted, while -1 or 101 throw and leave the
        // stored noise untouched.
        if (value < 0 || value > 100) {
            throw new InvalidOperationException("Noise must be specified as percentage in range from 0 to 100");
        }

        this.effect.setNoise(value);
    }

    public final boolean isPresent() {
        return this.effect.isPresent();
    }

    public final void setShowInDialog(boolean value) {
        this.effect.setShowInDialog(value);
    }
}
