/*
 * Exposes a stroke effect resource through the Effect2 interface by forwarding every property read
 * and write to the wrapped StrokeEffect, so the wrapper keeps no values of its own and each change
 * lands directly on the resource. The constructor checks the resource's kind before casting, so a
 * resource of any other kind fails with the package's Exception rather than a ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectResource;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.StrokeEffect;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;

public class Countable implements Effect2 {
    /**
     * Assigned once in the constructor; it is the caller's resource object, so setters here change
     * the same object that other holders see.
     */
    private final StrokeEffect stroke;

    /**
     * Package-private, so wrappers are created only inside this package; the check throws before
     * the field is assigned, so no half-built wrapper escapes.
     */
    Countable(EffectResource iEffect) {
        // Kind 8 identifies a stroke resource
        if (iEffect.getKind() != 8) {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Exception(
                    "Resource you have specified for effect creation is incorrect");
        }

        // The kind check above is what makes this cast succeed.
        stroke = (StrokeEffect) iEffect;
    }

    public final boolean isOverprint() {
        return stroke.isOverprint();
    }

    public final void setOverprint(boolean value) {
        stroke.setOverprint(value);
    }

    public final short getStyle() {
        return stroke.getStyle();
    }

    public final void setStyle(short value) {
        stroke.setStyle(value);
    }

    public final int getSize() {
        return stroke.getSize();
    }

    public final void setSize(int value) {
        stroke.setSize(value);
    }

    @Override
    public final long getMode() {
        return stroke.getMode();
    }

    @Override
    public final void setMode(long value) {
        stroke.setMode(value);
    }

    @Override
    public final boolean isEnabled() {
        return stroke.isEnabled();
    }

    @Override
    public final void setEnabled(boolean value) {
        stroke.setEnabled(value);
    }

    public final FillFormatBase getColor() {
        return stroke.getColor();
    }

    public final void setColor(FillFormatBase value) {
        stroke.setColor(value);
    }

    @Override
    public final byte getOpacity() {
        return stroke.getOpacity();
    }

    @Override
    public final void setOpacity(byte value) {
        stroke.setOpacity(value);
    }
}
