/*
 * Template for effects styled by an Annotation2 collector: renderRaster converts the collector
 * into an ArgbColor on every render and hands it to the subclass's renderWithSource. appendTo
 * merges this effect's collector into another Annotation2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.BrushColorConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.imaging.codepages.Annotation2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public abstract class GroupEffect extends EffectBase {
    /**
     * Created in the constructor and never reassigned, so getCollector never returns null; callers
     * change the styling by mutating the returned object.
     */
    private Annotation2 collector;

    public GroupEffect() {
        collector = new Annotation2();
    }

    public Annotation2 getCollector() {
        return collector;
    }

    /**
     * The target is the receiver of merge, so the target gets this effect's collector data.
     */
    public void appendTo(Annotation2 target) {
        target.merge(this.getCollector());
    }

    protected abstract void renderWithSource(RasterImageBase stream,
            RasterBitmap dest, GraphicsContext graphics, ArgbColor color);

    @Override
    protected final void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {

        // The color is recomputed on each render, so changes to the collector since the previous
        // render take effect.
        ArgbColor styling = BrushColorConverter.toBrushColor(this
                .getCollector());
        this.renderWithSource(stream, dest, graphics, styling);
    }
}
