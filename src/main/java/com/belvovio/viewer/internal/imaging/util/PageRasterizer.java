/*
 * Static helpers that turn a PageRasterImage into pixels at an integer reduction, called stride,
 * so output coordinates are full-page coordinates divided by it. Each entry point first reads the
 * page size from the HeaderBox and gives up when the header is missing or the size is not
 * positive. tryDrawRegion draws the frame layer either from palette-indexed tiles (link info plus
 * frame data) or by resampling the raster data; createScaledImage decodes the alternate data
 * through a Decoder. renderScaledRegion stacks tryDrawRegion on the page's base render, and the
 * rest builds Handles or extracts text.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.embedded.imaging.core.Rectangle;
import com.belvovio.viewer.internal.embedded.imaging.core.exceptions.raster.ImageException;
import com.belvovio.viewer.internal.boxes.Chunk;
import com.belvovio.viewer.internal.boxes.HeaderBox;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.decoding.Decoder;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.ByteImage;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.IntRect;
import com.belvovio.viewer.internal.imaging.internal.pixels.RgbBitmap;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.TileCanvas;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics.TileGrid;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.palette.PropertyBlock;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.shapes.ContentItem;
import com.belvovio.viewer.internal.c.a.i.internal.codec.ContextState;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.shapes.FrameContent;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.textlayer.TextLayer;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.textlayer.TextRun;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.pages.raster.Handle;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;

@SuppressWarnings("AccessStaticViaInstance")
public final class PageRasterizer {

    private PageRasterizer() {
    }

    /**
     * Returns the smallest scale from 1 to 16 at which the width and height, each divided by the
     * scale and rounded up, equal the tile size. For example, 1000x700 with 334x234 tiles gives 3,
     * since (1000+2)/3 = 334 and (700+2)/3 = 234. Returns 0 when no scale matches, so every
     * caller rejects it.
     */
    public static int findTileScale(int width, int height, int tileWidth, int tileHeight) {
        int scale = 0;
        while (scale < 16) {
            ++scale;
            if (((width + scale - 1) / scale == tileWidth)
                    && ((height + scale - 1) / scale == tileHeight)) {
                return scale;
            }
        }
        return 0;
    }

    /**
     * True only when alternate data exists and is a reduction of the page by a scale from 1 to 12;
     * raster data is optional, but when present its pixel data must pass the same test. Without
     * alternate data alternateScale stays 0, so the result is false.
     */
    public static boolean hasSmallTileLayout(PageRasterImage page) {
        HeaderBox header = page.getDimensions();
        if (header == null) {
            return false;
        }

        // The header's version and flags values serve as page width and height here and in the
        // methods below.
        int width = header.getVersion();
        int height = header.getFlags();
        if (width <= 0 || height <= 0) {
            return false;
        }

        int alternateScale = 0;
        Decoder alternateData = page.getAlternateData();
        if (alternateData != null) {
            alternateScale = findTileScale(width, height, alternateData.getWidth(), alternateData.getHeight());
        }

        if (alternateScale < 1 || alternateScale > 12) {
            return false;
        }

        if (page.getRasterData() != null) {
            RgbBitmap image = page.getPixelData();
            int rasterScale = findTileScale(width, height, image.getHeight(), image.getWidth());
            if (rasterScale < 1 || rasterScale > 12) {
                return false;
            }
        }

        return true;
    }

    /**
     * Needs a positive header size, frame data whose getHeight equals the page width and getWidth
     * the page height, and at least one of alternate data, raster data or link info.
     */
    public static boolean hasPageImageData(PageRasterImage page) {
        HeaderBox header = page.getDimensions();
        if (header == null) {
            return false;
        }

        int width = header.getVersion();
        int height = header.getFlags();
        if (width <= 0 || height <= 0) {
            return false;
        }

        FrameContent frameData = page.getFrameData();
        return !(frameData == null || frameData.getHeight() != width || frameData.getWidth() != height)
                && (page.getAlternateData() != null || page.getRasterData() != null || page.getLinkInfo() != null);
    }

    /**
     * Divides s by the header's scale and clamps the result to [0.1, 10]; s <= 0 or no header
     * gives 1.0. For example s = 300 with scale 100 gives 3.0, and s = 5 gives 0.05, raised to
     * 0.1. A header scale of 0 yields infinity, clamped to 10. The result feeds applyGamma or
     * resampleTo.
     */
    private static double computeScale(double s, PageRasterImage page) {
        double scale = 1.0D;

        HeaderBox header = page.getDimensions();
        if ((s > 0.0D) && (header != null)) {
            scale = s / header.getScale();
        }

        if (scale < 0.1D) {
            scale = 0.1D;
        } else if (scale > 10.0D) {
            scale = 10.0D;
        }

        return scale;
    }

    /**
     * Link info takes priority: when present, the raster path is never tried. Returns false for a
     * missing header, a non-positive size, no frame data, a failed palette build, or a raster path
     * lacking raster data, a rendered grid or a destination.
     */
    public static boolean tryDrawRegion(RgbBitmap dest, IntRect rect, int stride, double s, PageRasterImage page) {
        HeaderBox header = page.getDimensions();
        if (header == null) {
            return false;
        }

        int width = header.getVersion();
        int height = header.getFlags();
        if ((width <= 0) || (height <= 0)) {
            return false;
        }

        double scale = PageRasterizer.computeScale(s, page);
        FrameContent frameData = page.getFrameData();

        if (frameData == null) {
            return false;
        }

        PropertyBlock linkInfo = page.getLinkInfo();
        if (linkInfo != null) {
            // renderRegionScaled receives the empty clip list; its entries are then used as
            // indices into the frame items and the palette index table.
            ArrayRecord clip = new ArrayRecord();
            page.renderRegionScaled(rect, stride, 1, clip);
            ByteImage[] image = new ByteImage[]{null};

            if (buildIndexedImage(linkInfo, frameData, scale, image) == false) {
                return false;
            }

            // Each drawGroupedTiles call removes the entries it draws from clip, one palette index
            // per batch, and the loop repeats until clip is empty.
            while (clip.size() > 0) {
                drawGroupedTiles(dest, rect, stride, linkInfo, clip, frameData, image[0]);
            }

            return true;
        }

        if (page.getRasterData() != null) {
            TileCanvas grid = page.renderRegion(rect);
            if ((grid != null) && (dest != null)) {
                RgbBitmap image = page.getPixelData();
                int tileScale = findTileScale(width, height, image.getHeight(), image.getWidth());

                if ((tileScale < 1) || (tileScale > 16)) {
                    return false;
                }

                dest.resampleTo(grid, image, tileScale, stride, rect, scale);
                return true;
            }
        }

        return false;
    }

    /**
     * Takes every clip entry whose palette index equals the first entry's, removing it from clip,
     * and stops early when an item's x (its context state's length) falls below the previous
     * item's. The union of those items' rectangles, converted to output pixels, is rasterized into
     * a TileCanvas and blended into dest in that palette colour.
     */
    private static void drawGroupedTiles(RgbBitmap dest, IntRect rect, int stride, PropertyBlock linkInfo, ArrayRecord clip, FrameContent frameData, ByteImage image) {
        int minX = 0;
        int tileScale = linkInfo.getIndices()[clip.get(0)];
        // tileScale holds the first entry's palette index; times the palette image's stride it
        // gives that entry's byte offset.
        int colorOffset = tileScale * image.getStride();
        IntRect area = new IntRect();
        ArrayRecord indices = new ArrayRecord();

        for (int i = 0; i < clip.size(); ++i) {
            int tileIndex = clip.get(i);
            ContextState contextState = (ContextState) frameData.getItems().get_Item(tileIndex);
            if (contextState.getLength() < minX) {
                break;
            }
            // minX tracks every visited entry, matching or not, so the batch ends at the first x
            // that decreases.
            minX = contextState.getLength();
            if (linkInfo.getIndices()[tileIndex] == tileScale) {
                ContentItem contentItem = frameData.getItem(contextState.getFlags());
                area.union(area, new IntRect(contextState.getLength(), contextState.getPosition(), contentItem.getImage().getHeight(), contentItem.getImage().getWidth()));
                indices.add(clip.get(i));
                // Stepping i back after removeAt keeps the entry that shifted into slot i from
                // being skipped.
                clip.removeAt(i);
                --i;
            }
        }

        // Left and top round down, right and bottom round up, so partly covered output pixels are
        // kept; with stride 4, left 10 and right 21 become 2 and 6.
        area.setLeft(area.getLeft() / stride);
        area.setTop(area.getTop() / stride);
        area.setRight((area.getRight() + stride - 1) / stride);
        area.setBottom((area.getBottom() + stride - 1) / stride);
        area.intersect(area, rect);

        // The batch's entries are already removed from clip, so a batch entirely outside rect is
        // simply dropped.
        if (area.isEmpty()) {
            return;
        }

        TileCanvas bitmap = new TileCanvas();
        bitmap.init(area.getWidth(), area.getHeight(), 0);
        bitmap.setCapacity(1 + stride * stride);

        // Full-resolution origin of the canvas, subtracted from each item's position.
        int offsetX = area.getLeft() * stride;
        int offsetY = area.getTop() * stride;

        for (int i = 0; i < indices.size(); ++i) {
            int tileIndex = indices.elementAt(i);
            ContextState contextState = (ContextState) frameData.getItems().get_Item(tileIndex);
            bitmap.add(frameData.getItem(contextState.getFlags()).getImage(),
                contextState.getLength() - offsetX, contextState.getPosition() - offsetY, stride);
        }

        // Opaque ARGB color built from the palette entry
        int color = (0xFF000000)
            | (image.getData()[colorOffset + image.getRedOffset()] << 16)
            | (image.getData()[colorOffset + image.getGreenOffset()] << 8) & 0xFFFF
            | (image.getData()[colorOffset + image.getBlueOffset()]) & 0xFF;

        dest.blendColor(bitmap, (area.getLeft() - rect.getLeft()), (area.getTop() - rect.getTop()), color);
    }

    /**
     * Returns false, with image[0] null, when linkInfo has no indices or their count differs from
     * the number of frame items.
     */
    private static boolean buildIndexedImage(PropertyBlock linkInfo, FrameContent frameData, double scale, ByteImage[] image) {
        image[0] = null;

        if ((linkInfo.getIndices() == null) || (frameData.getItems().size() != linkInfo.getIndices().length)) {
            return false;
        }

        RgbBitmap palette = new RgbBitmap().fillColor(linkInfo.getPaletteData().length, 1, null);
        image[0] = palette;
        int offset = 0;
        byte[] data = image[0].getData();
        int red = image[0].getRedOffset();
        int green = image[0].getGreenOffset();
        int blue = image[0].getBlueOffset();
        int stride = image[0].getStride();
        int length = palette.getHeight();

        for (int i = 0; i < length; ++i) {
            int color = linkInfo.getPaletteArgb(i);
            // Only red, green and blue are stored; drawGroupedTiles later adds an opaque alpha.
            data[offset + red] = (byte) (color >> 16 & 0xFF);
            data[offset + green] = (byte) (color >> 8 & 0xFF);
            data[offset + blue] = (byte) (color & 0xFF);
            offset += stride;
        }

        palette.applyGamma(scale);
        return true;
    }

    /**
     * Returns null for a missing header, a non-positive size or no alternate data; otherwise the
     * result of renderIndexedRegion.
     */
    public static RgbBitmap createScaledImage(IntRect rect, int stride, double scale, RgbBitmap bitmap, PageRasterImage page) {
        HeaderBox header = page.getDimensions();
        int scaleHeader = header == null ? 0 : header.getVersion();
        int bitmapHeight = header == null ? 0 : header.getFlags();

        if ((scaleHeader <= 0) || (bitmapHeight <= 0)) {
            return null;
        }

        double scaleRate = PageRasterizer.computeScale(scale, page);
        Decoder decoder = page.getAlternateData();
        return decoder != null ? renderIndexedRegion(rect, stride, bitmap, decoder, scaleHeader, bitmapHeight, scaleRate) : null;
    }

    /**
     * Null when any side is zero or the alternate data is not a 1 to 12 reduction of the page.
     */
    private static RgbBitmap renderIndexedRegion(IntRect rect, int stride, RgbBitmap bitmap, Decoder decoder, int width, int height, double scale) {
        int alternateWidth = decoder.getWidth();
        int alternateHeight = decoder.getHeight();
        if ((alternateWidth == 0) || (alternateHeight == 0) || (width == 0) || (height == 0)) {
            return null;
        }

        int proxyScale = PageRasterizer.findTileScale(width, height, alternateWidth, alternateHeight);
        if ((proxyScale < 1) || (proxyScale > 12)) {
            return null;
        }

        RgbBitmap[] image = new RgbBitmap[1];
        PageRasterizer.dispatchScaledRender(rect, stride, bitmap, decoder,
            new Rectangle(width, height, alternateWidth, alternateHeight), image, proxyScale);
        applyScale(scale, image[0]);
        return image[0];
    }

    /**
     * stride4 is the alternate data's scale against the page. A stride of 1, 2, 4 or 8 times it is
     * decoded directly at that factor, for example scale 3 and stride 6 decode at 2; any other
     * ratio goes through renderWithSubsampling with a copy of layout.
     */
    private static void dispatchScaledRender(IntRect rect, int stride, RgbBitmap bitmap, Decoder decoder,
                                             Rectangle layout, RgbBitmap[] image, int stride4) {
        if (stride == stride4) {
            image[0] = decoder.decodeScaled(1, rect, bitmap);
        } else if (stride == 2 * stride4) {
            image[0] = decoder.decodeScaled(2, rect, bitmap);
        } else if (stride == 4 * stride4) {
            image[0] = decoder.decodeScaled(4, rect, bitmap);
        } else if (stride == 8 * stride4) {
            image[0] = decoder.decodeScaled(8, rect, bitmap);
        } else {
            renderWithSubsampling(rect, stride, bitmap, decoder, layout.copy(), image, stride4);
        }
    }

    /**
     * Picks idx, the largest power of two up to 16 with idx * stride4 not above stride, or 1; for
     * stride4 = 3 and stride = 10, 16, 8 and 4 give 48, 24 and 12, too large, so idx = 2. The grid
     * maps rect into the decoded space and resamples the result to stride.
     */
    private static void renderWithSubsampling(IntRect rect, int stride, RgbBitmap bitmap, Decoder decoder,
                                              Rectangle layout, RgbBitmap[] image, int stride4) {
        int idx = 16;
        while ((idx > 1) && (stride < idx * stride4)) {
            idx = idx >> 1;
        }

        int num1 = (layout.getWidth() + idx - 1) / idx;
        int num2 = (layout.getHeight() + idx - 1) / idx;
        int num3 = (layout.getX() + stride - 1) / stride;
        int num4 = (layout.getY() + stride - 1) / stride;

        TileGrid grid = new TileGrid(num1, num2, num3, num4);
        grid.setStride(stride4 * idx, stride);
        grid.setOffset(stride4 * idx, stride);

        IntRect mappedRect = grid.mapRegion(rect);
        RgbBitmap raster = decoder.decodeScaled(idx, mappedRect, null);

        image[0] = bitmap != null ? bitmap : new RgbBitmap();
        grid.renderTiles(mappedRect, raster, rect, image[0]);
    }

    private static void applyScale(double scale, RgbBitmap bitmap) {
        if (bitmap != null && scale != 1) {
            bitmap.applyGamma(scale);
        }
    }

    /**
     * An empty rect returns bitmap cleared to a 0x0 size, or a new bitmap. When frame data exists
     * and the base render is null, a white canvas of rect's size, reusing bitmap when given,
     * becomes the target; a false result from tryDrawRegion still returns that canvas.
     */
    public static RgbBitmap renderScaledRegion(IntRect rect, int stride, double scale, RgbBitmap bitmap, PageRasterImage page) {
        if (rect.isEmpty()) {
            return bitmap == null ? new RgbBitmap() : bitmap.fillColor(0, 0, null);
        }

        RgbBitmap render = page.renderRegionAtScale(rect, stride, scale, bitmap);
        RgbBitmap result = render;

        if (page.getFrameData() != null) {
            if (render == null) {
                render = bitmap != null ? bitmap : new RgbBitmap();
                render.fillColor(rect.getWidth(), rect.getHeight(), 0xFFFFFFFF);
            }

            tryDrawRegion(render, rect, stride, scale, page);
            result = render;
        }

        return result;
    }

    /**
     * The whole page is rendered at stride first; if that yields nothing, RasterHelper.createImage
     * supplies a solid placeholder of the reduced size. A negative X or Y throws ImageException,
     * as does a rectangle reaching past the right or bottom edge, naming the largest allowed width
     * or height.
     */
    public static Handle createRegionHandle(Rectangle rect, PageRasterImage page, int stride) {
        Chunk[] chunks = page.getOwner().getContainer().getChunks();
        // Without dimensions, a HeaderBox that directly follows a first chunk named DJVU is
        // adopted.
        if (page.getDimensions() == null && "DJVU".equals(chunks[0].getName())
                && TypeHelper.isType(chunks[1], HeaderBox.class)) {
            page.setDimensions((HeaderBox) chunks[1]);
        }

        int width = page.getWidth() / stride;
        int height = page.getHeight() / stride;
        ByteImage image = page.renderRegionInto(new IntRect(0, 0, width, height), stride, null);
        if (image == null) {
            return RasterHelper.createImage(page, width, height);
        }

        if (rect.getX() >= 0 && rect.getY() >= 0) {
            if (rect.getX() + rect.getWidth() > page.getWidth()) {
                throw new ImageException(StringHelper.format("Rectangle width exceeds page width. Maximum expected width: {0}",
                        new Object[]{Integer.valueOf(page.getWidth() - rect.getX())}));
            }
            if (rect.getY() + rect.getHeight() > page.getHeight()) {
                throw new ImageException(StringHelper.format("Rectangle height exceeds page height. Maximum expected height: {0}",
                        new Object[]{Integer.valueOf(page.getHeight() - rect.getY())}));
            }

            // Truncating division: x = 100, width = 250 and stride 4 give x = 25 and width 62.
            int regionWidth = rect.getWidth() / stride;
            int regionHeight = rect.getHeight() / stride;
            int x = rect.getX() / stride;
            int y = rect.getY() / stride;
            int[] pixels = new int[regionWidth * regionHeight];
            image.copyPixels(x, y, regionWidth, regionHeight, pixels, 0, regionWidth);
            IntArrayPixelSource pixelSource = new IntArrayPixelSource(regionWidth, regionHeight, pixels, page);
            return new Handle(regionWidth, regionHeight, pixelSource);
        }

        throw new ImageException("Rectangle coordinates are invalid");
    }

    /**
     * Empty string without a text layer or text source. The builder is cleared whenever a run's
     * group differs by reference from the last one, so only runs of the final group remain, each
     * followed by a space before the trim.
     */
    public static String extractPageText(Rectangle rect, PageRasterImage page) {
        TextLayer contentInfo = page.getImageFrame();
        if ((contentInfo == null) || (contentInfo.getTextSource() == null)) {
            return StringHelper.EMPTY;
        }

        TextBuilder sb = new TextBuilder();

        TextRun[] contentRuns = contentInfo.getTextSource().extractRuns(rect, page.getHeight());
        TextRun lastContentGroup = null;

        for (TextRun run : contentRuns) {
            if (lastContentGroup != run.getGroup()) {
                sb.clear();
                lastContentGroup = run.getGroup();
            }

            if (run.getGroup() == lastContentGroup) {
                sb.append(StringHelper.concat(new String[]{run.getText(), " "}));
            }
        }

        return StringHelper.trim(sb.toString());
    }

    /**
     * stride lands in the same argument where createImage passes the black ARGB colour, and it
     * goes to SolidFillPixelSource.
     */
    public static Handle createImageHandle(PageRasterImage page, int stride, int width, int height) {
        return RasterHelper.createImageWithStride(page, width, height, stride);
    }
}
