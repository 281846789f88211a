/*
 * Base for effects that need a colour. The final applyEffectTo converts the stored Color2 to a
 * GraphicsColor and forwards it, together with the image, bitmap and renderer, to the abstract
 * overload that each subclass implements.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GraphicsColor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public abstract class PathRenderer extends ImageEffect {
    /**
     * Holds a Color2 despite its name. setClipBounds writes into this final instance through
     * CloneTo, and getClipBounds returns it directly.
     */
    private final Color2 clipBounds = new Color2();

    public Color2 getClipBounds() {
        return clipBounds;
    }
    public void setClipBounds(Color2 value) {
        value.CloneTo(this.clipBounds);
    }

    @Override
    protected final void applyEffectTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer) {
        applyEffectTo(image, bitmap, renderer, ColorConverter2.toColor(this.clipBounds));
    }
    protected abstract void applyEffectTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, GraphicsColor clipBounds);
}
