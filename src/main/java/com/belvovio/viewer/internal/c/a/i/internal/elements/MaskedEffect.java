package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.FillConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Base for effects that paint with a brush made from a Translucent mask. renderWith is final and
 * fixes the sequence: convert the mask to a TransformablePaint, call the subclass's applyPixels
 * with it, then dispose it. The brush lives for that one call only, so subclasses must not keep
 * it.
 */
public abstract class MaskedEffect extends RasterEffect {
    private Translucent mask;

    public Translucent getMask() {
        return mask;
    }

    public void setMask(Translucent value) {
        mask = value;
    }

    @Override
    protected final void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
        TransformablePaint brush = FillConverter.toFill(mask);
        // The finally releases the brush even if applyPixels throws. The null check covers a
        // conversion that returns null, which applyPixels then receives as its brush.
        try {
            applyPixels(image, buffer, gfx, brush);
        } finally {
            if (brush != null) brush.dispose();
        }
    }

    protected abstract void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, TransformablePaint brush);

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MaskedEffect))
            return false;
        if (!super.equals(obj))
            return false;
        MaskedEffect other = (MaskedEffect) obj;
        return TypeNames.areEqual(mask, other.mask);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ (mask != null ? mask.hashCode() : 0);
    }
}
