/*
 * Fills a pixel area with the first pattern whose size fits inside the target, or with two
 * crossing dotted diagonals when none fits. The patterns array is searched in order, and the
 * search stops at the first pattern whose width and height are both no larger than the target's. A
 * tiled pattern is alpha-blended over the pixels already in the buffer, while a non-tiled pattern
 * is copied over them; the optional FillCallback gets the buffer just before anything is written.
 * Entry points exist for a Bitmap2 (read, fill, write back), int ARGB buffers, long 64-bit buffers
 * and packed byte buffers described by ConversionOptions, and they share only the read-only
 * pattern array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.kinds.TiledSurfaceKind;

public class PatternBrush {
    /**
     * Ordered candidate list; order is priority, because every search over it breaks at the first
     * pattern that fits.
     */
    private final Pattern2[] patterns;
    private final EdgePattern edgePattern;
    private final BlockPattern blockPattern;
    private final CornerPattern cornerPattern;

    /**
     * Default brush: corner, then block, then edge pattern, so the first of those three that fits
     * the target is the one drawn.
     */
    public PatternBrush() {
        this.edgePattern = new EdgePattern();
        this.blockPattern = new BlockPattern();
        this.cornerPattern = new CornerPattern();
        this.patterns = new Pattern2[]{this.cornerPattern, this.blockPattern, this.edgePattern};
    }

    /**
     * Only the given pattern becomes a candidate; a null argument is stored and then throws
     * NullPointerException when a search calls getWidth on it.
     */
    public PatternBrush(Pattern2 pattern) {
        this.edgePattern = new EdgePattern();
        this.blockPattern = new BlockPattern();
        this.cornerPattern = new CornerPattern();
        this.patterns = new Pattern2[]{pattern};
    }

    /**
     * Returns the internal array itself, so writes into it by a caller change the candidates of
     * later fills.
     */
    public final Pattern2[] getPatterns() {
        return this.patterns;
    }

    /**
     * When no pattern fits, the result is a copy of fillArea with its original position; otherwise
     * it is the pattern's size placed at the origin. Example: fillArea 100x50 and candidates 64x64
     * then 32x32 gives (0,0,32,32), because 64 fails the height test.
     */
    public final Rectangle2 getPatternRect(Rectangle2 fillArea) {
        Rectangle2 pattern = fillArea.Clone();
        for (Pattern2 pattern2 : this.patterns) {
            if ((fillArea.getWidth() >= pattern2.getWidth()) && (fillArea.getHeight() >= pattern2.getHeight())) {
                pattern = (new Rectangle2(0, 0, pattern2.getWidth(), pattern2.getHeight()));
                break;
            }
        }
        return pattern;
    }

    /**
     * Same search, but also reports the chosen pattern through pattern[0], which is reset to null
     * first, so a caller can tell the fallback case apart; the array needs at least one slot.
     */
    public final Rectangle2 getPatternRect(Rectangle2 fillArea, Pattern2[] pattern) {
        Rectangle2 pattern2 = fillArea.Clone();
        pattern[0] = null;
        for (Pattern2 pattern3 : this.patterns) {
            if ((fillArea.getWidth() >= pattern3.getWidth()) && (fillArea.getHeight() >= pattern3.getHeight())) {
                pattern[0] = pattern3;
                pattern2 = (new Rectangle2(0, 0, pattern3.getWidth(), pattern3.getHeight()));
                break;
            }
        }
        return pattern2;
    }

    /**
     * Works on a working copy: pixels are read into a buffer, filled, then written back through
     * the palette.
     */
    public final void fill(Bitmap2 bitmap, ColorPalette2 palette, FillCallback callback) {
        Pattern2[] pattern = new Pattern2[1];
        // The search uses the whole bitmap at the origin, so a chosen pattern covers only a
        // pattern-sized block in the top-left corner, and the fallback covers the full bitmap.
        Rectangle2 pattern2 = this.getPatternRect((new Rectangle2(0, 0, bitmap.getWidth47(), bitmap.getHeight42())),
                pattern);
        pattern2 = pattern2.Clone();
        Pattern2 pattern4 = pattern[0];
        // The buffer is read from the bitmap before filling so that blending has the existing
        // colors to mix with.
        int[] pixelsFill = new int[pattern2.getWidth() * pattern2.getHeight()];
        RasterPixels.readPixels(bitmap, pixelsFill, pattern2.Clone());
        if (pattern4 != null) {
            if (pattern4.getIsTiled()) {
                blendPattern(pattern2.Clone(), pixelsFill, pattern4.getRegion().Clone(), pattern4.getAlpha(),
                        pattern4.getPixels(), palette, callback);
            } else {
                copyPattern(pattern2.Clone(), pixelsFill, pattern4.getRegion().Clone(), pattern4.getAlpha(),
                        pattern4.getPixels(), palette, callback);
            }
        } else {
            // Top-left to bottom-right, then top-right to bottom-left; in this branch the
            // rectangle is the whole bitmap, so every point of both lines lands in the buffer.
            drawDiagonal(0, 0, bitmap.getWidth47() - 1, bitmap.getHeight42() - 1, pattern2.Clone(), palette, pixelsFill);
            drawDiagonal(bitmap.getWidth47() - 1, 0, 0, bitmap.getHeight42() - 1, pattern2.Clone(), palette, pixelsFill);
        }
        // Writes the same rectangle back that was read, passing the palette on.
        RasterPixels.writePixels(bitmap, pixelsFill, pattern2.Clone(), palette);
    }

    /**
     * Pixels are laid out row by row over clippingRect, index (x - left) + (y - top) * width; the
     * fit test uses the surface size, not the clip.
     */
    public final void fill(int[] pixels, Rectangle2 clippingRect, ISurface objectWithBounds,
                        ColorPalette2 palette, FillCallback callback) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean flag = false;
        for (Pattern2 pattern2 : this.patterns) {
            if ((objectWithBounds.getWidth() >= pattern2.getWidth()) && (objectWithBounds.getHeight() >= pattern2.getHeight())) {
                if (pattern2.getIsTiled()) {
                    // Blending is used only when the surface's kind equals TiledSurfaceKind; any
                    // other surface goes to the branch below.
                    if (ObjectUtil.typeOf(objectWithBounds).getKind() != TiledSurfaceKind.get()) {
                        // Surfaces of another kind get a fixed filler pattern instead of the tiled one
                        int alpha = 0;
                        int r = 0;
                        int b = 0;
                        int white = ColorUtils.getWhite();
                        int black = ColorUtils.getBlack();
                        for (int p = 0; (p < pixels.length); p += 1) {
                            pixels[p] = p % 3 == 0 ? alpha
                                    : (p + 1) % 3 == 0 ? r : ((p + 2) % 3 == 0) ? b
                                    : (p % 4) == 0 ? white : black;
                        }
                    } else {
                        // Blends over what is already in pixels, using the pattern's region as its
                        // placement in surface coordinates.
                        blendPattern(clippingRect.Clone(), pixels, pattern2.getRegion().Clone(), pattern2.getAlpha(),
                                pattern2.getPixels(), palette, callback);
                    }
                } else {
                    copyPattern(clippingRect.Clone(), pixels, pattern2.getRegion().Clone(), pattern2.getAlpha(),
                            pattern2.getPixels(), palette, callback);
                }
                // Marks that a pattern handled the fill so the diagonal fallback is skipped; break
                // keeps later candidates from drawing over it.
                flag = true;
                break;
            }
        }
        // In the fallback the callback is called here, before the diagonals; in the pattern paths
        // the helpers call it themselves, and only when pattern and area overlap.
        if (!flag) {
            if (callback != null) {
                callback.beforeFill(clippingRect.Clone(), pixels);
            }
            // Lines are given in surface coordinates; drawDiagonal skips points outside
            // clippingRect, so a partial clip gets only its share of each line.
            drawDiagonal(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1,
                    clippingRect.Clone(), palette, pixels);
            drawDiagonal(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1,
                    clippingRect.Clone(), palette, pixels);
        }
    }

    /**
     * Mirrors the int[] fill, with one 64-bit value per pixel; the diagonal fallback converts its
     * colors with ColorUtils.toRgba64.
     */
    public final void fill(long[] pixels, Rectangle2 clippingRect, ISurface objectWithBounds,
                               ColorPalette2 palette, FillCallback callback) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean flag = false;
        for (Pattern2 pattern2 : this.patterns) {
            if ((objectWithBounds.getWidth() >= pattern2.getWidth()) && (objectWithBounds.getHeight() >= pattern2.getHeight())) {
                if (pattern2.getIsTiled()) {
                    if (ObjectUtil.typeOf(objectWithBounds).getKind() != TiledSurfaceKind.get()) {
                        // Surfaces of another kind get a fixed filler pattern instead of the tiled one
                        int alpha = 0;
                        int r = 0;
                        int b = 0;
                        int white = ColorUtils.getWhite();
                        int black = ColorUtils.getBlack();
                        for (int p = 0; (p < pixels.length); p += 1) {
                            pixels[p] = p % 3 == 0 ? alpha
                                    : (p + 1) % 3 == 0 ? r : ((p + 2) % 3 == 0) ? b
                                    : (p % 4) == 0 ? white : black;
                        }
                    } else {
                        blendPattern(clippingRect.Clone(), pixels, pattern2.getRegion().Clone(), pattern2.getAlpha(),
                                pattern2.getPixels(), palette, callback);
                    }
                } else {
                    copyPattern(clippingRect.Clone(), pixels, pattern2.getRegion().Clone(), pattern2.getAlpha(),
                            pattern2.getPixels(), palette, callback);
                }
                flag = true;
                break;
            }
        }
        if (!flag) {
            if (callback != null) {
                callback.beforeFill(clippingRect.Clone(), pixels);
            }
            // Same two diagonals as the int version, written as 64-bit pixel values.
            drawDiagonal((int) 0, (int) 0, (int) (objectWithBounds.getWidth() - 1),
                    (int) (objectWithBounds.getHeight() - 1), clippingRect.Clone(), (ColorPalette2) palette,
                    (long[]) pixels);
            drawDiagonal((int) (objectWithBounds.getWidth() - 1), (int) 0, (int) 0,
                    (int) (objectWithBounds.getHeight() - 1), clippingRect.Clone(), (ColorPalette2) palette,
                    (long[]) pixels);
        }
    }

    /**
     * Pixels here are packed bytes whose layout (bits per pixel, line size, format) comes from
     * options; arg is handed unchanged to the byte helpers and the converter.
     */
    public final void fill(byte[] bytes, ConversionOptions options, Rectangle2 clippingRect, ISurface objectWithBounds,
                            FillCallback callback, Object arg) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }
        boolean flag = false;
        for (Pattern2 pattern2 : this.patterns) {
            if ((objectWithBounds.getWidth() >= pattern2.getWidth()) && (objectWithBounds.getHeight() >= pattern2.getHeight())) {
                if (pattern2.getIsTiled()) {
                    if (ObjectUtil.typeOf(objectWithBounds).getKind() != TiledSurfaceKind.get()) {
                        // Surfaces of another kind get a fixed filler pattern instead of the tiled one
                        Color2 color2 = Color2.getEmpty().Clone();
                        Color2 color = Color2.fromArgb(0).Clone();
                        Color2 color3 = Color2.fromRgba(0, 0, 0, 0).Clone();
                        Color2 color4 = Color2.getKnownColor164().Clone();
                        Color2 color5 = Color2.getKnownColor35().Clone();
                        for (int p = 0; (p < bytes.length); p += 1) {
                            bytes[p] = ((p % 3 == 0) ? (byte) color2.getA()
                                    : (byte) ((((p + 1) % 3 == 0) ? (byte) color.getR()
                                    : (byte) ((((p + 2) % 3 == 0) ? (byte) color3.getG()
                                    : (byte) (((p % 4 == 0) ?
                                            (byte) color4.getB() : (byte) color5.getA())))))));
                        }
                    } else {
                        blendPattern(clippingRect.Clone(), bytes, options, pattern2.getRegion().Clone(),
                                pattern2.getAlpha(), pattern2.getPixels(), callback);
                    }
                } else {
                    // The converter writes the pattern directly in the packed layout of options.
                    copyPattern(clippingRect.Clone(), bytes, options, pattern2.getRegion().Clone(),
                            pattern2.getAlpha(), pattern2.getPixels(), callback, arg);
                }
                flag = true;
                break;
            }
        }
        if (!flag) {
            if (callback != null) {
                // The byte-buffer overload of beforeFill is used, with options, so the callback
                // can interpret the packed layout.
                callback.beforeFill(bytes, clippingRect.Clone(), options);
            }
            // Same crossing diagonals as the other fills, drawn bit-exactly into the packed rows.
            drawDiagonal((int) 0, (int) 0, (int) (objectWithBounds.getWidth() - 1),
                    (int) (objectWithBounds.getHeight() - 1), clippingRect.Clone(), bytes, options, arg);
            drawDiagonal((int) (objectWithBounds.getWidth() - 1), (int) 0, (int) 0,
                    (int) (objectWithBounds.getHeight() - 1), clippingRect.Clone(), bytes, options, arg);
        }
    }

    // Bresenham line whose pixels alternate between white and black by distance from the end point
    private static void drawDiagonal(int i, int i2, int i3, int i4, Rectangle2 fillRect, ColorPalette2 palette,
                               int[] fillBuffer) {
        // width and num4 are the spans dx and dy; num and num2 are the x and y step directions.
        int width = MathUtils.abs(i3 - i);
        int num4 = MathUtils.abs(i4 - i2);
        int num = i < i3 ? 1 : -1;
        int num2 = i2 < i4 ? 1 : -1;
        // Bresenham error term dx - dy, held in a long so that doubling it below cannot overflow
        // int.
        long num3 = width - num4;
        // y and x are inclusive pixel counts along x and along y; num6 is the diagonal length
        // divided by the longer count, the length of one line step. Example: a 100x100 square
        // gives sqrt(20000)/100, about 1.414.
        int y = MathUtils.abs(i - i3) + 1;
        int x = MathUtils.abs(i2 - i4) + 1;
        int num7 = MathUtils.max(y, x);
        double num6 = MathUtils.sqrt((double) ((y * y) + (x * x))) / ((double) num7);
        int white = ColorUtils.getWhite();
        int black = ColorUtils.getBlack();
        // Snaps white and black to their nearest palette entries so only colors the palette holds
        // are written.
        if (palette != null) {
            white = palette.getArgb32Color(palette.getNearestColorIndex(white));
            black = palette.getArgb32Color(palette.getNearestColorIndex(black));
        }
        while (true) {
            // Points outside the rectangle are stepped over but not written; the buffer index is
            // relative to the rectangle.
            if (fillRect.contains(i, i2)) {
                int num9 = i - i3;
                int num10 = i2 - i4;
                // Distance to the end point in units of one step, shifted by 0.5 and rounded; its
                // parity picks the color. On a square each step adds exactly one unit, so colors
                // alternate pixel by pixel.
                int num5 = TypeHelper.round((MathUtils.sqrt((double) ((num9 * num9) + (num10 * num10)))
                        / num6) + 0.5);
                fillBuffer[(i - fillRect.getLeft()) + ((i2 - fillRect.getTop()) * fillRect.getWidth())] = (num5
                        % 2) == 0 ? white : black;
            }
            // Checked after plotting, so the end point is drawn; when start equals end, exactly
            // one pixel is drawn.
            if ((i == i3) && (i2 == i4)) {
                return;
            }
            // Doubled error: x steps when it exceeds -dy, y steps when it is below dx, and both
            // step for a diagonal move.
            long num8 = 2L * num3;
            if (num8 > -num4) {
                num3 -= num4;
                i += num;
            }
            if (num8 < width) {
                num3 += width;
                i2 += num2;
            }
        }
    }

    /**
     * Same line walk as the int version, writing 64-bit pixel values.
     */
    private static void drawDiagonal(int i, int i2, int i3, int i4, Rectangle2 pixelRect,
                               ColorPalette2 palette, long[] fillBuffer) {
        int width = MathUtils.abs(i3 - i);
        int num4 = MathUtils.abs(i4 - i2);
        int num = i < i3 ? 1 : -1;
        int num2 = i2 < i4 ? 1 : -1;
        long num3 = width - num4;
        int y = MathUtils.abs(i - i3) + 1;
        int x = MathUtils.abs(i2 - i4) + 1;
        int num7 = MathUtils.max(y, x);
        double num6 = MathUtils.sqrt((double) ((y * y) + (x * x))) / ((double) num7);
        int white = ColorUtils.getWhite();
        int black = ColorUtils.getBlack();
        if (palette != null) {
            white = palette.getArgb32Color(palette.getNearestColorIndex(white));
            black = palette.getArgb32Color(palette.getNearestColorIndex(black));
        }
        // Conversion happens after palette snapping, so the 64-bit values come from palette colors
        // when a palette is given.
        long white64 = ColorUtils.toRgba64(white);
        long black64 = ColorUtils.toRgba64(black);
        while (true) {
            if (pixelRect.contains(i, i2)) {
                int num9 = i - i3;
                int num10 = i2 - i4;
                int num5 = TypeHelper.round((MathUtils.sqrt((double) ((num9 * num9) + (num10 * num10)))
                        / num6) + 0.5);
                fillBuffer[((i - pixelRect.getLeft()) + ((i2 - pixelRect.getTop())
                        * pixelRect.getWidth()))] = (num5 % 2) == 0 ? white64 : black64;
            }
            if ((i == i3) && (i2 == i4)) {
                return;
            }
            long num8 = 2L * num3;
            if (num8 > -num4) {
                num3 -= num4;
                i += num;
            }
            if (num8 < width) {
                num3 += width;
                i2 += num2;
            }
        }
    }

    private static void drawDiagonal(int x0, int y0, int x1, int y1, Rectangle2 fillRect, byte[] fillBuffer, ConversionOptions options, Object objectWithBounds) {
        // Exactly one of numArray (packed formats) and bufferArray2 (CMYK per-channel bytes) ends
        // up set; the plotting loop branches on which.
        int[] numArray = null;
        byte[][] bufferArray2 = null;
        byte index = (byte) -1;
        int bitsPerPixel = options.getPixelDataFormat().getBitsPerPixel();
        // Both CMYK formats get one byte array each for white and black, picked later by num16.
        if (PixelFormat2.areEqual(options.getPixelDataFormat(), PixelFormat2.getCmyk())
                || PixelFormat2.areEqual(options.getPixelDataFormat(), PixelFormat2.getCmyk5Channels())) {
            bufferArray2 = Indexed1BppConverter.getColorBytes(ColorUtils.getWhite(), ColorUtils.getBlack(), index,
                    options, objectWithBounds);
        } else {
            // The two color values are shifted in place to the top of a 32-bit int so the bit
            // writer can take pixel bits from the high end. Example: at 1 bpp the shift is 31, so
            // a value of 1 becomes 0x80000000.
            numArray = Indexed1BppConverter.getColorValues(index, options, objectWithBounds);
            int shift = 0x20 - bitsPerPixel;
            int[] numArray2;
            int[] tempArray = numArray2 = numArray;
            tempArray[0] = numArray2[0] << shift;
            int[] numArray3 = numArray2 = numArray;
            numArray3[1] = numArray2[1] << shift;
        }
        // Row stride in bytes, used to step between rows of the packed buffer.
        int lineSize = options.getLineSize();
        int top = fillRect.getTop();
        // Byte offset of the clip's left edge within a full row, subtracted so the buffer's rows
        // begin at the clip. Example: left 10 at 4 bpp is 40 bits, 5 bytes.
        int left = (fillRect.getLeft() * bitsPerPixel) / 8;
        // a and b are inclusive pixel counts; num7 is the step length, as in the int version.
        int a = MathUtils.abs(x0 - x1) + 1;
        int b = MathUtils.abs(y0 - y1) + 1;
        int c = MathUtils.max(a, b);
        double num7 = MathUtils.sqrt((double) ((a * a) + (b * b))) / ((double) c);
        int width = MathUtils.abs(x0 - x1);
        int num11 = MathUtils.abs(y0 - y1);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        // Bresenham error term dx - dy, stepped by the same rule as the other overloads.
        long num15 = width - num11;
        while (true) {
            if (fillRect.contains(x0, y0)) {
                int num17 = x0 - x1;
                int num18 = y0 - y1;
                int colorIndex = TypeHelper.round((MathUtils.sqrt((double) ((num17 * num17) + (num18 * num18)))
                        / num7) + 0.5);
                // Color slot from the distance parity: 0 or 1 into numArray or bufferArray2.
                int num16 = ((colorIndex % 2) == 0) ? 0 : 1;
                // num12 is the pixel's bit offset in a full row; index2 its first byte in the
                // buffer; num10 the bit position inside that byte counted from the high end; num9
                // the bits left in that byte.
                int num12 = x0 * bitsPerPixel;
                int index2 = ((y0 - top) * lineSize) + ((num12 / 8) - left);
                int remainingBits = bitsPerPixel;
                int num10 = num12 % 8;
                // The first chunk is limited both by the bits left in the current byte and by the
                // pixel's size.
                int length = MathUtils.min(8 - num10, remainingBits);
                int num9 = 8 - num10;
                if (numArray != null) {
                    // Writes the pixel value bit by bit across byte boundaries
                    int value = numArray[num16];
                    // Each pass masks length bits into the current byte and keeps the rest.
                    // Example: 4 bpp at x0 = 3 gives num12 = 12, num10 = 4, num9 = 4, length 4,
                    // bits = value >> 28, mask 0x0F, so only the low nibble changes and the loop
                    // ends.
                    while (length > 0) {
                        byte bits = (byte) (value >> (0x20 - num9));
                        int mask = ((1 << num9) - 1) & ~((1 << (num9 - length)) - 1);
                        fillBuffer[index2] = (byte) ((fillBuffer[index2] & 0xff & ~mask) | (bits & 0xff & mask));
                        // Consumed bits are shifted out so the next chunk sits at the top again;
                        // later bytes start at their highest bit, so num9 becomes 8.
                        value <<= length;
                        num9 = 8;
                        remainingBits -= length;
                        length = MathUtils.min(8, remainingBits);
                        index2++;
                    }
                } else {
                    // CMYK pixels are written as one byte per channel, starting at the pixel's
                    // first byte.
                    int num20 = options.getPixelDataFormat().getChannelsCount();
                    byte[] bufferArray3 = bufferArray2[num16];
                    for (int i = 0; i < num20; i++) {
                        fillBuffer[index2] = bufferArray3[i];
                        index2++;
                    }
                }
            }
            // Checked after plotting, so the end point is drawn too.
            if ((x0 == x1) && (y0 == y1)) {
                return;
            }
            long num14 = (long) (2L * num15);
            if (num14 > -num11) {
                num15 -= (long) num11;
                x0 += stepX;
            }
            if (num14 < width) {
                num15 += (long) width;
                y0 += stepY;
            }
        }
    }

    private static void blendPattern(Rectangle2 areaRect, int[] fillBuffer, Rectangle2 patternRect,
                               byte patternAlpha, byte[] pattern, ColorPalette2 palette, FillCallback callback) {
        // Only the overlap of the area and the pattern's region is touched; an empty overlap, or
        // one starting at a negative coordinate, leaves the buffer and the callback untouched.
        Rectangle2 pattern2 = Rectangle2.intersect(areaRect.Clone(), patternRect.Clone()).Clone();
        if ((pattern2.getX() >= 0) && (pattern2.getY() >= 0) && (pattern2.getWidth() > 0)
                && (pattern2.getHeight() > 0)) {
            QuantizedPalette palette2 = null;
            int black = 0;
            // An empty palette counts as no palette. black starts as 0, the all-zero ARGB value,
            // and is snapped when a palette exists.
            if ((palette != null) && (palette.getEntriesCount() != 0)) {
                palette2 = new QuantizedPalette(palette);
                int index = palette2.getNearestColorIndex(black);
                black = palette.getArgb32Color(index);
            }
            // The sampler gets no palette here, unlike copyPattern; blended results are snapped to
            // palette2 afterwards instead.
            PatternSampler sampler = new PatternSampler(patternAlpha, pattern, patternRect.Clone(), null);
            if (callback != null) {
                callback.beforeFill(areaRect.Clone(), fillBuffer);
            }
            Rectangle2 pattern3 = pattern2.Clone();
            // The overlap is moved into area-local coordinates to find its first buffer index.
            // Example: area at x = 5 with width 100 and overlap starting at (8,2) gives local
            // (3,2), so rowOffset = 3 + 2 * 100 = 203.
            pattern3.offset(-areaRect.getX(), -areaRect.getY());
            int rowOffset = pattern3.getX() + (pattern3.getY() * areaRect.getWidth());
            // Sampled colors are row-major over the overlap only, so index3 runs continuously
            // across rows while destOffset jumps by the area width.
            int[] array3 = sampler.sample(pattern2.Clone());
            for (int i5 = 0; i5 < pattern2.getHeight(); i5++) {
                int index3 = i5 * pattern2.getWidth();
                int destOffset = rowOffset;
                for (int i3 = 0; i3 < pattern2.getWidth(); i3++) {
                    int num11 = fillBuffer[(destOffset)];
                    // Unpacks the destination pixel into alpha (num4) and red, green, blue.
                    int num4 = num11 >> 0x18;
                    int num5 = (num11 >> 0x10) & 0xff;
                    int num6 = (num11 >> 8) & 0xff;
                    int num7 = num11 & 0xff;
                    // Source-over compositing: result alpha = as + ad * (1 - as), and each channel
                    // = (cs * as + cd * ad * (1 - as)) / result alpha. Example: pattern alpha 255
                    // gives num8 = 1 and num13 = 0, so the pattern color replaces the destination.
                    double num8 = (patternAlpha & 0xff) / 255.0;
                    double num9 = num4 / 255.0;
                    double num13 = 1.0 - num8;
                    double num = num8 + (num9 * num13);
                    // When both alphas are zero, num would be 0 and the divisions below would
                    // divide by zero, so that case takes the black branch.
                    if (((patternAlpha & 0xff) != 0) || (num4 != 0)) {
                        byte byteFromDouble = TypeHelper.toByte(
                                ((double) ((int) ((array3[(index3)] >> 0x10) & 0xff)) * num8
                                        + ((double) num5) * num9 * num13) / num);
                        byte num14 = TypeHelper.toByte(
                                ((double) ((int) ((array3[(index3)] >> 8) & 0xff)) * num8
                                        + ((double) num6) * num9 * num13) / num);
                        byte num16 = TypeHelper.toByte(
                                ((double) ((int) (array3[(index3)] & 0xff)) * num8
                                        + ((double) num7) * num9 * num13) / num);
                        // Result alpha back on a 0..255 scale, packed with the blended channels
                        // into one ARGB int.
                        int num10 = TypeHelper.toByte(num * 255.0);
                        int num17 = ((num10 & 0xff) << 0x18) | ((byteFromDouble & 0xff) << 0x10)
                                | ((num14 & 0xff) << 8) | (num16 & 0xff);
                        // With a palette, the blended color is replaced by its nearest palette
                        // entry.
                        if (palette2 != null) {
                            int nearestColorIndex = palette2.getNearestColorIndex(num17);
                            fillBuffer[(destOffset)] = palette.getArgb32Color(nearestColorIndex);
                        } else {
                            fillBuffer[(destOffset)] = num17;
                        }
                    } else if (palette2 != null) {
                        int colorIndex = palette2.getNearestColorIndex(black);
                        fillBuffer[(destOffset)] = palette.getArgb32Color(colorIndex);
                    } else {
                        fillBuffer[(destOffset)] = black;
                    }
                    destOffset++;
                    index3++;
                }
                // Moves to the same column in the next buffer row.
                rowOffset += areaRect.getWidth();
            }
        }
    }

    private static void blendPattern(Rectangle2 areaRect, long[] fillBuffer, Rectangle2 patternRect,
                               byte patternAlpha, byte[] pattern, ColorPalette2 palette, FillCallback callback) {
        throw new NotImplementedException();
    }

    /**
     * Copies sampled pattern colors over the overlap without mixing; here the sampler receives the
     * palette.
     */
    private static void copyPattern(Rectangle2 areaRect, int[] fillBuffer, Rectangle2 patternRect,
                              byte patternAlpha, byte[] pattern, ColorPalette2 palette, FillCallback callback) {
        Rectangle2 pattern2 = Rectangle2.intersect(areaRect.Clone(), patternRect.Clone()).Clone();
        if ((pattern2.getX() >= 0) && (pattern2.getY() >= 0) && (pattern2.getWidth() > 0)
                && (pattern2.getHeight() > 0)) {
            PatternSampler sampler = new PatternSampler(patternAlpha, pattern, patternRect.Clone(), palette);
            // offset walks the sampled array, which is packed at overlap width, while destOffset
            // walks the buffer at area width.
            int offset = 0;
            if (callback != null) {
                callback.beforeFill(areaRect.Clone(), fillBuffer);
            }
            Rectangle2 pattern3 = pattern2.Clone();
            pattern3.offset(-areaRect.getX(), -areaRect.getY());
            int destOffset = pattern3.getX() + (pattern3.getY() * areaRect.getWidth());
            int[] intervalIndex = sampler.sample(pattern2.Clone());
            for (int y = 0; y < pattern2.getHeight(); y++) {
                // Example: overlap width 32 in an area 100 wide copies 32 values per row, then the
                // destination jumps 100 while the source moves 32.
                Array2.copy(intervalIndex, offset, fillBuffer, destOffset, pattern2.getWidth());
                offset += pattern2.getWidth();
                destOffset += areaRect.getWidth();
            }
        }
    }

    /**
     * Same as the int copy, but sampled colors are widened to 64-bit before copying.
     */
    private static void copyPattern(Rectangle2 areaRect, long[] fillBuffer, Rectangle2 patternRect,
                              byte patternAlpha, byte[] pattern, ColorPalette2 palette, FillCallback callback) {
        Rectangle2 pattern2 = Rectangle2.intersect(areaRect.Clone(), patternRect.Clone()).Clone();
        if ((pattern2.getX() >= 0) && (pattern2.getY() >= 0) && (pattern2.getWidth() > 0)
                && (pattern2.getHeight() > 0)) {
            PatternSampler sampler = new PatternSampler(patternAlpha, pattern, patternRect.Clone(), palette);
            int offset = 0;
            if (callback != null) {
                callback.beforeFill(areaRect.Clone(), fillBuffer);
            }
            Rectangle2 pattern3 = pattern2.Clone();
            pattern3.offset(-areaRect.getX(), -areaRect.getY());
            int destOffset = 0;
            destOffset = pattern3.getX() + (pattern3.getY() * areaRect.getWidth());
            // Converted once for the whole overlap, then copied row by row like the int version.
            long[] longValues = ColorUtils.toRgba64Array(sampler.sample(pattern2.Clone()));
            for (int y = 0; y < pattern2.getHeight(); y++) {
                Array2.copy(longValues, offset, fillBuffer, destOffset, pattern2.getWidth());
                offset += pattern2.getWidth();
                destOffset += areaRect.getWidth();
            }
        }
    }

    private static void blendPattern(Rectangle2 areaRect, byte[] bytes, ConversionOptions options, Rectangle2 rect, byte alpha, byte[] pixels, FillCallback callback) {
        throw new NotImplementedException();
    }

    /**
     * Delegates the overlap to Indexed1BppConverter, which packs the pattern into bytes laid out
     * according to options and areaRect.
     */
    private static void copyPattern(Rectangle2 areaRect, byte[] bytes, ConversionOptions options, Rectangle2 patternRect, byte patternAlpha, byte[] pattern, FillCallback callback, Object arg) {
        Rectangle2 pattern2 = Rectangle2.intersect(areaRect.Clone(), patternRect.Clone()).Clone();
        if ((pattern2.getX() >= 0) && (pattern2.getY() >= 0) && (pattern2.getWidth() > 0)
                && (pattern2.getHeight() > 0)) {
            Indexed1BppConverter indexed1Bpp = new Indexed1BppConverter(patternAlpha, pattern, patternRect.Clone(),
                    options, arg);
            // The callback runs only when the overlap is non-empty, before conversion.
            boolean flag = callback != null;
            if (flag) {
                callback.beforeFill(bytes, areaRect.Clone(), options);
            }
            // The overlap and the area are both passed so the converter can place rows relative to
            // the area's origin.
            indexed1Bpp.convertRegion(pattern2.Clone(), bytes, areaRect.Clone());
        }
    }
}
