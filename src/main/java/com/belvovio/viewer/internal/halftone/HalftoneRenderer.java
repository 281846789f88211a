package com.belvovio.viewer.internal.halftone;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.engine.bits.BitVector;
import com.belvovio.viewer.internal.cad.format.support.CachedPalette;
import com.belvovio.viewer.internal.cad.format.support.ColorPalette2;
import com.belvovio.viewer.internal.raster.pixelconvert.PixelFormatConverter2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Draws halftone patterns over rasters.
 */
public class HalftoneRenderer {
    private final FallbackHalftonePattern fallbackPattern = new FallbackHalftonePattern();
    private final SecondaryHalftonePattern secondaryPattern = new SecondaryHalftonePattern();
    private final PreferredHalftonePattern preferredPattern = new PreferredHalftonePattern();

    // patterns in order of their priority of use
    private final HalftonePattern[] patterns;

    public HalftoneRenderer() {
        // Order matters: selectPattern takes the first that fits, so the preferred pattern wins
        // whenever the raster is large enough.
        patterns = new HalftonePattern[]
                {
                        this.preferredPattern,
                        this.secondaryPattern,
                        this.fallbackPattern
                };
    }

    /**
     * Only this pattern is tried; a raster smaller than it gets the cross instead.
     */
    public HalftoneRenderer(HalftonePattern pattern) {
        patterns = new HalftonePattern[]{pattern};
    }

    public HalftonePattern[] getPatterns() {
        return patterns;
    }

    /**
     * Selects the first pattern that fits into the given rectangle and stores it in
     * pattern[0] (null if none fits). Returns the pattern's rectangle, or a copy of
     * the given rectangle if no pattern fits.
     */
    public Rectangle2 selectPattern(Rectangle2 rect, HalftonePattern[] pattern) {
        Rectangle2 rectangle = rect.copy();
        // pattern[0] is the out value and stays null when nothing fits.
        pattern[0] = null;
        final HalftonePattern[] patterns = getPatterns();
        for (HalftonePattern p : patterns) {
            // A pattern fits when the raster is at least as large in both directions.
            if (rect.getWidth() >= p.getWidth() && rect.getHeight() >= p.getHeight()) {
                pattern[0] = p;
                // The result is placed at the origin, not at rect's position.
                rectangle = new Rectangle2(0, 0, p.getWidth(), p.getHeight());
                break;
            }
        }
        return rectangle;
    }

