/*
 * Chooses a page renderer for a colour set by its paint type: two-colour image, solid colour,
 * shape gradient, image tile, rasterised vector group, transparent, and black for any other type.
 * The colour converter turns colour records into Color2 values and is also handed to
 * ShapeRenderer. The resource provider goes to the image-based renderers and the copier only to
 * RasterPaint. Image-based types with missing data get a ColorPaint in a fixed colour instead of
 * an image renderer.
 */
package com.belvovio.viewer.internal.rendering.converters;

import com.belvovio.viewer.internal.drawing3.ByteTables;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing3.internal.pagerender.ColorPaint;
import com.belvovio.viewer.internal.c.a.i.internal.pagerender.PageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.pagerender.ShapeRenderer;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ColorRecord;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ColorSetRecord;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.FillRecord;

public class FillConverter implements Converter<ColorSetRecord, PageRenderer> {
    private final Converter<ColorRecord, Color2> converter;
    private final ByteTables resourceProvider;
    /**
     * Passed only to RasterPaint, which hands it to the page model it builds.
     */
    private final Copier cache;

    public FillConverter(Converter<ColorRecord, Color2> converter, ByteTables resourceProvider, Copier cache) {
        this.converter = converter;
        this.resourceProvider = resourceProvider;
        this.cache = cache;
    }

    @Override
    public final PageRenderer convert(ColorSetRecord set) {
        switch (set.getPaintType()) {
            case 5: return createTwoColor(set.getFill(), set.getTransform(), set.getFirstColor(), set.getSecondColor());
            case 2: return new com.belvovio.viewer.internal.drawing3.internal.pagerender.SolidPaint(converter.convert(set.getFirstColor()));
            case 3: return new ShapeRenderer(set.getShape(), converter);
            case 6: return createTile(set.getFill(), set.getTransform());
            case 7: return createRaster(set.getFill(), set.getTransform());
            case 8: return new ColorPaint(Color2.TRANSPARENT);
            default: return new ColorPaint(Color2.BLACK);
        }
    }

    private PageRenderer createTile(FillRecord fill, Matrix2 transform) {
        ImageData[] imageData = fill.getImageData();
        // Null or empty image data yields a ColorPaint in NO_TILES instead of a TileRenderer.
        if (imageData == null || imageData.length == 0) return new ColorPaint(Color2.NO_TILES);
        return new com.belvovio.viewer.internal.c.a.i.internal.pagerender.TileRenderer(fill, transform, resourceProvider);
    }

    private PageRenderer createRaster(FillRecord fill, Matrix2 transform) {
        // A fill without a page node has nothing to rasterise, so NO_COLOR is used.
        if (fill.getPageNode() == null) return new ColorPaint(Color2.NO_COLOR);
        return new com.belvovio.viewer.internal.c.a.i.internal.pagerender.RasterPaint(fill, transform, resourceProvider, cache);
    }

    private PageRenderer createTwoColor(FillRecord fill, Matrix2 transform, ColorRecord color1, ColorRecord color2) {
        ImageData[] imageData = fill.getImageData();
        // Both colours and at least one image are required, and any missing gives NO_PAINT; the
        // colours are converted once here and passed on as Color2 values.
        if (imageData == null || imageData.length == 0 || color1 == null || color2 == null) return new ColorPaint(Color2.NO_PAINT);
        return new com.belvovio.viewer.internal.c.a.i.internal.pagerender.TwoColorPaint(fill, transform, converter.convert(color1), converter.convert(color2), resourceProvider);
    }
}
