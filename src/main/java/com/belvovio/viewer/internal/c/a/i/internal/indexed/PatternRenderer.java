/*
 * Fills a target region with the first candidate raster pattern whose width and height both fit
 * inside a given size, or draws a two-colour dashed diagonal cross when none fits. Every public
 * entry point chooses a pattern the same way, by scanning the candidate array in order and
 * stopping at the first fit. It then hands off according to how the destination is stored: ARGB
 * ints, 64-bit packed longs, or raw bytes in a described pixel format. Compressed patterns are
 * blended or decoded into the destination, and the others are copied in. A non-null RegionCache is
 * handed the destination buffer before drawing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

public class PatternRenderer {
    /**
     * Candidate order matters, because selection always takes the first entry that fits and never
     * looks further.
     */
    private final RasterSource[] patterns;
    private final RgbSource solidPattern = new RgbSource();
    private final DotFillPattern dotPattern = new DotFillPattern();
    private final GrayscaleSource hatchPattern = new GrayscaleSource();

    public PatternRenderer() {
        // Hatch is tried first, then dot, then solid, so hatch wins whenever it fits.
        this.patterns = new RasterSource[3];
        patterns[0] = hatchPattern;

        patterns[1] = dotPattern;

        patterns[2] = solidPattern;
    }

    /**
     * With a single candidate, any target smaller than this pattern in either dimension falls back
     * to the cross.
     */
    public PatternRenderer(RasterSource pattern) {
        this.patterns = new RasterSource[1];
        patterns[0] = pattern;
    }

    /**
     * Returns the internal array itself, so replacing an entry changes later pattern selection.
     */
    public RasterSource[] getPatterns() {
        return patterns;
    }

    /**
     * Returns a rectangle at the origin with the size of the first pattern not larger than bounds,
     * or a copy of bounds if none fits. Example: bounds 100x50 with candidates 64x64 then 32x32
     * gives (0,0,32,32), because the first fails on height.
     */
    public Rectangle2 fitBounds(Rectangle2 bounds) {
        Rectangle2 result = bounds.copy();
        for (RasterSource pattern : patterns) {
            if (bounds.getWidth() >= pattern.getWidth() && bounds.getHeight() >= pattern.getHeight()) {
                result = new Rectangle2(0, 0, pattern.getWidth(), pattern.getHeight());
                break;
            }
        }
        return result;
    }

    /**
     * Same selection as fitBounds, but also reports the chosen pattern through usedPattern[0],
     * which must have at least one slot. The slot is cleared first, so a null afterwards means
     * nothing fitted.
     */
    public Rectangle2 fitBoundsWithPattern(Rectangle2 bounds, RasterSource[] usedPattern) {
        Rectangle2 result = bounds.copy();
        usedPattern[0] = null;
        for (RasterSource pattern : patterns) {
            if (bounds.getWidth() >= pattern.getWidth()
                && bounds.getHeight() >= pattern.getHeight()) {
                usedPattern[0] = pattern;
                result = new Rectangle2(0, 0, pattern.getWidth(), pattern.getHeight());
                break;
            }
        }

        return result;
    }

    public void renderPattern(Bitmap2 image, Palette palette, RegionCache regionCache) {
        RasterSource[] usedPattern = new RasterSource[]{null};
        // When no pattern fits, patBounds is a copy of the whole image, so the cross spans the
        // full image.
        Rectangle2 patBounds = fitBoundsWithPattern(new Rectangle2(0, 0, image.getWidth(), image.getHeight()), usedPattern);
        RasterSource pattern = usedPattern[0];


        // The buffer holds exactly patBounds width times height pixels, row-major with stride
        // patBounds width, which is the layout that drawLine, fillRegion and drawRegion index
        // into.
        com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray pixels = new com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray(new int[patBounds.getWidth() * patBounds.getHeight()]);
        // The current image pixels are read in first, so blending and partial drawing act on the
        // real contents.
        PixelRegionHelper.readPixelsRegion(image, (int[]) pixels.getData(), patBounds);
        if (pattern != null) {
            if (pattern.isCompressed()) {
                fillRegion(patBounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
            } else {
                drawRegion(patBounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
            }
        } else {
            // no pattern fits: mark the image with a diagonal cross
            drawLine(0, 0, image.getWidth() - 1, image.getHeight() - 1, patBounds, palette, pixels);
            drawLine(image.getWidth() - 1, 0, 0, image.getHeight() - 1, patBounds, palette, pixels);
        }
        // The edited buffer is stored back over the same region; nothing reaches the image before
        // this call.
        PixelRegionHelper.writePixelsRegion(image, (int[]) pixels.getData(), patBounds, palette);
    }


    /**
     * Selection compares the object's size rather than bounds; bounds only describes how the
     * pixels buffer is laid out and clips the drawing. A null object throws before any pixel is
     * touched.
     */
    public void fillObjectPixels(Argb32Raster pixels, Rectangle2 bounds, RasterImage2 objectWithBounds, Palette palette, RegionCache regionCache) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean done = false;
        for (RasterSource pattern : patterns) {
            if (objectWithBounds.getWidth() >= pattern.getWidth()
                && objectWithBounds.getHeight() >= pattern.getHeight()) {
                if (pattern.isCompressed()) {
                    fillRegion(bounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
                } else {
                    drawRegion(bounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
                }
                done = true;
                break;
            }
        }
        // Fallback path: the cache is handed the buffer first, then the cross is drawn over it.
        // The line ends are given in object coordinates and clipped against bounds pixel by pixel.
        if (!done) {
            if (regionCache != null) {
                regionCache.drawPixels(bounds, pixels);
            }
            drawLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, palette, pixels);
            drawLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, palette, pixels);
        }
    }

    /**
     * Same selection and fallback as fillObjectPixels, with the destination held as one 64-bit
     * packed value per pixel.
     */
    public void fillObjectLongs(long[] pixels, Rectangle2 bounds, RasterImage2 objectWithBounds, Palette palette, RegionCache regionCache) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean done = false;
        for (RasterSource pattern : patterns) {
            if (objectWithBounds.getWidth() >= pattern.getWidth()
                && objectWithBounds.getHeight() >= pattern.getHeight()) {
                if (pattern.isCompressed()) {
                    fillRegionLongs(bounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
                } else {
                    drawRegionLongs(bounds, pixels, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), palette, regionCache);
                }
                done = true;
                break;
            }
        }
        if (!done) {
            if (regionCache != null) {
                regionCache.writeLongs(bounds, pixels);
            }
            drawLineLongs(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, palette, pixels);
            drawLineLongs(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, palette, pixels);
        }
    }

    /**
     * Byte-buffer variant. imageFormat gives bits per pixel and row size; context and limit are
     * passed unchanged to the colour lookups of IndexedBitmapSource.
     */
    public void fillObjectBytes(byte[] pixels, RawDataSettings2 imageFormat, Rectangle2 bounds, RasterImage2 objectWithBounds, RegionCache regionCache, Object context, int limit) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean done = false;
        for (RasterSource pattern : patterns) {
            if (objectWithBounds.getWidth() >= pattern.getWidth()
                && objectWithBounds.getHeight() >= pattern.getHeight()) {
                if (pattern.isCompressed()) {
                    fillRegionBytes(bounds, pixels, imageFormat, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), regionCache);
                } else {
                    fillRegionPacked(bounds, pixels, imageFormat, pattern.getBounds(), pattern.getBitDepth(), pattern.getData(), regionCache, context, limit);
                }
                done = true;
                break;
            }
        }
        if (!done) {
            if (regionCache != null) {
                regionCache.writeBytes(pixels, bounds, imageFormat);
            }
            drawLinePacked(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, bounds, pixels, imageFormat, context, limit);
            drawLinePacked(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, bounds, pixels, imageFormat, context, limit);
        }
    }

    // Bresenham line whose colour alternates from one segment to the next
    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 bounds, Palette palette, Argb32Raster pixels) {
        // The x and y step directions come from the signs of the end-to-start difference, so the
        // line can run either way.
        int dx = MathHelper.Abs(x2 - x1);
        int dy = MathHelper.Abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        // err is long so that doubling it in e2 cannot overflow for very long lines.
        long err = (long) dx - dy;
        int width = MathHelper.Abs(x1 - x2) + 1;
        int height = MathHelper.Abs(y1 - y2) + 1;
        // segments is the larger span, which is how many pixels the walk visits. segmentLength is
        // the diagonal of the inclusive spans divided by that count. Example: (0,0) to (3,2) gives
        // width 4, height 3, a diagonal of 5 and a segmentLength of 1.25.
        int segments = MathHelper.Max(width, height);
        double segmentLength = Math.sqrt((double) (width * width) + height * height) / segments;
        int evenColor = ArgbColors.getWhite();
        int oddColor = ArgbColors.getBlack();
        // With a palette, white and black are replaced by their nearest palette entries, so every
        // drawn pixel can be represented.
        if (palette != null) {
            evenColor = palette.getArgb32Color(palette.getNearestColorIndex(evenColor));
            oddColor = palette.getArgb32Color(palette.getNearestColorIndex(oddColor));
        }
        for (; ; ) {
            if (bounds.contains(x1, y1)) {
                // The segment number is the distance left to the end point divided by
                // segmentLength, rounded half up, and its parity picks the colour, which produces
                // dashes. Example: in the walk above, the start is about 3.61 from the end, which
                // gives 2.88 plus 0.5 and truncates to 3, so odd and oddColor. The end point gives
                // 0, so evenColor.
                int currentSegment = TypeHelper.castToInt32(Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / segmentLength + 0.5);
                // The index is relative to the bounds origin, with stride bounds width.
                pixels.set(x1 - bounds.getLeft() + (y1 - bounds.getTop()) * bounds.getWidth(),
                    (currentSegment % 2) == 0 ? evenColor : oddColor);
            }
            // The check comes after plotting, so both end points are drawn.
            if ((x1 == x2) && (y1 == y2)) {
                break;
            }
            // Both coordinates may advance in one step, which makes diagonal moves.
            long e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Same walk and dash parity as drawLine, writing 64-bit packed colours into a long buffer.
     */
    private static void drawLineLongs(int x1, int y1, int x2, int y2, Rectangle2 bounds, Palette palette, long[] pixels) {
        int dx = MathHelper.Abs(x2 - x1);
        int dy = MathHelper.Abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        long err = (long) dx - dy;
        int width = MathHelper.Abs(x1 - x2) + 1;
        int height = MathHelper.Abs(y1 - y2) + 1;
        int segments = MathHelper.Max(width, height);
        double segmentLength = Math.sqrt((double) (width * width) + height * height) / segments;
        int evenColor = ArgbColors.getWhite();
        int oddColor = ArgbColors.getBlack();
        if (palette != null) {
            evenColor = palette.getArgb32Color(palette.getNearestColorIndex(evenColor));
            oddColor = palette.getArgb32Color(palette.getNearestColorIndex(oddColor));
        }

        // The two colours are converted to packed 64-bit form once, outside the pixel loop.
        long evenLong = ArgbColors.toPacked64(evenColor);
        long oddLong = ArgbColors.toPacked64(oddColor);
        for (; ; ) {
            if (bounds.contains(x1, y1)) {
                int currentSegment = TypeHelper.castToInt32(Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / segmentLength + 0.5);
                pixels[x1 - bounds.getLeft() + (y1 - bounds.getTop()) * bounds.getWidth()] = ((currentSegment % 2) == 0 ? evenLong : oddLong);
            }

            if ((x1 == x2) && (y1 == y2)) {
                break;
            }
            long e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Same walk and dash parity as drawLine, but pixel values are written as bits into a raw byte
     * buffer whose format comes from imageFormat.
     */
    private static void drawLinePacked(int x1, int y1, int x2, int y2, Rectangle2 bounds, byte[] pixels, RawDataSettings2 imageFormat, Object context, int limit) {
        int dx = MathHelper.Abs(x2 - x1);
        int dy = MathHelper.Abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;

        long err = (long) dx - dy;

        int bitsPerPixel = imageFormat.getPixelDataFormat().getBitsPerPixel();
        int[] endPoints = null;
        byte[][] endBytes = null;
        // CMYK formats receive two per-channel byte sequences. Other formats receive two packed
        // pixel values. In both cases index 0 is used for even segments and 1 for odd ones.
        if (PixelFormat2.areEqual(imageFormat.getPixelDataFormat(), PixelFormat2.getCmyk())
            || PixelFormat2.areEqual(imageFormat.getPixelDataFormat(), PixelFormat2.getCmyk5())) {
            endBytes = IndexedBitmapSource.convertEndpointsToBytes(ArgbColors.getWhite(), ArgbColors.getBlack(), (byte) 255, imageFormat, context, limit);
        } else {
            // left-align the packed pixel values in 32 bits
            endPoints  = IndexedBitmapSource.findPaletteIndexRange((byte) 255, imageFormat, context, limit);
            // Shifting left by 32 minus bitsPerPixel puts the value at the top of the int.
            // Example: at 4 bits per pixel, 0xF becomes 0xF0000000, so the bits can be peeled off
            // from the high end.
            endPoints[0] <<= 32 - bitsPerPixel;
            endPoints[1] <<= 32 - bitsPerPixel;
        }

        int lineSize = imageFormat.getLineSize();
        int top = bounds.getTop();
        // lineStart is the byte offset of bounds.left within a row. x1 is kept absolute and
        // lineStart is subtracted, while y is made relative to top instead.
        int lineStart = (bounds.getLeft() * bitsPerPixel) / 8;

        int width = MathHelper.Abs(x1 - x2) + 1;
        int height = MathHelper.Abs(y1 - y2) + 1;
        int segments = MathHelper.Max(width, height);
        double segmentLength = Math.sqrt((double) (width * width) + height * height) / segments;
        for (; ; ) {
            if (bounds.contains(x1, y1)) {

                int currentSegment = TypeHelper.castToInt32(Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / segmentLength + 0.5);
                int srcIndex = currentSegment % 2 == 0? 0:1;

                // Example at 4 bits per pixel with x1=5 and bounds.left=0: the pixel starts at bit
                // 20, which is byte 2 at bit 4. That leaves 4 bits available, a bitCount of 4 and
                // none remaining.
                int destInd = x1 * bitsPerPixel;
                int destRow = (y1 - top) * lineSize;
                int destInd2 = (destRow + (destInd / 8)) - lineStart;
                int remainingBits = bitsPerPixel;
                int bitInd = destInd % 8;
                int bitCount = MathHelper.Min(8 - bitInd, remainingBits);
                remainingBits -= bitCount;

                if (endPoints != null) {
                    // Only the first byte can start mid-byte; every later byte offers all 8 bits.
                    int bitsAvailable = 8 - bitInd;
                    int pixels0123 = endPoints[srcIndex];
                    // write the pixel bits byte by byte, keeping the neighbouring bits
                    while (bitCount > 0) {
                        // The top bitsAvailable bits of the aligned value are moved down to the
                        // low end of this byte.
                        byte src = (byte) (pixels0123 >> (32 - bitsAvailable));
                        // The mask covers bitCount bits starting just below bitsAvailable.
                        // Example: bitsAvailable 4 and bitCount 4 give 0x0F, the low nibble. Bits
                        // outside the mask keep their old values.
                        int maskAnd = ((1 << bitsAvailable) - 1) & ~((1 << (bitsAvailable - bitCount)) - 1);
                        pixels[destInd2] = (byte) (((pixels[destInd2] & (byte) 0xFF & ~maskAnd) & (byte) 0xFF) |
                            (((src & (byte) 0xFF) & maskAnd) & (byte) 0xFF));
                        // The bits just written are shifted out, so the next byte takes the
                        // following bits.
                        pixels0123 <<= bitCount;

                        bitsAvailable = 8;
                        bitCount = MathHelper.Min(bitsAvailable, remainingBits);
                        remainingBits -= bitCount;
                        destInd2++;
                    }
                } else {
                    // This path writes one byte per channel from the chosen sequence, starting at
                    // the byte offset computed above.
                    int bytesPerPixel = imageFormat.getPixelDataFormat().getChannelsCount();
                    for (int i = 0; i < bytesPerPixel; ++i) {
                        pixels[destInd2++] = endBytes[srcIndex][i];
                    }
                }
            }

            if ((x1 == x2) && (y1 == y2)) {
                break;
            }

            long e2 = err * 2;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    private static void fillRegion(Rectangle2 indexedBounds, Argb32Raster pixels, Rectangle2 dataBounds, byte bitDepth, byte[] data, Palette palette, RegionCache regionCache) {
        // Only the overlap between the destination region and the pattern's data is processed. A
        // negative origin or an empty overlap returns before the cache is touched.
        Rectangle2 sourceBounds = Rectangle2.intersect(indexedBounds, dataBounds);
        if ((sourceBounds.getX() < 0) || (sourceBounds.getY() < 0) || sourceBounds.getWidth() <= 0 || sourceBounds.getHeight() <= 0) {
            return;
        }

        // color is 0, snapped to the nearest palette entry when a non-empty palette exists. It is
        // written where the bitDepth weight and the pixel's own alpha are both zero.
        IndexedPalette converter = null;
        int color = 0;
        if (palette != null && palette.getEntriesCount() != 0) {
            converter = new IndexedPalette(palette);
            color = palette.getArgb32Color(converter.getNearestColorIndex(color));
        }
        // The reader is built with a null palette, unlike in drawRegion.
        Bit1PixelReader srcReader = new Bit1PixelReader(bitDepth, data, dataBounds, null);
        if (regionCache != null) {
            regionCache.drawPixels(indexedBounds, pixels);
        }

        // relBounds moves the overlap into coordinates relative to indexedBounds, so destIndex is
        // the overlap's first pixel in the buffer.
        Rectangle2 relBounds = sourceBounds.copy();
        relBounds.offset(-indexedBounds.getX(), -indexedBounds.getY());
        int destIndex = relBounds.getX() + relBounds.getY() * indexedBounds.getWidth();
        int[] bitSrc = srcReader.readRegion(sourceBounds);
        // srcIndex is reset to i times the width at each row. The inner loop has already advanced
        // it by that amount, so the value is unchanged. destIndex advances by the full destination
        // stride.
        for (int i = 0, srcIndex = 0; i < sourceBounds.getHeight(); i++, srcIndex = i * sourceBounds.getWidth(), destIndex += indexedBounds.getWidth()) {
            for (int p = 0, nIndex = destIndex; p < sourceBounds.getWidth(); p++, nIndex++, srcIndex++) {
                int cur = pixels.get(nIndex);
                int curR = (cur >> 16) & 0xFF;
                int curG = (cur >> 8) & 0xFF;
                int curB = cur & 0xFF;
                int curA = cur >> 24;
                // The bitDepth byte is used as a 0-to-1 weight for the pattern pixel, and summ is
                // the combined coverage. Example: weight 0.5 over a pixel with textPixa 1.0 gives
                // a diffp of 0.5 and a summ of 1.0, so each channel is an equal mix.
                double transbp = (bitDepth & 0xFF) / 255.0;
                double textPixa = curA / 255.0;
                double diffp = 1.0 - transbp;
                double summ = transbp + textPixa * diffp;
                // If both the weight and the current alpha are zero, summ is zero and dividing by
                // it would not give a usable value, so the fixed colour is written instead.
                if ((bitDepth & 0xFF) != 0 || curA != 0) {
                    // Each channel takes the same bit position from the pattern and from the
                    // current pixel, so channel order is preserved in newCol despite the local
                    // names.
                    byte bkPixB = TypeHelper.castToByte((((bitSrc[srcIndex] >> 16) & 0xFF) * transbp + curR * textPixa * diffp) / summ);
                    byte bkPixG = TypeHelper.castToByte((((bitSrc[srcIndex] >> 8) & 0xFF) * transbp + curG * textPixa * diffp) / summ);
                    byte bkPixR = TypeHelper.castToByte(((bitSrc[srcIndex] & 0xFF) * transbp + curB * textPixa * diffp) / summ);
                    // The result alpha is summ scaled to 0-255.
                    int newCol = ((TypeHelper.castToByte(summ * 255) & 0xFF) << 24) |
                        ((bkPixB & 0xFF) << 16) |
                        ((bkPixG & 0xFF) << 8) |
                        (bkPixR & 0xFF);
                    // With a palette, the blended colour is snapped to its nearest entry.
                    if (converter != null) {
                        pixels.set(nIndex, palette.getArgb32Color(converter.getNearestColorIndex(newCol)));
                    } else {
                        pixels.set(nIndex, newCol);
                    }
                } else {
                    if (converter != null) {
                        pixels.set(nIndex, palette.getArgb32Color(converter.getNearestColorIndex(color)));
                    } else {
                        pixels.set(nIndex, color);
                    }
                }
            }
        }
    }

    private static void fillRegionLongs(Rectangle2 indexedBounds, long[] pixels, Rectangle2 dataBounds, byte bitDepth, byte[] data, Palette palette, RegionCache regionCache) {
        throw new NotImplementedException();
    }

    private static void drawRegion(Rectangle2 indexedBounds, Argb32Raster pixels, Rectangle2 dataBounds, byte bitDepth, byte[] data, Palette palette, RegionCache regionCache) {
        // Opaque copy: the overlap is clipped as in fillRegion, and pattern pixels then overwrite
        // the destination without blending.
        Rectangle2 sourceBounds = Rectangle2.intersect(indexedBounds, dataBounds);
        if ((sourceBounds.getX() < 0) || (sourceBounds.getY() < 0) || sourceBounds.getWidth() <= 0 || sourceBounds.getHeight() <= 0) {
            return;
        }
        Bit1PixelReader srcReader = new Bit1PixelReader(bitDepth, data, dataBounds, palette);
        int srcIndex = 0;
        if (regionCache != null) {
            regionCache.drawPixels(indexedBounds, pixels);
        }
        Rectangle2 relBounds = sourceBounds.copy();
        relBounds.offset(-indexedBounds.getX(), -indexedBounds.getY());
        int destIndex = relBounds.getX() + relBounds.getY() * indexedBounds.getWidth();
        // readRegion returns the overlap row-major with stride sourceBounds width, so srcIndex
        // advances by that width while destIndex advances by the destination width.
        int[] bitSrc = srcReader.readRegion(sourceBounds);
        for (int i = 0; i < sourceBounds.getHeight(); i++, srcIndex += sourceBounds.getWidth(), destIndex += indexedBounds.getWidth()) {
            IntBufferView.copyFromArray(bitSrc, srcIndex, pixels, destIndex, sourceBounds.getWidth());
        }
    }

    /**
     * Same as drawRegion, but the pixels read are first converted to 64-bit packed values and
     * copied with System.arraycopy.
     */
    private static void drawRegionLongs(Rectangle2 indexedBounds, long[] pixels, Rectangle2 dataBounds, byte bitDepth, byte[] data, Palette palette, RegionCache regionCache) {
        Rectangle2 sourceBounds = Rectangle2.intersect(indexedBounds, dataBounds);
        int rows = sourceBounds.getHeight();
        int cols = sourceBounds.getWidth();
        if ((sourceBounds.getX() < 0) || (sourceBounds.getY() < 0) || cols <= 0 || rows <= 0) {
            return;
        }
        Bit1PixelReader srcReader = new Bit1PixelReader(bitDepth, data, dataBounds, palette);
        int srcIndex = 0;
        if (regionCache != null) {
            regionCache.writeLongs(indexedBounds, pixels);
        }
        Rectangle2 relBounds = sourceBounds.copy();
        relBounds.offset(-indexedBounds.getX(), -indexedBounds.getY());
        int destIndex = relBounds.getX() + relBounds.getY() * indexedBounds.getWidth();
        long[] values =  ArgbColors.toPacked64Array(srcReader.readRegion(sourceBounds));
        int imageWidth = indexedBounds.getWidth();
        // The source rows are contiguous with stride cols, and the destination rows use the full
        // width of indexedBounds.
        for (int i = 0; i < rows; i++, srcIndex += cols, destIndex += imageWidth) {
            System.arraycopy(values, srcIndex, pixels, destIndex, cols);
        }
    }

    private static void fillRegionBytes(Rectangle2 indexedBounds, byte[] pixels, RawDataSettings2 dataSettings, Rectangle2 dataBounds, byte bitDepth, byte[] data, RegionCache regionCache) {
        throw new NotImplementedException();
    }


    /**
     * After the same overlap check, all decoding and bit placement is left to IndexedBitmapSource.
     * It writes the overlap into pixels, which are laid out to match indexedBounds and the row
     * size of pds.
     */
    private static void fillRegionPacked(Rectangle2 indexedBounds, byte[] pixels, RawDataSettings2 pds, Rectangle2 dataBounds, byte bitDepth, byte[] data, RegionCache regionCache, Object context, int limit) {
        Rectangle2 sourceBounds = Rectangle2.intersect(indexedBounds, dataBounds);
        if ((sourceBounds.getX() < 0) || (sourceBounds.getY() < 0) || sourceBounds.getWidth() <= 0 || sourceBounds.getHeight() <= 0) {
            return;
        }
        IndexedBitmapSource srcImageBits = new IndexedBitmapSource(bitDepth, data, dataBounds, pds, context, limit);
        boolean fromCache = regionCache != null;
        // The cache receives the byte buffer before decoding, so decoded pattern pixels are
        // written on top of whatever it leaves there.
        if (fromCache) {
            regionCache.writeBytes(pixels, indexedBounds, pds);
        }
        srcImageBits.decodeRegion(sourceBounds, pixels, indexedBounds);
    }
}
