/*
 * Performs masking, filling and drawing steps on raster images, mostly tile by tile so that no
 * full-size pixel buffer is needed at once. The pixel methods ask shrinkToFit for a tile size at 4
 * bytes per pixel. They walk the tiles with the column index outer and the row index inner, clip
 * the last column and row against the image, and load, edit and save ARGB32 pixels for each tile.
 * Methods driven by a MethodBase take the pixel format or fill color from it. Four of them finish
 * with color inpainting over the whole result when the method is a MethodItem with a positive
 * inpaint radius.
 */
package com.belvovio.viewer.internal.rendering.tiling;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.imageops.PixelInpainter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.memory.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.core.engine.imaging.processing.methods.MethodBase;
import com.belvovio.viewer.internal.core.engine.imaging.processing.methods.MethodItem;

public final class TiledImageOps
{
    private TiledImageOps()
    {
    }

    /**
     * Fill pixels whose mask pixel has no color with fill color
     *
     * @param target Target image
     * @param mask Mask
     * @param method Method
     */
    public static void fillTransparentPixels(RasterImage3 target, RasterImage3 mask, MethodBase method)
    {
        int argb = method.getFillColor().toArgb();

        final int bufferSize = 4;
        // When the allocation check passes for the full size, the tile is the whole image and both
        // loops run once.
        Size2 tile = TiledImageOps.shrinkToFit(target.getSize(), bufferSize);
        Rectangle2 tileBounds = null;

        Rectangle2 imageBounds = new Rectangle2(0, 0, target.getWidth(), target.getHeight());

        // Tile counts per axis. The last column and row may be narrower than a full tile.
        final int tileX = AntiDiagonalPaintContext.divideRoundUp(target.getWidth(), tile.getWidth());
        final int tileY = AntiDiagonalPaintContext.divideRoundUp(target.getHeight(), tile.getHeight());
        final int tileSquare = tile.getWidth() * tile.getHeight();
        for (int tx = 0; tx < tileX; tx++)
        {
            for (int ty = 0; ty < tileY; ty++)
            {
                tileBounds = new Rectangle2(tx * tile.getWidth(), ty * tile.getHeight(), tile.getWidth(), tile.getHeight());
                int square = tileSquare;

                // Correct tile square
                if (tx == tileX - 1 || ty == tileY - 1)
                {
                    // Edge tiles can extend past the image. For a 10x7 image with 10x4 tiles, the
                    // second-row tile (0,4,10,4) is clipped to 10x3, so square becomes 30 instead
                    // of 40.
                    tileBounds.intersectWith(imageBounds);
                    square = tileBounds.getWidth() * tileBounds.getHeight();
                }

                // Both images are read over the same rectangle, so target and mask must share
                // coordinates and both must cover the tile.
                int[] pixels = target.loadArgb32Pixels(tileBounds);
                int[] maskPixels = mask.loadArgb32Pixels(tileBounds);
                boolean changed = false;
                for (int p = 0; p < square; p++)
                {
                    // Mask pixel has no color, set fill color
                    if ((maskPixels[p] & 0xFFFFFF) == 0)
                    {
                        // Only the RGB bits of the mask are tested. A mask pixel of 0xFF000000,
                        // opaque black, therefore counts as having no color, and the target pixel
                        // is replaced.
                        pixels[p] = argb;
                        changed = true;
                    }
                }

                // A tile in which no pixel was replaced is not written back.
                if (changed)
                {
                    target.saveArgb32Pixels(tileBounds, pixels);
                }
            }
        }

        // Apply methods
        MethodItem item = (MethodItem) TypeHelper.tryCast(method, MethodItem.class);
        // Inpainting runs in place over the whole target, after every tile has been processed.
        if (item != null)
        {
            if (item.getInpaintRadius() > 0)
            {
                PixelInpainter.applyColorInpainting(target, target, item.getInpaintRadius(), target.getBounds(), method.getFillColor());
            }
        }
    }

    /**
     * Apply mask to image
     *
     * @param method Method
     * @param bounds Bounds
     * @param mask Mask
     * @param maskValue Mask value
     * @param source Source image
     * @return Masked image
     */
    public static RasterImage3 applyMask(MethodBase method, Rectangle2 bounds, Argb32Raster mask, int maskValue, RasterImage3 source)
    {
        // The result has the size of bounds and starts at 0,0, while the source is read at the
        // position of bounds.
        RasterImage3 masked = (RasterImage3) Image2.<RasterImage3>create(method.getPixelFormat(), bounds.getWidth(), bounds.getHeight());

        final int bufferSize = 4;
        Size2 tile = TiledImageOps.shrinkToFit(bounds.getSize(), bufferSize);
        Rectangle2 tileBounds = null;

        Rectangle2 imageBounds = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());

