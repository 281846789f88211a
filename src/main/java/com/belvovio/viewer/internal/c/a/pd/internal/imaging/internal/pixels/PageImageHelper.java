/*
 * Renders page content onto canvases, checks whether a page can be rendered, and pulls out pixel
 * regions and text regions from a PixelSource. Each entry point first reads the source's
 * HeaderBox, whose major and minor values act as the page width and height. It then takes one of
 * three paths: a palette path that groups positioned blocks by colour, a cached-surface path, or a
 * root-cache path. computeStepSize links the full page size to a cached image's size by finding
 * the matching subsampling step. computeScaleFactor turns the caller's scale into a factor clamped
 * to between 0.1 and 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.HeaderBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.PageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.core.engine.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.images.PixelSource;
import com.belvovio.viewer.internal.core.engine.pd.internal.images.RasterImage2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Canvas;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Bounds;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Raster;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.TileGrid;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.layers.CachedItem;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.text.OffsetBox;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.text.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.Position2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt.LineEntry;

public final class PageImageHelper {
    /**
     * Returns false when the header, the page size or the page source is unusable, and when the
     * chosen path cannot run. If a palette is present, that path wins over the cached surface. A
     * source with neither returns false.
     */
    public static boolean renderPage(Canvas surface, Bounds bounds, int step, double scale, PixelSource source) {
        HeaderBox header = source.getHeader();
        if (header == null) {
            return false;
        }

        int width = header.getMajor();
        int height = header.getMinor();
        if (width <= 0 || height <= 0) {
            return false;
        }
        
        double factor = computeScaleFactor(scale, source);
        PageSource page = source.getPageSource();
        if (page == null) {
            return false;
        }

        Palette palette = source.getPalette();
        if (palette != null) {
            DwgTypeNames names = new DwgTypeNames();
            Bitmap2 bitmap = source.loadRegion(bounds, step, 1, names);
            // The single-element array is an out-parameter that buildIndexedImage fills with the
            // palette colour raster.
            Raster[] rasters = {null};
            boolean failed = !buildIndexedImage(palette, page, bitmap, factor, rasters);
            Raster raster = rasters[0];
            if (failed) {
                return false;
            }
            
            // Each pass removes the entries it drew from names, and the loop ends once none
            // remain.
            while (names.size() > 0) {
                drawPixelBlocks(surface, bounds, step, palette, names, page, raster);
            }
            
            return true;
        } else if (source.getCache() != null) {
            Bitmap2 bitmap = source.loadRegion(bounds, step, 1, (Bitmap2) null);
            if (bitmap == null || surface == null) {
                return false;
            }

            Canvas canvas = source.getSurface();
            // A result of 16 means that no step from 1 to 15 matched, so it is rejected.
            int stepSize = computeStepSize(width, height, canvas.getWidth(), canvas.getHeight());
            if (stepSize < 1 || stepSize > 15) {
                return false;
            }

            surface.drawIndexed(bitmap, canvas, stepSize, step, bounds, factor);
            return true;
        }
        
        return false;
    }

    /**
     * Draws one colour group per call. It merges the bounds of the blocks in the group, draws
     * their line surfaces into one subsampled bitmap, and paints that bitmap onto the surface in
     * the palette colour looked up through offset in the colour raster.
     */
    private static void drawPixelBlocks(Canvas surface, Bounds bounds, int step, Palette palette,
                                        DwgTypeNames names, PageSource page, Raster raster) {
        int lastIndex = 0;
        int colorIndex = palette.getColorIndices()[names.get(0)];
        int offset = colorIndex * raster.getPixelStride();
        Bounds merged = new Bounds();
        DwgTypeNames used = new DwgTypeNames();
        
        // Collects all pending blocks that share the first block's colour
        for (int i = 0; i < names.size(); ++i) {
            int index = names.get(i);
            Position2 position = (Position2) page.getPositions().get_Item(index);
            // Scanning stops at the first entry whose x is below the previous entry's x. Only the
            // leading run with non-decreasing x is grouped in one call, and later entries are left
            // for the next call.
            if (position.getX() < lastIndex) {
                break;
            }

            lastIndex = position.getX();
            if (palette.getColorIndices()[index] == colorIndex) {
                LineEntry line = page.getLine(position.getLineIndex());
                merged.union(merged, new Bounds(position.getX(), position.getY(), line.getSurface().getWidth(), line.getSurface().getHeight()));
                used.add(names.get(i));
                // Decrementing i after the removal makes the next iteration look at the entry that
                // shifted into this slot.
                names.removeAt(i--);
            }
        }
        
        // This converts full-resolution bounds to step units, rounding the start down and the end
        // up so partial pixels are covered. For example, with step 3, left 7 becomes 2 and right
        // 10 becomes (10 + 2) / 3 = 4.
        merged.setLeft(merged.getLeft() / step);
        merged.setTop(merged.getTop() / step);
        merged.setRight((merged.getRight() + step - 1) / step);
        merged.setBottom((merged.getBottom() + step - 1) / step);
        merged.intersectWith(merged, bounds);
        if (merged.isEmpty()) {
            return;
        }

        Bitmap2 target = new Bitmap2();
        target.init(merged.getWidth(), merged.getHeight(), 0);
        target.setSampleCount(1 + step * step);
        // Left and top go back to full-resolution coordinates, so each tile is drawn relative to
        // the merged region's origin.
        int left = merged.getLeft() * step;
        int top = merged.getTop() * step;
        
        for (int i = 0; i < used.size(); ++i) {
            int tileIndex = used.getAt(i);
            Position2 tile = (Position2) page.getPositions().get_Item(tileIndex);
            target.drawTile(page.getLine(tile.getLineIndex()).getSurface(), tile.getX() - left, tile.getY() - top, step);
        }

        // Opaque ARGB colour of the palette entry
        int color = 0xFF000000 | raster.getBytes()[offset + raster.getRedOffset()] << 16 | (raster.getBytes()[offset + raster.getGreenOffset()] << 8) & 0xFFFF | raster.getBytes()[offset + raster.getBlueOffset()] & 0xFF;
        // The destination offset is measured from the requested bounds, because the surface covers
        // only that area.
        surface.drawPixels(target, merged.getLeft() - bounds.getLeft(), merged.getTop() - bounds.getTop(), color);
    }

    /**
     * Fails when the palette has no colour indices, or when their count differs from the number of
     * page positions. On success, rasters[0] holds the palette as a scaled colour strip.
     */
    private static boolean buildIndexedImage(Palette palette, PageSource page, Bitmap2 bitmap, double scale, Raster[] rasters) {
        // Cleared first so that a caller never sees a stale raster after a failure.
        rasters[0] = null;
        if (palette.getColorIndices() == null || page.getPositions().size() != palette.getColorIndices().length) {
            return false;
        }
        
        // The canvas is one row high, with one pixel for each entry of the palette's version
        // array.
        Canvas canvas = new Canvas().create(palette.getVersion().length, 1, (Integer) null);
        rasters[0] = canvas;
        int i = 0;
        byte[] bytes = rasters[0].getBytes();
        int redOffset = rasters[0].getRedOffset();
        int greenOffset = rasters[0].getGreenOffset();
        int blueOffset = rasters[0].getBlueOffset();
        int stride = rasters[0].getPixelStride();
        int count = canvas.getWidth();
        
        // Only the red, green and blue bytes of each palette colour are copied, moving forward one
        // pixel stride per entry.
        for (int i1 = 0; i1 < count; i1++) {
            int  argb = palette.getColor(i1);
            bytes[i + redOffset] = (byte)(argb >> 16 & 0xFF);
            bytes[i + greenOffset] = (byte)(argb >> 8 & 0xFF);
            bytes[i + blueOffset] = (byte)(argb & 0xFF);
            i += stride;
        }
        canvas.applyScale(scale);
        return true;
    }

    /**
     * Returns null when the header, the page size or the root cache is missing. Otherwise it
     * renders from the root cache through renderScaledRegion.
     */
    public static Canvas renderThumbnail(Bounds bounds, int step, double scale, Canvas target, PixelSource source) {
        HeaderBox header = source.getHeader();
        int width = (header == null) ? 0 : header.getMajor();
        int height = (header == null) ? 0 : header.getMinor();
        if (width <= 0 || height <= 0) {
            return null;
        }
        double factor = computeScaleFactor(scale, source);
        CachedItem cache = source.getRoot();
        if (cache == null) {
            return null;
        }
        
        return renderScaledRegion(bounds, step, target, cache, width, height, factor);
    }

    /**
     * Tells whether the root cache, and the cached surface if one is set, relate to the page size
     * by a step between 1 and 12. A missing root cache leaves i at 0, so the result is false.
     */
    public static boolean isScaledRenderable(PixelSource source) {
        HeaderBox header = source.getHeader();
        if (header == null) {
            return false;
        }

        int width = header.getMajor();
        int height = header.getMinor();
        if (width <= 0 || height <= 0) {
            return false;
        }

        CachedItem cache = source.getRoot();
        int i = 0;
        if (cache != null) {
            i = computeStepSize(width, height, cache.getWidth(), cache.getHeight());
        }

        // The upper limit of 12 also rejects the value 16 that computeStepSize returns when no
        // step matches.
        if (i < 1 || i > 12) {
            return false;
        }
        
        if (source.getCache() != null) {
            Canvas canvas = source.getSurface();
            int stepSize = computeStepSize(width, height, canvas.getWidth(), canvas.getHeight());
            return stepSize >= 1 && stepSize <= 12;
        }
        
        return true;
    }

    /**
     * Requires a positive header size and a page source whose size equals the header's size. It
     * also needs at least one of a root cache, a cached surface or a palette.
     */
    public static boolean hasRenderableContent(PixelSource source) {
        HeaderBox header = source.getHeader();
        if (header == null) {
            return false;
        }

        int width = header.getMajor();
        int height = header.getMinor();
        if (width <= 0 || height <= 0) {
            return false;
        }
        
        PageSource page = source.getPageSource();
        if (page == null || page.getWidth() != width || page.getHeight() !=  height) {
            return false;
        }
        
        return source.getRoot() != null || source.getCache() != null || source.getPalette() != null;
    }

    /**
     * Returns the ARGB pixels of area after subsampling by step. The area is given in
     * full-resolution page coordinates.
     */
    public static RasterImage2 extractRegion(ArcShape area, PixelSource source, int step) {
        DataBlock2[] blocks = source.getStructure().getRoot().getChildren();
        // A missing header is taken from the structure when its first child has the expected name
        // and its second child is a HeaderBox.
        if (source.getHeader() == null && "DJVU".equals(blocks[0].getName()) && TypeHelper.canCast(blocks[1], HeaderBox.class)) {
            source.setHeader((HeaderBox) blocks[1]);
        }

        // Integer division rounds down here, so a width of 1001 with step 2 gives 500.
        int pageWidth = source.getWidth() / step;
        int pageHeight = source.getHeight() / step;
        Raster raster = source.loadScaled(new Bounds(0, 0, pageWidth, pageHeight), step, null);
        if (raster == null) {
            // When no scaled raster is available, a page-sized bitmap is returned before any check
            // on area.
            return PixelBufferUtils.createBitmap(source, pageWidth, pageHeight);
        }

        // The bounds checks use full-resolution page sizes, before the values are divided by step.
        if (area.getX() < 0 || area.getY() < 0) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StrideException("Rectangle coordinates are invalid");
        } else if (area.getX() + area.getWidth() > source.getWidth()) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StrideException(StringUtils.format("Rectangle width exceeds page width. Maximum expected width: {0}", new Object[]{Integer.valueOf(source.getWidth() - area.getX())}));
        } else if (area.getY() + area.getHeight() > source.getHeight()) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StrideException(StringUtils.format("Rectangle height exceeds page height. Maximum expected height: {0}", new Object[]{Integer.valueOf(source.getHeight() - area.getY())}));
        } else {
            // For example, an area with x 10 and width 25 at step 4 reads from column 2 and is 6
            // pixels wide.
            int regionWidth = area.getWidth() / step;
            int regionHeight = area.getHeight() / step;
            int x = area.getX() / step;
            int y = area.getY() / step;
            int[] pixels = new int[regionWidth * regionHeight];
            raster.readPixels(x, y, regionWidth, regionHeight, pixels, 0, regionWidth);
            ArgbImage image = new ArgbImage(regionWidth, regionHeight, pixels, source);
            return new RasterImage2(regionWidth, regionHeight, image);
        }
    }

    // Finds the subsampling step that reduces the full size to the scaled size
    public static int computeStepSize(int width, int height, int scaledWidth, int scaledHeight) {
        // Uses ceiling division. For example, a 1000 by 700 page with a 334 by 234 cache matches
        // at step 3, since (1000 + 2) / 3 = 334 and (700 + 2) / 3 = 234.
        for (int step = 1; step < 16; ++step) {
            if ((width + step - 1) / step == scaledWidth && (height + step - 1) / step == scaledHeight) {
                return step;
            }
        }
        // 16 serves as the no-match result, and callers reject it with their range checks.
        return 16;
    }

    /**
     * Returns an empty string when the source has no offsets or items. Otherwise it joins the
     * texts of the items found in area and starts a new line whenever an item's group differs from
     * the previous item's group.
     */
    public static String extractText(ArcShape area, PixelSource source) {
        OffsetBox offsets = source.getOffsets();
        if (offsets == null || offsets.getItems() == null) {
            return StringUtils.EMPTY;
        }
        
        TextBuilder builder = new TextBuilder();
        TextItem[] items = offsets.getItems().getRegionItems(area, source.getHeight());
        TextItem previous = null;
        for (TextItem item : items) {
            if (previous != item.getGroup()) {
                builder.appendLine();
                previous = item.getGroup();
            }
            
            if (item.getGroup() == previous) {
                // Each item's text is passed to StringUtils.normalize together with a trailing
                // space, then appended.
                builder.append(StringUtils.normalize(new String[]{item.getText(), " "}));
            }
        }
        return StringUtils.trim(builder.toString());
    }

    public static RasterImage2 createPageBitmap(PixelSource source, int step, int width, int height) {
        return PixelBufferUtils.createBitmapWithPitch(source, width, height, step);
    }

    /**
     * Returns the scaled raster of bounds from the source. If a page source exists, it also draws
     * the page content on top with renderPage.
     */
    public static Canvas renderRegion(Bounds bounds, int step, double scale, Canvas target, PixelSource source) {
        if (bounds.isEmpty()) {
            // Empty bounds give an empty canvas: either a new one, or the target recreated at 0 by
            // 0.
            return target == null ? new Canvas() : target.create(0, 0, (Integer) null);
        }
        
        Canvas result = source.loadScaled(bounds, step, scale, target);
        Canvas current = result;
        
        if (source.getPageSource() != null) {
            if (result == null) {
                // If loadScaled gives nothing, the target, or a new canvas, is sized to bounds so
                // that renderPage has a surface to draw on.
                result = (target == null) ? new Canvas() : target;
                result.create(bounds.getWidth(), bounds.getHeight(), -1);
            }
            
            // The boolean result is not checked, so the canvas is returned even when renderPage
            // draws nothing.
            renderPage(result, bounds, step, scale, source);
            current = result;
        }
        
        return current;
    }

    /**
     * Returns null when any size is zero, or when the cache is not a step of 1 to 12 below the
     * page size. The rendered canvas is then scaled by the factor.
     */
    private static Canvas renderScaledRegion(Bounds bounds, int step, Canvas target, CachedItem cache, int width, int height, double scale) {
        int cacheWidth = cache.getWidth();
        int cacheHeight = cache.getHeight();
        Canvas result = null;
        if (cacheWidth == 0 || cacheHeight == 0 || width == 0 || height == 0) {
            return null;
        }
        
        int stepSize = computeStepSize(width, height, cacheWidth, cacheHeight);
        if (stepSize < 1 || stepSize > 12) {
            return null;
        }
        
        Canvas[] results = {result};
        renderWithScale(bounds, step, target, cache, new ArcShape(width, height, cacheWidth, cacheHeight), results, stepSize);
        Canvas output = results[0];
        applyScaleFactor(scale, output);
        return output;
    }

    /**
     * Steps that are exactly 1, 2, 4 or 8 times baseStep are rendered directly from the cache at
     * that reduction. Any other step is resampled in renderWithCustomScale.
     */
    private static void renderWithScale(Bounds bounds, int step, Canvas target, CachedItem cache, ArcShape area, Canvas[] results, int baseStep) {
        if (step == baseStep) {
            results[0] = cache.render(1, bounds, target);
        } else if (step == 2 * baseStep) {
            results[0] = cache.render(2, bounds, target);
        } else if (step == 4 * baseStep) {
            results[0] = cache.render(4, bounds, target);
        } else if (step == 8 * baseStep) {
            results[0] = cache.render(8, bounds, target);
        } else {
            renderWithCustomScale(bounds, step, target, cache, area.Clone(), results, baseStep);
        }
    }

    private static void renderWithCustomScale(Bounds bounds, int step, Canvas target, CachedItem cache, ArcShape area, Canvas[] results, int baseStep) {
        // Largest power-of-two reduction that does not exceed the requested step
        int scaleFactor;
        // For example, with baseStep 1 and step 6, the factor drops from 16 to 8 to 4 and stops
        // there, because 6 is not below 4. The cache is rendered at reduction 4 and spread to step
        // 6.
        for (scaleFactor = 16; scaleFactor > 1 && step < scaleFactor * baseStep; scaleFactor >>= 1) {
        }
        
        // The area's width and height are ceiling-divided by the reduction, while its x and y are
        // ceiling-divided by the requested step.
        int tileWidth = (area.getWidth() + scaleFactor - 1) / scaleFactor;
        int tileHeight = (area.getHeight() + scaleFactor - 1) / scaleFactor;
        int tileX = (area.getX() + step - 1) / step;
        int tileY = (area.getY() + step - 1) / step;
        TileGrid grid = new TileGrid(tileWidth, tileHeight, tileX, tileY);
        grid.setSpanX(baseStep * scaleFactor, step);
        grid.setSpanY(baseStep * scaleFactor, step);
        Bounds tileBounds = grid.toTileBounds(bounds);
        Canvas tile = cache.render(scaleFactor, tileBounds, null);
        // The tiles are filled into the caller's target when one is given, and into a new canvas
        // otherwise.
        results[0] = target != null ? target : new Canvas();
        grid.fillTiles(tileBounds, tile, bounds, results[0]);
    }

    private static void applyScaleFactor(double scale, Canvas canvas) {
        if (canvas != null && scale != 1.0) {
            canvas.applyScale(scale);
        }
    }

    /**
     * Divides scale by the header ratio. For example, scale 300 with ratio 100 gives 3. A scale
     * that is not positive, or a missing header, gives 1.
     */
    private static double computeScaleFactor(double scale, PixelSource source) {
        double factor = 1.0;
        HeaderBox header = source.getHeader();
        if (scale > 0.0 && header != null) {
            factor = scale / header.getRatio();
        }
        
        // The clamp also caps the infinity produced by a zero ratio, which becomes 10.
        if (factor < 0.1) {
            factor = 0.1;
        } else if (factor > 10.0) {
            factor = 10.0;
        }
        
        return factor;
    }

    /**
     * Private constructor with no body, so no instance can be created.
     */
    private PageImageHelper() {
    }
}
