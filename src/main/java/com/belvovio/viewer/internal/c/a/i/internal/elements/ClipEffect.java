/*
 * Sets the clip of a canvas from one of two optional sources before drawing. renderWith picks a
 * source by a fixed priority: the ClipRegion pattern first, then the ChannelPlanes fill, and
 * otherwise no clip at all. Both fields are plain references that the setters store without
 * copying. equals treats two null fields as equal, and hashCode counts a null field as 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.ChannelPlanes;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.ObjectConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClipRegion;

@Marker
public class ClipEffect extends BlendSpec {
    private ClipRegion pattern;
    private ChannelPlanes fill;

    public final ClipRegion getPattern() {
        return pattern;
    }

    public final void setPattern(ClipRegion value) {
        pattern = value;
    }

    public final ChannelPlanes getFill() {
        return fill;
    }

    public final void setFill(ChannelPlanes value) {
        fill = value;
    }

    @Override
    protected void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
        // A set pattern wins even when fill is also set. The pattern is written into the canvas's
        // current path, and that path then bounds the clip.
        if (pattern != null) {
            GraphicsPath path = gfx.getPathState();
            ObjectConverter.applyEntry(pattern, path);
            gfx.clipArea(path);
        } else if (fill != null) {
            // In the fill branch and the reset branch, the canvas's current path state is disposed
            // before the clip is replaced.
            gfx.getPathState().dispose();
            gfx.setAreaFlags(ObjectConverter.buildValue(fill), 0);
        } else {
            gfx.getPathState().dispose();
            gfx.resetClip();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ClipEffect))
            return false;
        if (!super.equals(obj))
            return false;
        ClipEffect other = (ClipEffect) obj;
        if (pattern != null ? !pattern.equals(other.pattern) : other.pattern != null)
            return false;
        return fill != null ? fill.equals(other.fill) : other.fill == null;
    }

    @Override
    public int hashCode() {
        return (((super.hashCode() * 397) ^ (pattern != null ? pattern.hashCode() : 0)) * 397) ^ (fill != null ? fill.hashCode() : 0);
    }
}
