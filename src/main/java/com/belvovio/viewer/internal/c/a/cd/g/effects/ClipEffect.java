/*
 * Changes the graphics context's image or state instead of drawing, picking one of three branches
 * by which of clip and outline is non-null, checked in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionItem;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class ClipEffect extends IntermediateEffect {
    private RegionItem clip;

    private Region outline;

    public final RegionItem getClip() {
        return clip;
    }

    public final Region getOutline() {
        return outline;
    }

    public final void setOutline(Region value) {
        outline = value;
    }

    @Override
    protected void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {
        // With a clip present, the path command is applied to the context's current image object
        // and that same object is set back, and the outline is ignored even if it is also set.
        if (this.getClip() != null) {
            DefaultGraphics img = graphics.getImage();
            PathConverter.applyPathCommand(getClip(), img);
            graphics.setImage(img);
        } else if (this.getOutline() != null) {
            // The current image is disposed before the converted outline is installed with mode 0,
            // so the old image is not used after this point.
            graphics.getImage().dispose();
            graphics.setImageMode(
                    PathConverter.convertPath(this.getOutline()), 0);
        } else {
            // With neither clip nor outline, the current image is disposed and the context state
            // is pushed instead of a new image being installed.
            graphics.getImage().dispose();
            graphics.pushState();
        }
    }
}
