package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingColor;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ColorHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Base for effects that draw with a single color. renderWith is final: on each call it converts
 * the stored Color2 kernel into a DrawingColor and passes it to the subclass's applyPixels, along
 * with the same image, buffer and canvas. The kernel object is created once and never replaced, so
 * the getter exposes it for changes in place.
 */
public abstract class FilterEffect extends RasterEffect {
    private final Color2 kernel = new Color2();

    public Color2 getKernel() {
        return kernel;
    }

    public void copyKernelTo(Color2 value) {
        value.copyTo(kernel);
    }

    @Override
    protected final void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
        applyPixels(image, buffer, gfx, ColorHelper2.fromDrawingColor(kernel));
    }

    protected abstract void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, DrawingColor fill);

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FilterEffect))
            return false;
        if (!super.equals(obj))
            return false;
        FilterEffect other = (FilterEffect) obj;
        return TypeNames.areEqual(kernel, other.kernel);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the kernel's hash; kernel is never null, so it needs no null
        // check.
        return super.hashCode() * 397 ^ kernel.hashCode();
    }
}
