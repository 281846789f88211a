/*
 * Raster helpers that process images in tiles sized by fitTileSize, so no single pixel array has
 * to cover the whole image. Each tiled method walks tiles column by column, with tileX outer and
 * tileY inner. Only the last row and column of tiles are clipped to the image. Where a
 * PairOperands mask is used, it is read in blocks of one full tile each, in that same order.
 * Several methods finish by spreading the background color when the paint context is also a
 * CellType with a positive spread size.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling2;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.drawing.ps.ContextFactory;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.core.drawing.ps.internal.buffer.PairOperands;
import com.belvovio.viewer.internal.imaging.processing.ColorSpreader;
import com.belvovio.viewer.internal.core.drawing.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.MemoryGuard;
import com.belvovio.viewer.internal.core.drawing.ps.internal.painting.CellType;
import com.belvovio.viewer.internal.core.drawing.ps.internal.painting.DiagonalPaintContext;

public final class TileRenderer {
    private TileRenderer() {
    }

    /**
     * Replaces each image pixel whose mask pixel has zero RGB with the context's background color,
     * then optionally spreads that color. Image and mask are read with the same tile rectangles,
     * so mask coordinates line up with image coordinates.
     */
    public static void paintTransparent(RasterImage3 image, RasterImage3 mask, DiagonalPaintContext paintContext) {
        int backgroundArgb = paintContext.getBackgroundColor().toArgb();

        // 2 * 2 is the byte cost per pixel handed to the memory check, one ARGB int.
        Size2 tileSize = fitTileSize(image.getSize(), 2 * 2);

        Rectangle2 currentTile;

        Rectangle2 imageBounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());

        // Example: width 1000 with tile width 300 gives 4 tile columns, the last one 100 wide
        // after clipping.
        int numTilesX = CeilDivision.ceilDiv(image.getWidth(), tileSize.getWidth());
        int numTilesY = CeilDivision.ceilDiv(image.getHeight(), tileSize.getHeight());

        int availableTileSize = tileSize.getWidth() * tileSize.getHeight();
        int curTileSize;
        int[] curTileImage;
        int[] curTileMask;
        boolean modified;

        // Tiling is required because JVM can't allocate such amount of memory in common case
        for (int tileX = 0; tileX < numTilesX; tileX++) {
            for (int tileY = 0; tileY < numTilesY; tileY++) {
                curTileSize = availableTileSize;

                currentTile = new Rectangle2(tileX * tileSize.getWidth(), tileY * tileSize.getHeight(),
                        tileSize.getWidth(), tileSize.getHeight());
                // Only tiles in the last column or row can extend past the image, so only they are
                // clipped and have their pixel count recomputed. Inner tiles use the full size.
                if ((tileX == numTilesX - 1) || (tileY == numTilesY - 1)) {
                    currentTile.intersect(imageBounds);
                    curTileSize = currentTile.getWidth() * currentTile.getHeight();
                }

                curTileImage = image.loadArgb32Pixels(currentTile);
                curTileMask = mask.loadArgb32Pixels(currentTile);

                modified = false;
                for (int i = 0; i < curTileSize; i++) {
                    // Alpha is masked off, so transparent black and opaque black mask pixels both
                    // count.
                    if ((curTileMask[i] & 0x00FFFFFF) == 0x000000) {
                        curTileImage[i] = backgroundArgb;
                        modified = true;
                    }
                }

                // Tiles with no replaced pixel are not written back.
                if (modified) {
                    image.saveArgb32Pixels(currentTile, curTileImage);
                }
            }
        }

        // Spreading runs only when the context is a CellType with a spread size above zero.
        CellType cellType = TypeHelper.tryCast(paintContext, CellType.class);
        if (cellType != null) {
            if (cellType.getSpreadSize() > 0) {
                ColorSpreader.spreadColor(
                        image,
                        image,
                        cellType.getSpreadSize(),
                        image.getBounds(),
                        paintContext.getBackgroundColor());
            }
        }
    }

    /**
     * Builds a region-sized image from nested. Pixels whose mask value equals targetIndex keep
     * nested's color, and all others become the background color. Tile coordinates are local to
     * region and are shifted by region's origin only when reading from nested.
     */
    public static RasterImage3 replaceTiles(DiagonalPaintContext context,
                                               Rectangle2 region,
                                               PairOperands bitmask,
                                               int targetIndex,
                                               RasterImage3 nested) {
        RasterImage3 tileImage = (RasterImage3) Image3.create(context.getImageOptions(), region.getWidth(), region.getHeight());

        Size2 tileSize = fitTileSize(region.getSize(), 2 * 2);

        Rectangle2 currentTile;

        Rectangle2 imageBounds = new Rectangle2(0, 0, region.getWidth(), region.getHeight());

        int numTilesX = CeilDivision.ceilDiv(region.getWidth(), tileSize.getWidth());
        int numTilesY = CeilDivision.ceilDiv(region.getHeight(), tileSize.getHeight());

        // Mask offset of the current tile's first pixel.
        int baseIndex = 0;
        int availableTileSize = tileSize.getWidth() * tileSize.getHeight();
        int curTileSize;

        int[] tileRgb;

        int backgroundArgb = context.getBackgroundColor().toArgb();

        // Tiling is required because JVM can't allocate such amount of memory in common case
        for (int tileX = 0; tileX < numTilesX; tileX++) {
            for (int tileY = 0; tileY < numTilesY; tileY++) {
                curTileSize = availableTileSize;

                currentTile = new Rectangle2(tileX * tileSize.getWidth(), tileY * tileSize.getHeight(),
                        tileSize.getWidth(), tileSize.getHeight());
                if ((tileX == numTilesX - 1) || (tileY == numTilesY - 1)) {
                    currentTile.intersect(imageBounds.clone());
                    curTileSize = currentTile.getWidth() * currentTile.getHeight();
                }

                tileRgb = nested.loadArgb32Pixels(new Rectangle2(currentTile.getX() + region.getX(),
                        currentTile.getY() + region.getY(),
                        currentTile.getWidth(),
                        currentTile.getHeight()));

                for (int i = 0; i < curTileSize; i++) {
                    // Pixel i of the current tile is looked up at baseIndex + i.
                    if (bitmask.getValue(baseIndex + i) != targetIndex) {
                        tileRgb[i] = backgroundArgb;
                    }
                }

                tileImage.saveArgb32Pixels(currentTile, tileRgb);

                // Advances by a full tile even after a clipped edge tile, so the mask is laid out
                // in equal blocks of availableTileSize entries. Example: 4x4 tiles give block
                // starts 0, 16, 32 whatever the edge tile sizes are.
                baseIndex += availableTileSize;
            }
        }

        CellType cellType = TypeHelper.tryCast(context, CellType.class);
        if (cellType != null) {
            if (cellType.getSpreadSize() > 0) {
                ColorSpreader.spreadColor(
                        tileImage,
                        tileImage,
                        cellType.getSpreadSize(),
                        tileImage.getBounds(),
                        context.getBackgroundColor());
            }
        }

        return tileImage;
    }

    /**
     * Builds a region-sized image painted destinationArgb where the mask value equals sourceIndex
     * and background elsewhere. No source pixels are read, and the mask is walked in the same
     * tile-block order as in replaceTiles.
     */
    public static RasterImage3 recolorTiles(DiagonalPaintContext context,
                                               Rectangle2 region,
                                               PairOperands bitmask,
                                               int sourceIndex,
                                               int destinationArgb) {
        RasterImage3 tileImage = (RasterImage3) Image3.create(context.getImageOptions(), region.getWidth(), region.getHeight());

        // Moves region to the origin so it can serve as the local image bounds when clipping edge
        // tiles.
        region.offset(-region.getX(), -region.getY());

        Size2 tileSize = fitTileSize(region.getSize(), 2 * 2);

        int numTilesX = CeilDivision.ceilDiv(region.getWidth(), tileSize.getWidth());
        int numTilesY = CeilDivision.ceilDiv(region.getHeight(), tileSize.getHeight());

        int availableTileSize = tileSize.getWidth() * tileSize.getHeight();

        // One buffer is reused for all tiles. Clipped edge tiles fill only its first curTileSize
        // entries.
        int[] tileRgb = new int[availableTileSize];

        int baseIndex = 0;
        int backgroundArgb = context.getBackgroundColor().toArgb();
        int curTileSize;
        Rectangle2 currentTile;

        // Tiling is required because JVM can't allocate such amount of memory in common case
        for (int tileX = 0; tileX < numTilesX; tileX++) {
            for (int tileY = 0; tileY < numTilesY; tileY++) {
                curTileSize = availableTileSize;

                currentTile = new Rectangle2(tileX * tileSize.getWidth(), tileY * tileSize.getHeight(),
                        tileSize.getWidth(), tileSize.getHeight());
                if ((tileX == numTilesX - 1) || (tileY == numTilesY - 1)) {
                    currentTile.intersect(region);
                    curTileSize = currentTile.getWidth() * currentTile.getHeight();
                }

                for (int i = 0; i < curTileSize; i++) {
                    tileRgb[i] = bitmask.getValue(baseIndex + i) == sourceIndex
                            ? destinationArgb : backgroundArgb;
                }

                tileImage.saveArgb32Pixels(currentTile, tileRgb);

                baseIndex += availableTileSize;
            }
        }

        CellType cellType = TypeHelper.tryCast(context, CellType.class);
        if (cellType != null) {
            if (cellType.getSpreadSize() > 0) {
                ColorSpreader.spreadColor(
                        tileImage,
                        tileImage,
                        cellType.getSpreadSize(),
                        tileImage.getBounds(),
                        context.getBackgroundColor());
            }
        }

        return tileImage;
    }

    /**
     * Produces a mask image that is white where the mask value equals targetValue and 0, every
     * channel zero, elsewhere. Unlike the other tiled methods, it does no color spreading.
     */
    public static RasterImage3 binarizeTiles(DiagonalPaintContext context, PairOperands bitmask, int targetValue) {
        // Works on a clone of the context bounds moved to the origin, which gives local image
        // bounds.
        Rectangle2 region = context.getBounds().clone();
        region.offset(-region.getX(), -region.getY());

        RasterImage3 tileImage = (RasterImage3) Image3.create(context.getImageOptions(), region.getWidth(), region.getHeight());

        Size2 tileSize = fitTileSize(region.getSize(), 2 * 2);

        int numTilesX = CeilDivision.ceilDiv(region.getWidth(), tileSize.getWidth());
        int numTilesY = CeilDivision.ceilDiv(region.getHeight(), tileSize.getHeight());

        int availableTileSize = tileSize.getWidth() * tileSize.getHeight();

        int[] tileRgb = new int[availableTileSize];

        int baseIndex = 0;
        int maskArgb = Color2.getWhite().toArgb();
        int emptyArgb = 0;
        int curTileSize;
        Rectangle2 currentTile;

        // Tiling is required because JVM can't allocate such amount of memory in common case
        for (int tileX = 0; tileX < numTilesX; tileX++) {
            for (int tileY = 0; tileY < numTilesY; tileY++) {
                curTileSize = availableTileSize;

                currentTile = new Rectangle2(tileX * tileSize.getWidth(), tileY * tileSize.getHeight(),
                        tileSize.getWidth(), tileSize.getHeight());
                if ((tileX == numTilesX - 1) || (tileY == numTilesY - 1)) {
                    currentTile.intersect(region);
                    curTileSize = currentTile.getWidth() * currentTile.getHeight();
                }

                for (int i = 0; i < curTileSize; i++) {
                    tileRgb[i] = bitmask.getValue(baseIndex + i) == targetValue
                            ? maskArgb : emptyArgb;
                }

                tileImage.saveArgb32Pixels(currentTile, tileRgb);

                baseIndex += availableTileSize;
            }
        }

        return tileImage;
    }

    /**
     * Draws baseImage into a new region-sized image through a clip. With globalClipping the clip
     * is the whole region minus clipBounds; otherwise it is clipBounds itself. The surface is
     * cleared to the background first, so pixels the clip keeps out retain that color.
     */
    public static Image3 renderClipped(DiagonalPaintContext context,
                                             Rectangle2 region,
                                             Image3 baseImage,
                                             GraphicsPath clipBounds,
                                             boolean globalClipping) {
        Image3 resultImage = Image3.create(
                context.getImageOptions(),
                region.getWidth(),
                region.getHeight());

        ContextFactory imageGraphics = new ContextFactory(resultImage);
        imageGraphics.setInterpolationMode(7);
        imageGraphics.setSmoothingMode(4);
        imageGraphics.clear(context.getBackgroundColor());
        if (globalClipping) {
            imageGraphics.setClip(new ArrayStorage(
                    new Rectangle2(Point2.getEmpty(), region.getSize())));
            imageGraphics.getClip().exclude(clipBounds);
        } else {
            imageGraphics.setClip(new ArrayStorage(clipBounds));
        }
        // The negative offset places region's top-left corner of baseImage at the result's origin.
        // For example, a region at (50, 20) draws baseImage at (-50, -20).
        imageGraphics.drawImage(
                baseImage,
                new Point2(-region.getX(), -region.getY()));

        resultImage.save();

        CellType cellType = TypeHelper.tryCast(context, CellType.class);
        if (cellType != null) {
            if (cellType.getSpreadSize() > 0) {
                // Spreading needs a raster image, so a non-raster result is returned without it.
                RasterImage3 nestedImage = TypeHelper.tryCast(resultImage, RasterImage3.class);
                if (nestedImage != null) {
                    ColorSpreader.spreadColor(
                            nestedImage,
                            nestedImage,
                            cellType.getSpreadSize(),
                            nestedImage.getBounds(),
                            context.getBackgroundColor());
                }
            }
        }

        return resultImage;
    }

    /**
     * Creates an image the size of the context bounds and builds the clip the same way
     * renderClipped does. It then clears to white after the clip is installed and saves; nothing
     * else is drawn.
     */
    public static Image3 renderPath(DiagonalPaintContext context, GraphicsPath pathBounds, boolean globalClipping) {
        Size2 imageSize = context.getBounds().getSize();

        Image3 resultImage = Image3.create(
                context.getImageOptions(),
                imageSize.getWidth(), imageSize.getHeight());

        ContextFactory imageGraphics = new ContextFactory(resultImage);

        imageGraphics.setInterpolationMode(5);
        imageGraphics.setSmoothingMode(3);

        if (globalClipping) {
            imageGraphics.setClip(new ArrayStorage(
                    new Rectangle2(Point2.getEmpty(), imageSize)));
            imageGraphics.getClip().exclude(pathBounds);
        } else {
            imageGraphics.setClip(new ArrayStorage(pathBounds));
        }
        imageGraphics.clear(Color2.getWhite());

        resultImage.save();

        return resultImage;
    }

    /**
     * Finds a tile size whose pixel buffer passes MemoryGuard.ensureMemory by halving the size
     * each time an OutOfMemoryError occurs. Height is halved first while it is above 1, then
     * width. Example: 1000x1000 at 4 bytes needs 4,000,000 bytes; if that is refused, 1000x500 is
     * tried, then 1000x250, and so on. A 1x1 size returns without a check, which ends the
     * recursion.
     */
    public static Size2 fitTileSize(Size2 imageSize, int bytesPerPixel) {
        if ((imageSize.getWidth() == 1) && (imageSize.getHeight() == 1)) {
            return imageSize.clone();
        }

        try {
            // The long cast keeps the byte count from overflowing int for large sizes.
            MemoryGuard.ensureMemory((long) bytesPerPixel * imageSize.getWidth() * imageSize.getHeight(), 0);
        } catch (OutOfMemoryError e) {
            if (imageSize.getHeight() > 1) {
                return fitTileSize(new Size2(imageSize.getWidth(),
                        CeilDivision.ceilDiv(imageSize.getHeight(), 2)), bytesPerPixel);
            } else {
                return fitTileSize(new Size2(CeilDivision.ceilDiv(imageSize.getWidth(), 2),
                        imageSize.getHeight()), bytesPerPixel);
            }
        }

        return imageSize.clone();
    }

    /**
     * Row-major index: x 3, y 2 and width 10 give 23.
     */
    public static int linearIndex(int x, int width, int y) {
        return x + (y * width);
    }

    public static double luminance(int pixelArgb) {
        // The weights sum to 1, so an opaque pixel maps into 0..255.
        double pixelLuminance = 0.36 * ((pixelArgb >> 16) & 0xFF)
                + 0.53 * ((pixelArgb >> 8) & 0xFF)
                + 0.11 * (pixelArgb & 0xFF);
        // Scaled by alpha/255, so opaque white gives 255 and any pixel with alpha 0 gives 0.
        return pixelLuminance * ((pixelArgb >> 24) & 0xFF) / 255d;
    }

    /**
     * Settings for an image with a single one-bit sample per pixel.
     */
    public static ImageOptionsBase createBilevelSettings() {
        ImageData settings = new ImageData(6);
        settings.setPhotometric(1);
        settings.setBitsPerSample(new int[]{1});
        return settings;
    }
}
