package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.ChannelPlanes;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.ObjectConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Fills an area shaped from a ChannelPlanes source, using the brush that MaskedEffect makes from
 * its mask. MaskedEffect.renderWith owns that brush and disposes it after applyPixels returns.
 * This class owns the path it builds from source and disposes it here. Equality adds source to the
 * mask and base-field checks.
 */
public class ImageEffect extends MaskedEffect {
    private ChannelPlanes source;

    public ChannelPlanes getSource() {
        return source;
    }

    public void setSource(ChannelPlanes value) {
        source = value;
    }

    /**
     * Applies pixel manipulation effect
     *
     * @param image  The image to apply effect to.
     * @param buffer Buffered image used as render target
     * @param gfx    Graphics used for rendering
     * @param brush  Graphics fill source
     */
    @Override
    protected void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, TransformablePaint brush) {
        // The path is built fresh on every call, so a change to source shows on the next render.
        // The finally releases the path even when drawing throws, and skips dispose when the
        // conversion returns null.
        GraphicsPath path = ObjectConverter.buildValue(source);
        try {
            gfx.drawTextToArea(brush, path);
        } finally {
            if (path != null) path.dispose();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ImageEffect))
            return false;
        if (!super.equals(obj))
            return false;
        ImageEffect other = (ImageEffect) obj;
        return TypeNames.areEqual(source, other.source);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ (source != null ? source.hashCode() : 0);
    }
}