        final int tileX = AntiDiagonalPaintContext.divideRoundUp(bounds.getWidth(), tile.getWidth());
        final int tileY = AntiDiagonalPaintContext.divideRoundUp(bounds.getHeight(), tile.getHeight());
        final int tileSquare = tile.getWidth() * tile.getHeight();
        // Index into the mask. The mask is read as one flat sequence in tile visiting order, not
        // by image coordinates.
        int maskOffset = 0;
        int argb = method.getFillColor().toArgb();
        for (int tx = 0; tx < tileX; tx++)
        {
            for (int ty = 0; ty < tileY; ty++)
            {
                tileBounds = new Rectangle2(tx * tile.getWidth(), ty * tile.getHeight(), tile.getWidth(), tile.getHeight());
                int square = tileSquare;

                // Correct tile square
                if (tx == tileX - 1 || ty == tileY - 1)
                {
                    tileBounds.intersectWith(imageBounds.copy());
                    square = tileBounds.getWidth() * tileBounds.getHeight();
                }

                // Shifting by the origin of bounds reads the matching source area: result tile
                // (0,0) comes from source (bounds.X, bounds.Y).
                int[] pixels = source.loadArgb32Pixels(new Rectangle2(tileBounds.getX() + bounds.getX(), tileBounds.getY() + bounds.getY(),
                    tileBounds.getWidth(), tileBounds.getHeight()));
                for (int p = 0; p < square; p++)
                {
                    // Outside the mask, set fill color
                    if (mask.getPixel(maskOffset + p) != maskValue)
                    {
                        // A pixel whose mask value differs from maskValue gets the fill color, and
                        // a matching pixel keeps its source value.
                        pixels[p] = argb;
                    }
                }

                masked.saveArgb32Pixels(tileBounds, pixels);
                // The offset grows by the full tile area even when an edge tile was clipped, and
                // the mask data has to follow that layout.
                maskOffset += tileSquare;
            }
        }

        // Apply methods
        MethodItem item = TypeHelper.<MethodItem>tryCast(method, MethodItem.class);
        if (item != null)
        {
            if (item.getInpaintRadius() > 0)
            {
                // Inpainting works on the new image only; the source is left as it is.
                PixelInpainter.applyColorInpainting(masked, masked, item.getInpaintRadius(), masked.getBounds(), method.getFillColor());
            }
        }

