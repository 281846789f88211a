/*
 * Tile renderer that runs ColorAdjuster.adjustBrightness with the stored radius over the values of
 * each cached chunk. On a tile reset it adjusts the source palette's ARGB entries the same way and
 * sets them as a fresh color table.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blur;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.render.cache2.ColorAdjuster;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorMapState;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.raster.tiles.AbstractTileRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

import java.util.Iterator;

public class IntRadiusBlur extends AbstractTileRenderer {

    private final int radius;

    public IntRadiusBlur(RasterImageBase source, Rectangle2 bounds, int radius) {
        // The caller's rectangle goes to the base class as passed, whereas FloatRadiusBlur passes
        // bounds.copy().
        super(source, bounds);
        this.radius = radius;
    }

    @Override
    protected void createCell(Function0<ChunkIterable<ColorMapState>> cachedItem) {
        Iterator<ColorMapState> chunks;
        // The iterator is created before the try, so a failure in cachedItem.get() leaves nothing
        // to dispose.
        chunks = cachedItem.get().iterator();
        try {
            while (chunks.hasNext()) {
                ColorMapState chunk = chunks.next();
                ColorAdjuster.adjustBrightness(chunk.getValues(), radius);
            }
        } finally {
            // Disposal runs in the finally block, so an iterator that holds resources is freed
            // even if adjustBrightness throws on a chunk.
            if (TypeHelper.isInstanceOf(chunks, Disposable.class)) {
                ((Disposable) chunks).dispose();
            }
        }
    }

    @Override
    protected void onTilesReset() {
        Palette palette = getSource().getPalette();
        // Images with no palette are left untouched; only palette entries need rewriting for a
        // paletted source.
        if (palette != null) {
            // Adjust colors in palette
            int[] colors = palette.getArgb32Entries();
            ColorAdjuster.adjustBrightness(colors, radius);
            // Assign new palette
            getSource().setColorTable(new ColorTable(colors));
        }
    }
}