    /**
     * Draws halftone pattern on top of raster.
     *
     * @param raster  Top raster.
     * @param palette Palette of top raster.
     */
    public final void renderPattern(RasterBitmap raster, Palette palette, ClipCompositor compositor) {
        Rectangle2 rect = new Rectangle2(0, 0, raster.getWidth11(), raster.getHeight12());
        HalftonePattern[] pArray = new HalftonePattern[1];
        Rectangle2 r = selectPattern(rect.copy(), pArray).copy();
        final HalftonePattern pattern = pArray[0];
        // adjust pattern to image, if image is big
        int scale = computeScale(rect.copy(), r.copy());
        // When no pattern fits, r equals the raster: the ratio is 1, 1/4 rounds to 0, and the
        // scale is clamped up to 1.
        Rectangle2 scaled = scaleRect(r.copy(), scale).copy();
        byte[] scaledData = pattern != null ? scaleBits(r.copy(), pattern.getData(), scale) : null;

        // The buffer covers only the scaled pattern area from the raster's top-left corner.
        int[] rectPixels = new int[scaled.getWidth() * scaled.getHeight()];

        PixelFormatConverter2.readPixelsInRect(raster, rectPixels, scaled.copy());
        if (pattern != null) {
            if (pattern.isTransparent()) {
                // Transparent patterns are blended with their unscaled data and rectangle;
                // scaledData is used only by the opaque branch.
                compositeWithAlpha(scaled.copy(), rectPixels, pattern.getRectangle().copy(), pattern.getAlpha(), pattern.getData(), palette, compositor);
            } else {
                fillPatternRows(scaled.copy(), rectPixels, scaled.copy(), pattern.getAlpha(), scaledData, palette, compositor);
            }
        } else {
            // draw cross 'X'
            drawLine(0, 0, raster.getWidth11() - 1, raster.getHeight12() - 1, scaled.copy(), palette, rectPixels);
            // Both diagonals end at raster corners. drawLine skips points outside scaled, which
            // here is the whole raster.
            drawLine(raster.getWidth11() - 1, 0, 0, raster.getHeight12() - 1, scaled.copy(), palette, rectPixels);
        }

        PixelFormatConverter2.writePixelsInRect(raster, rectPixels, scaled.copy(), palette);
    }

    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 bounds, Palette palette, int[] rectPixels) {
        int dx = MathOps.abs(x2 - x1);
        int dy = MathOps.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        // Bresenham's line. err and e2 are long, so doubling err cannot overflow.
        long err = dx - dy;
        CachedPalette palCache = null;
        if (palette != null) {
            palCache = new CachedPalette(palette);
        }

        // calculate unit counts
        int ux = MathOps.abs(x1 - x2) + 1;
        int uy = MathOps.abs(y1 - y2) + 1;
        int maxUnitsCount = MathOps.max(ux, uy);
        // Length of one step along the line, e.g. (0,0) to (3,4) gives ux 4, uy 5 and sqrt(41)/5 ≈
        // 1.28.
        double unitLength = MathOps.sqrt(ux * ux + uy * uy) / maxUnitsCount;

        long e2;
        final int startColor = ColorPalette2.getDefaultForegroundArgb();
        final int endColor = ColorPalette2.getDefaultBackgroundArgb();
        while (true) {
            // fill point
            if (bounds.contains(x1, y1)) {
                // Distance to the end point in steps, rounded. Its parity alternates the two
                // colors, which gives a dashed line.
                int lineUnit = TypeHelper.toInt(MathOps.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) / unitLength + 0.5);
                // alternate colors per unit
                int c = ((lineUnit % 2 == 0) ? startColor : endColor);

                // Offset is relative to bounds, which is why only points inside bounds are
                // written.
                int pixelOffset = x1 - bounds.getLeft() + (y1 - bounds.getTop()) * bounds.getWidth();
                if (palCache != null) {
                    // map to the nearest palette color
                    c = palette.getArgb32Color(palCache.getNearestColorIndex(c));
                }

                rectPixels[pixelOffset] = c;
            }

            // The end point is drawn before the loop stops.
            if (x1 == x2 && y1 == y2) {
                break;
            }

            e2 = 2 * err;
            if (e2 > -dy) {
                err = err - dy;
                x1 = x1 + sx;
            }

            if (e2 < dx) {
                err = err + dx;
                y1 = y1 + sy;
            }
        }
    }

    private static void compositeWithAlpha(Rectangle2 rect, int[] rectPixels, Rectangle2 pattern, byte alpha, byte[] rawData, Palette palette, ClipCompositor compositor) {
        final Rectangle2 realRect1 = Rectangle2.intersect(rect.copy(), pattern.copy()).copy();
        // Only an intersection that starts at non-negative coordinates and has area is drawn;
        // otherwise rectPixels stays as read. The bitmap gets no palette, so its colors are the
        // default foreground and background with the pattern alpha.
        if (realRect1.getX() >= 0 && realRect1.getY() >= 0 && realRect1.getWidth() > 0 && realRect1.getHeight() > 0) {
            CachedPalette palCache = null;
            // Fallback color is ARGB 0, mapped to the nearest palette entry when a non-empty
            // palette is given.
            int unpatchedColor = 0;
            if (palette != null) {
                if (palette.getEntriesCount() != 0) {
                    // create cache to improve palette nearest neighbour search
                    palCache = new CachedPalette(palette);
                    //  if palette is supplied, try to adjust default fallback palette to it
                    unpatchedColor = palette.getArgb32Color(palCache.getNearestColorIndex(unpatchedColor));
                }
            }

            // and now create wrapper to ease analysis
            IndexedBitImage bitmap = new IndexedBitImage(alpha, rawData, pattern.copy(), null);
            // prepare layer if compositing is required
            if (compositor != null) {
                // The compositor receives rectPixels before any pattern pixel is written into
                // them.
                compositor.drawRegion(rect.copy(), rectPixels);
            }

            Rectangle2 rectangle = realRect1.copy();
            rectangle.offset(-rect.getX(), -rect.getY());

            int rowIndex = rectangle.getX() + rectangle.getY() * rectangle.getWidth();
            // top blending
            int[] topPixels = bitmap.extractPixels(realRect1.copy());
            for (int py = 0; py < realRect1.getHeight(); py++) {
                // topPixels rows are packed with the intersection width, hence py times that
                // width.
                int patternRowIndex = py * realRect1.getWidth();
                int columnIndex = rowIndex;
                for (int px = 0; px < realRect1.getWidth(); px++) {
                    // calculate
                    int topPixel = patternRowIndex;
                    int bottomPixelIndex = columnIndex;
                    final int bottomColor = rectPixels[bottomPixelIndex];
                    final int bottomAlpha = bottomColor >>> 24;
                    final int bottomRed = (bottomColor >> 16) & 0xff;
                    final int bottomGreen = (bottomColor >> 8) & 0xff;
                    final int bottomBlue = bottomColor & 0xff;
                    final double topColorAlpha = (alpha & 0xFF) / 255.0;
                    final double bottomColorAlpha = bottomAlpha / 255.0;
                    // Source-over alpha, e.g. top 0.5 over bottom 1.0 gives 0.5 + 1.0 * 0.5 = 1.0.
                    final double resultAlpha = topColorAlpha + bottomColorAlpha * (1 - topColorAlpha);
                    int c;
                    if ((alpha & 0xFF) != 0 || bottomAlpha != 0) {
                        byte red = TypeHelper.toByte(((((topPixels[topPixel] >> 16) & 0xFF) * topColorAlpha + bottomRed * bottomColorAlpha * (1 - topColorAlpha)) / resultAlpha));
                        byte green = TypeHelper.toByte(((((topPixels[topPixel] >> 8) & 0xFF) * topColorAlpha + bottomGreen * bottomColorAlpha * (1 - topColorAlpha)) / resultAlpha));
                        byte blue = TypeHelper.toByte(((((topPixels[topPixel]) & 0xFF) * topColorAlpha + bottomBlue * bottomColorAlpha * (1 - topColorAlpha)) / resultAlpha));
                        c = ((TypeHelper.toByte(resultAlpha * 255) & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
                        // map to the nearest palette color
                        if (palCache != null) {
                            c = palette.getArgb32Color(palCache.getNearestColorIndex(c));
                        }

                        rectPixels[columnIndex] = c;
                    } else {
                        // map to the nearest palette color
                        if (palCache != null) {
                            c = palette.getArgb32Color(palCache.getNearestColorIndex(unpatchedColor));
                        } else {
                            c = unpatchedColor;
                        }

                        rectPixels[columnIndex] = c;
                    }

                    columnIndex++;
                    patternRowIndex++;
                }

                // Buffer rows advance by the full rect width.
                rowIndex += rect.getWidth();
            }
        }
    }

    /**
     * Copies the pattern pixels, expanded with the given palette, row by row into the raster pixels.
     *
     * @param rect       The raster rectangle.
     * @param rectPixels The raster pixels.
     * @param pattern    The pattern rectangle.
     * @param alpha      The pattern alpha.
     * @param rawData    The 1bpp pattern data.
     * @param palette    The palette, or null.
     * @param compositor The compositor, or null.
     */
    private static void fillPatternRows(Rectangle2 rect, int[] rectPixels, Rectangle2 pattern, byte alpha, byte[] rawData, Palette palette, ClipCompositor compositor) {
        // no point to draw rect. larger than pixel part
        final Rectangle2 realRect = Rectangle2.intersect(rect.copy(), pattern.copy()).copy();
        if (realRect.getX() >= 0 && realRect.getY() >= 0 && realRect.getWidth() > 0 && realRect.getHeight() > 0) {
            // The palette is passed so both pattern colors map to palette entries; construction
            // throws if they map to the same one.
            IndexedBitImage bitmap = new IndexedBitImage(alpha, rawData, pattern.copy(), palette);
            int index = 0;
            // prepare layer if compositing is required
            if (compositor != null) {
                compositor.drawRegion(rect.copy(), rectPixels);
            }

            Rectangle2 rectangle = realRect.copy();
            rectangle.offset(-rect.getX(), -rect.getY());

            int indexx = rectangle.getX() + rectangle.getY() * rectangle.getWidth();
            final int[] sourcePixels = bitmap.extractPixels(realRect.copy());
            for (int y = 0; y < realRect.getHeight(); y++) {
                // One pattern row per raster row. Source rows are packed by realRect width, target
                // rows by rect width.
                ArrayUtils2.copy(sourcePixels, index, rectPixels, indexx, realRect.getWidth());
                index += realRect.getWidth();
                indexx += rect.getWidth();
            }
        }
    }

    /**
     * Scale of the pattern: a quarter of the smaller size ratio, rounded and kept within 1..5.
     */
    private static int computeScale(Rectangle2 bounds, Rectangle2 rect) {
        // Sizes are divided as ints before the conversion to double, so ratios are truncated.
        // Raster 200x120 with an 8x8 pattern gives 25 and 15, and 15/4 = 3.75 gives scale 4. A
        // 1000x1000 raster gives 125/4 and is capped at 5.
        return MathOps.min(5, MathOps.max(1, TypeHelper.toInt(MathOps.round(MathOps
                .min((double) (bounds.getWidth() / rect.getWidth()),
                        (double) (bounds.getHeight() / rect.getHeight())) / 4.0, 0))));
    }

    private static Rectangle2 scaleRect(Rectangle2 rect, int scale) {
        return new Rectangle2(rect.getX(), rect.getY(), rect.getWidth() * scale, rect.getHeight() * scale);
    }

    private static byte[] scaleBits(Rectangle2 rect, byte[] bits, int scale) {
        BitVector bitBuffer = new BitVector(bits);
        // Capacity is the source bit count times scale squared, enough for the scaled rows.
        BitVector scaledBuffer = new BitVector(bitBuffer.getLength() * scale * scale);
        int idx = 0;
        // Nearest-neighbour upscaling: each source bit becomes a scale x scale block. With scale
        // 2, output (v=3, h=5) reads source row 1, column 2.
        for (int v = 0; v < rect.getHeight() * scale; v++) {
            int v2 = v / scale;
            for (int h = 0; h < rect.getWidth() * scale; h++) {
                int h2 = h / scale;
                scaledBuffer.set(idx++, bitBuffer.get(v2 * rect.getWidth() + h2));
            }
        }

        return packBits(scaledBuffer);
    }

    /**
     * Packs the bits and returns it in byte array form.
     *
     * @param buffer Buffer that containing bit information.
     * @return Byte array containing bit information.
     */
    public static byte[] packBits(BitVector buffer) {
        // (length - 1) / 8 + 1 rounds up to whole bytes, so 17 bits need 3. A zero length still
        // gives one byte, since -1/8 truncates to 0.
        byte[] bitArray = new byte[(buffer.getLength() - 1) / 8 + 1];
        buffer.copyTo(bitArray, 0);
        return bitArray;
    }
}