        return masked;
    }

    /**
     * Apply mask to image and fill areas not masked with color
     *
     * @param method Method
     * @param bounds Bounds
     * @param mask Mask
     * @param maskValue Mask value
     * @param maskColor Mask color
     * @return Masked image
     */
    public static RasterImage3 applyMaskColor(MethodBase method, Rectangle2 bounds, Argb32Raster mask, int maskValue, int maskColor)
    {
        RasterImage3 result = (RasterImage3) Image2.<RasterImage3>create(method.getPixelFormat(), bounds.getWidth(), bounds.getHeight());
        // bounds is moved to start at 0,0 so that edge tiles can be intersected with it directly.
        bounds.offset(-bounds.getX(), -bounds.getY());

        final int bufferSize = 4;
        Size2 tile = TiledImageOps.shrinkToFit(bounds.getSize(), bufferSize);
        Rectangle2 tileBounds = null;

        final int tileX = AntiDiagonalPaintContext.divideRoundUp(bounds.getWidth(), tile.getWidth());
        final int tileY = AntiDiagonalPaintContext.divideRoundUp(bounds.getHeight(), tile.getHeight());
        final int tileSquare = tile.getWidth() * tile.getHeight();
        // One tile-sized buffer is reused for every tile. Each tile overwrites the first square
        // entries before it is saved.
        int[] pixels = new int[tileSquare];
        int maskOffset = 0;
        int argb = method.getFillColor().toArgb();
        for (int tx = 0; tx < tileX; tx++)
        {
            for (int ty = 0; ty < tileY; ty++)
            {
                tileBounds = new Rectangle2(tx * tile.getWidth(), ty * tile.getHeight(), tile.getWidth(), tile.getHeight());
                int square = tileSquare;

                // Correct tile square
                if (tx == tileX - 1 || ty == tileY - 1)
                {
                    tileBounds.intersectWith(bounds);
                    square = tileBounds.getWidth() * tileBounds.getHeight();
                }

                for (int p = 0; p < square; p++)
                {
                    // Inside the mask, set mask color
                    if (mask.getPixel(maskOffset + p) == maskValue)
                    {
                        // A matching mask value becomes maskColor and any other value becomes the
                        // fill color, so no source image is read.
                        pixels[p] = maskColor;
                    }
                    else
                    {
                        pixels[p] = argb;
                    }
                }

                result.saveArgb32Pixels(tileBounds, pixels);
                // Same mask stride as applyMask: the full tile area for each tile.
                maskOffset += tileSquare;
            }
        }

        // Apply methods
        MethodItem item = TypeHelper.<MethodItem>tryCast(method, MethodItem.class);
        if (item != null)
        {
            if (item.getInpaintRadius() > 0)
            {
                PixelInpainter.applyColorInpainting(result, result, item.getInpaintRadius(), result.getBounds(), method.getFillColor());
            }
        }

        return result;
    }

    /**
     * Create masked image
     *
     * @param method Method
     * @param mask Mask
     * @param maskValue Mask value
     * @return Masked image
     */
    public static RasterImage3 createMaskedImage(MethodBase method, Argb32Raster mask, int maskValue)
    {
        // The result is sized to the method's source bounds, shifted to start at 0,0.
        Rectangle2 bounds = method.getSourceBounds().copy();
        bounds.offset(-bounds.getX(), -bounds.getY());
        RasterImage3 result = (RasterImage3) Image2.<RasterImage3>create(method.getPixelFormat(), bounds.getWidth(), bounds.getHeight());

        final int bufferSize = 4;
        Size2 tile = TiledImageOps.shrinkToFit(bounds.getSize(), bufferSize);
        Rectangle2 tileBounds = null;

        final int tileX = AntiDiagonalPaintContext.divideRoundUp(bounds.getWidth(), tile.getWidth());
        final int tileY = AntiDiagonalPaintContext.divideRoundUp(bounds.getHeight(), tile.getHeight());
        final int tileSquare = tile.getWidth() * tile.getHeight();
        int[] pixels = new int[tileSquare];
        int maskOffset = 0;
        int argb = Color2.getKnownColorId164().toArgb();
        for (int tx = 0; tx < tileX; tx++)
        {
            for (int ty = 0; ty < tileY; ty++)
            {
                tileBounds = new Rectangle2(tx * tile.getWidth(), ty * tile.getHeight(), tile.getWidth(), tile.getHeight());
                int square = tileSquare;

                // Correct tile square
                if (tx == tileX - 1 || ty == tileY - 1)
                {
                    tileBounds.intersectWith(bounds);
                    square = tileBounds.getWidth() * tileBounds.getHeight();
                }

                for (int p = 0; p < square; p++)
                {
                    // Inside the mask, set mask color
                    if (mask.getPixel(maskOffset + p) == maskValue)
                    {
                        // The output has two values only: the known color where the mask matches,
                        // and 0, with all channels zero, elsewhere.
                        pixels[p] = argb;
                    }
                    else
                    {
                        pixels[p] = 0;
                    }
                }

                result.saveArgb32Pixels(tileBounds, pixels);
                maskOffset += tileSquare;
            }
        }

        // Unlike the other mask helpers, this one applies no inpainting.
        return result;
    }

    /**
     * Draw image over path
     *
     * @param method Method
     * @param bounds Bounds
     * @param brushImage Brush image
     * @param brushPath Brush path
     * @param useClip Use clip flag
     * @return Result image
     */
    public static Image2 drawBrushLayer(MethodBase method, Rectangle2 bounds, Image2 brushImage, DrawParams brushPath, boolean useClip)
    {
        Image2 image = Image2.create(method.getPixelFormat(), bounds.getWidth(), bounds.getHeight());
        Graphics2 graphics = new Graphics2(image);
        graphics.setInterpolationMode(7);
        graphics.setSmoothingMode(4);
        // The clear happens before any clip is set, so the fill color covers the whole layer.
        graphics.clear(method.getFillColor());

        // Use clip
        if (useClip)
        {
            // With useClip, the clip starts as the full layer rectangle and its path is then set
            // to brushPath. Otherwise the region is built from brushPath directly.
            graphics.setClip(new Region(new Rectangle2(Point2.getEmpty(), bounds.getSize())));
            graphics.getClipRegion().setPath(brushPath);
        }
        else
        {
            graphics.setClip(new Region(brushPath));
        }

        // The negative offset moves the top-left of bounds to 0,0. For bounds at (100,50), brush
        // pixel (100,50) lands at (0,0).
        graphics.drawImage(brushImage, new Point2(-bounds.getX(), -bounds.getY()));
        // The image is saved before inpainting, which reads the pixels through RasterImage3.
        image.save();

        // Apply methods
        MethodItem item = TypeHelper.<MethodItem>tryCast(method, MethodItem.class);
        if (item != null)
        {
            if (item.getInpaintRadius() > 0)
            {
                // Inpainting is skipped when the created image is not a RasterImage3.
                RasterImage3 raster = TypeHelper.<RasterImage3>tryCast(image, RasterImage3.class);
                if (raster != null)
                {
                    PixelInpainter.applyColorInpainting(raster, raster, item.getInpaintRadius(), raster.getBounds(), method.getFillColor());
                }
            }
        }

        return image;
    }

    /**
     * Create pattern image
     *
     * @param method Method
     * @param pattern Pattern
     * @param useClip Use clip flag
     * @return Pattern image
     */
    public static Image2 createPatternImage(MethodBase method, DrawParams pattern, boolean useClip)
    {
        // The image is sized to the method's source bounds, and pattern coordinates are used as
        // they are, with no offset.
        Size2 size = method.getSourceBounds().getSize();
        Image2 image = Image2.create(method.getPixelFormat(), size.getWidth(), size.getHeight());
        Graphics2 graphics = new Graphics2(image);
        graphics.setInterpolationMode(5);
        graphics.setSmoothingMode(3);
        if (useClip)
        {
            graphics.setClip(new Region(new Rectangle2(Point2.getEmpty(), size)));
            graphics.getClipRegion().setPath(pattern);
        }
        else
        {
            graphics.setClip(new Region(pattern));
        }
        // Here the clip is installed before the clear, whereas drawBrushLayer clears first.
        graphics.clear(Color2.getKnownColorId164());
        image.save();
        return image;
    }

    /**
     * Shrink image to avoid memory allocation failure
     *
     * @param size Image size
     * @param bpp Bytes per pixel
     * @return Shrinked size
     */
    public static Size2 shrinkToFit(Size2 size, int bpp)
    {
        // A 1x1 size cannot shrink further, so it returns without an allocation check; this also
        // ends the recursion.
        if (size.getWidth() == 1 && size.getHeight() == 1)
        {
            // Normal size
            return size.copy();
        }

        try
        {
            // Casting to long before multiplying keeps large sizes from overflowing int. An
            // OutOfMemoryError from this reservation starts the shrinking.
            ArchiveException.reserve((long) bpp * size.getWidth() * size.getHeight(), 0);

            // Normal size
            return size.copy();
        }
        catch (OutOfMemoryError ex)
        {
            // Height is reduced first, down to a single row, and only then the width, so tiles
            // stay full-width strips for as long as possible. Each failure adds one level of
            // recursion.
            if (size.getHeight() > 1)
            {
                // Shrink vertical
                return TiledImageOps.shrinkToFit(new Size2(size.getWidth(), AntiDiagonalPaintContext.divideRoundUp(size.getHeight(), 2)), bpp);
            }

            // Shrink horizontal
            return TiledImageOps.shrinkToFit(new Size2(AntiDiagonalPaintContext.divideRoundUp(size.getWidth(), 2), size.getHeight()), bpp);
        }
    }

    /**
     * Create TIFF export options
     *
     * @return TIFF options
     */
    public static ExportOptions createTiffOptions()
    {
        TiffImageOptions options = new TiffImageOptions(7);
        options.setPhotometric(1);
        // One bit per sample.
        options.setBitsPerSample(new int[] {1});
        return options;
    }

    /**
     * Calculate linear pixels index
     *
     * @param x X
     * @param width Width
     * @param y Y
     * @return Linear index
     */
    public static int linearIndex(int x, int width, int y)
    {
        // Row-major index: x=3 and y=2 in a width of 10 gives 23.
        return x + y * width;
    }

    /**
     * Calculate color luminance
     *
     * @param argb Color in ARGB format
     * @return Luminance
     */
    public static double luminance(int argb)
    {
        // Account for the visual brightness of colors
        return (0.36 * ((argb >> 16) & 0xFF) + 0.53 * ((argb >> 8) & 0xFF) + 0.11 * (argb & 0xFF)) * ((argb >> 24) & 0xFF) / 255.0;
    }
}
