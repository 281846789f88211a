/*
 * Fills the context's region with the color that GroupEffect derives from its collector; the
 * stream and destination bitmap are not used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class GroupDrawEffect extends GroupEffect {
    @Override
    protected void renderWithSource(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, ArgbColor color) {

        graphics.fillRegion(color);
    }
}
