/*
 * Abstract base for resources that carry an opacity and a visibility flag and can be turned into
 * an RGB colour; new instances start visible at opacity 100, and subclasses supply the colour
 * conversion.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Color2;

public abstract class ColorEffectResource extends RawResource2 {

    private int opacity;
    private boolean visible;

    protected ColorEffectResource() {
        setVisible(true);
        setOpacity(100);
    }

    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(int value) {
        opacity = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public int getKey() {
        return 0x7068666C;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public abstract Color2 toRgbColor();
}
