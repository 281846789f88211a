/*
 * Draws a 1-bit tile into a target raster held in one of three forms: an ARGB int buffer, a 64-bit
 * long array, or raw packed bytes described by RawDataSettings2. Each render method walks the
 * strategies array in order and takes the first one whose minimum width and height the range
 * meets. It then blends or copies that strategy's mask, which the copy paths upscale by an integer
 * factor of 1 to 5. If no strategy fits, it draws two dashed diagonals between the corners of the
 * object area, alternating white and black step by step. Every write is clipped to imageBounds,
 * and the optional resampler receives the target before any pixel is written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.indexed;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.collections.BitArray;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Range;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Renders a tile with the first strategy whose minimum size fits the target,
 * or draws a dashed diagonal cross when none fits.
 */
public class TileRenderer {

    private final ANSI_ENCODING thirdStrategy = new ANSI_ENCODING();
    private final BasicAllocator secondStrategy = new BasicAllocator();
    private final CellType firstStrategy = new CellType();
    /**
     * Strategies are held in the order they are tried, and a render call stops at the first entry
     * whose minimum size fits, so earlier entries take precedence.
     */
    private final AntiDiagonalPaintContext[] strategies;

    /**
     * Initializes a new instance with predefined rendering strategies.
     */
    public TileRenderer() {
        // The try order is firstStrategy, secondStrategy, thirdStrategy, regardless of the order
        // the fields are declared in.
        this.strategies = new AntiDiagonalPaintContext[]{this.firstStrategy, this.secondStrategy, this.thirdStrategy};
    }

    /**
     * Initializes a new instance with a custom rendering strategy.
     */
    public TileRenderer(AntiDiagonalPaintContext strategy) {
        // With a single strategy the renderer either uses it or falls back to the cross; a null
        // strategy fails with NullPointerException once a render call reaches it.
        this.strategies = new AntiDiagonalPaintContext[]{strategy};
    }

    /**
     * Renders into an ARGB int buffer; the cross is also drawn for sizes above 1000.
     */
    public void render(IntBuffer pixels, Rectangle2 imageBounds, Range objectWithBounds, Palette palette, AdaptiveResampler resampler) {
        // The range is dereferenced both in the strategy test and for the cross, so null is
        // rejected up front; the other arguments are passed on unchecked.
        if (objectWithBounds == null) throw new ArgumentNullException2("objectWithBounds");
        boolean rendered = false;
        for (AntiDiagonalPaintContext strategy : this.strategies) {
            // The range's min is tested against the strategy's minimum width and its max against
            // its minimum height; for min 40 and max 30, a strategy needing 32 by 32 is skipped
            // because 30 is below 32.
            if ((objectWithBounds.getMin() < strategy.getMinWidth()) || (objectWithBounds.getMax() < strategy.getMinHeight())) continue;
            if (strategy.isBlending()) {
                blendTile(imageBounds, pixels, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), palette, resampler);
            } else copyTile(imageBounds, pixels, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), palette, resampler);
            rendered = true;
            break;
        }
        // The cross runs from (0,0) to (min-1,max-1) and from (min-1,0) to (0,max-1), joining the
        // corners of a min by max area; because it comes after the loop, a large tile that was
        // rendered is overdrawn by it.
        if (!rendered || objectWithBounds.getMin() > 1000 || objectWithBounds.getMax() > 1000) {
            // The resampler is prepared before the lines are plotted, the same order the tile
            // paths use.
            if (resampler != null) resampler.prepare(imageBounds, pixels);
            drawLine(0, 0, objectWithBounds.getMin() - 1, objectWithBounds.getMax() - 1, imageBounds, palette, pixels);
            drawLine(objectWithBounds.getMin() - 1, 0, 0, objectWithBounds.getMax() - 1, imageBounds, palette, pixels);
        }
    }

    /**
     * Renders into a 64-bit ARGB pixel array.
     */
    public void renderLongs(long[] pixels, Rectangle2 imageBounds, Range objectWithBounds, Palette palette, AdaptiveResampler resampler) {
        // Selection is the same as in render, but the cross is drawn only when no strategy fits;
        // there is no size threshold here.
        if (objectWithBounds == null) throw new ArgumentNullException2("objectWithBounds");
        boolean rendered = false;
        for (AntiDiagonalPaintContext strategy : this.strategies) {
            if ((objectWithBounds.getMin() < strategy.getMinWidth()) || (objectWithBounds.getMax() < strategy.getMinHeight())) continue;
            if (strategy.isBlending()) {
                blendTileLongs(imageBounds, pixels, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), palette, resampler);
            } else copyTileLongs(imageBounds, pixels, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), palette, resampler);
            rendered = true;
            break;
        }
        if (!rendered) {
            if (resampler != null) resampler.prepareLongs(imageBounds, pixels);
            drawLineLongs(0, 0, objectWithBounds.getMin() - 1, objectWithBounds.getMax() - 1, imageBounds, palette, pixels);
            drawLineLongs(objectWithBounds.getMin() - 1, 0, 0, objectWithBounds.getMax() - 1, imageBounds, palette, pixels);
        }
    }

    /**
     * Renders into raw packed pixel data described by the given settings.
     */
    public void renderBytes(byte[] pixels, RawDataSettings2 settings, Rectangle2 imageBounds, Range objectWithBounds, AdaptiveResampler resampler, Object paletteSettings) {
        // The flow matches renderLongs; the settings carry the pixel format and line size that the
        // packed writers use to place bits.
        if (objectWithBounds == null) throw new ArgumentNullException2("objectWithBounds");
        boolean rendered = false;
        for (AntiDiagonalPaintContext strategy : this.strategies) {
            if ((objectWithBounds.getMin() < strategy.getMinWidth()) || (objectWithBounds.getMax() < strategy.getMinHeight())) continue;
            if (strategy.isBlending()) {
                blendPackedTile(imageBounds, pixels, settings, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), resampler);
            } else copyPackedTile(imageBounds, pixels, settings, strategy.getBounds(), strategy.getAlpha(), strategy.getPixelData(), resampler, paletteSettings);
            rendered = true;
            break;
        }
        if (!rendered) {
            // prepareBytes gets the raw buffer and its settings before any byte is changed.
            if (resampler != null) resampler.prepareBytes(pixels, imageBounds, settings);
            drawLinePacked(0, 0, objectWithBounds.getMin() - 1, objectWithBounds.getMax() - 1, imageBounds, pixels, settings, paletteSettings);
            drawLinePacked(objectWithBounds.getMin() - 1, 0, 0, objectWithBounds.getMax() - 1, imageBounds, pixels, settings, paletteSettings);
        }
    }

    // Bresenham line whose dashes alternate between white and black.
    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 imageBounds, Palette palette, IntBuffer pixels) {
        // This is the standard Bresenham setup: dxAbs and dyAbs are the spans, stepX and stepY the
        // directions, and gradient the running error, kept in a long so that doubling it cannot
        // overflow an int.
        int dxAbs = MathOps.abs(x2 - x1);
        int dyAbs = MathOps.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        long gradient = (long) dxAbs - dyAbs;
        // d and q count pixels along each axis with both ends included, and qd is the line length
        // divided by the longer count, so it is the distance between neighbouring plotted pixels:
        // √2 for a 45° line and about 1.03 for a 4-pixel horizontal one.
        int d = MathOps.abs(x1 - x2) + 1;
        int q = MathOps.abs(y1 - y2) + 1;
        int max = MathOps.max(d, q);
        double qd = Math.sqrt((double) (d * d) + q * q) / max;
        int white = ArgbUtil.getWhite();
        int black = ArgbUtil.getBlack();
        // With a palette, the two dash colours are snapped to its nearest entries, so the line
        // only uses colours the palette holds.
        if (palette != null) {
            white = palette.getArgb32Color(palette.getNearestColorIndex(white));
            black = palette.getArgb32Color(palette.getNearestColorIndex(black));
        }
        for (boolean hasMoreToDraw = true; hasMoreToDraw; ) {
            // Points outside imageBounds are skipped but still stepped through, so a line leaving
            // the target is clipped rather than shortened.
            if (imageBounds.contains(x1, y1)) {
                int l0 = x1 - x2;
                int l1 = y1 - y2;
                // l is the distance from the current point to the end point divided by qd,
                // converted to int after adding 0.5. It grows by about one per plotted pixel, so
                // its parity flips along the line and the colours alternate pixel by pixel.
                int l = TypeHelper.toInt32(Math.sqrt((double) (l0 * l0) + l1 * l1) / qd + 0.5);
                int color = (l % 2 == 0) ? white : black;
                // The offset is row-major relative to the top-left of imageBounds, with its width
                // as the row length; the point (left+2, top+1) in a 10-wide bounds maps to 12.
                int offset = (x1 - imageBounds.getLeft()) + (y1 - imageBounds.getTop()) * imageBounds.getWidth();
                pixels.set(offset, color);
            }
            // The end test comes after plotting, so both ends are drawn and a zero-length line
            // plots a single pixel.
            hasMoreToDraw = !((x1 == x2) && (y1 == y2));
            if (!hasMoreToDraw) continue;
            // Doubling the error avoids fractions: x advances when 2*err > -dy, y advances when
            // 2*err < dx, and both advance on a diagonal step.
            long m = gradient * 2L;
            if (m > -dyAbs) {
                gradient -= dyAbs;
                x1 += stepX;
            }
            if (m < dxAbs) {
                gradient += dxAbs;
                y1 += stepY;
            }
        }
    }

    /**
     * Same Bresenham walk and dash pattern as drawLine, but writing into a long array.
     */
    private static void drawLineLongs(int x1, int y1, int x2, int y2, Rectangle2 imageBounds, Palette palette, long[] pixels) {
        int dxAbs = MathOps.abs(x2 - x1);
        int dyAbs = MathOps.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        long gradient = (long) dxAbs - dyAbs;
        int d = MathOps.abs(x1 - x2) + 1;
        int q = MathOps.abs(y1 - y2) + 1;
        int max = MathOps.max(d, q);
        double qd = Math.sqrt((double) (d * d) + q * q) / max;
        int white = ArgbUtil.getWhite();
        int black = ArgbUtil.getBlack();
        if (palette != null) {
            white = palette.getArgb32Color(palette.getNearestColorIndex(white));
            black = palette.getArgb32Color(palette.getNearestColorIndex(black));
        }
        // The snapped 32-bit colours are widened with ArgbUtil.expandToLong once, outside the
        // loop.
        long white2 = ArgbUtil.expandToLong(white);
        long black2 = ArgbUtil.expandToLong(black);
        for (; ; ) {
            if (imageBounds.contains(x1, y1)) {
                int l0 = x1 - x2;
                int l1 = y1 - y2;
                int l = TypeHelper.toInt32(Math.sqrt((double) (l0 * l0) + l1 * l1) / qd + 0.5);
                long color = (l % 2 == 0) ? white2 : black2;
                int offset = (x1 - imageBounds.getLeft()) + (y1 - imageBounds.getTop()) * imageBounds.getWidth();
                pixels[offset] = color;
            }
            if ((x1 == x2) && (y1 == y2))
                break;
            long m = gradient * 2L;
            if (m > -dyAbs) {
                gradient -= dyAbs;
                x1 += stepX;
            }
            if (m < dxAbs) {
                gradient += dxAbs;
                y1 += stepY;
            }
        }
    }

    private static void drawLinePacked(int x1, int y1, int x2, int y2, Rectangle2 imageBounds, byte[] pixels, RawDataSettings2 settings, Object paletteSettings) {
        int dxAbs = MathOps.abs(x2 - x1);
        int dyAbs = MathOps.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        long gradient = (long) dxAbs - dyAbs;
        int[] colors32 = null;
        byte[][] colors8 = null;
        // bpp is the number of bits per pixel in the target format, and every bit and byte offset
        // below is derived from it.
        int bpp = settings.getPixelFormat().getTotalBits();
        // For the two CMYK formats each colour is one byte per channel; other formats get two
        // packed values, index 0 for even steps and index 1 for odd ones.
        if (ColorSpace2.isSame(settings.getPixelFormat(), ColorSpace2.getCmyk32Bpp()) ||
                ColorSpace2.isSame(settings.getPixelFormat(), ColorSpace2.getCmyk40Bpp())) {
            colors8 = IndexedPixelPacker.convertEndpoints(ArgbUtil.getWhite(), ArgbUtil.getBlack(), (byte) -1, settings,
                    paletteSettings);
        } else {
            colors32 = IndexedPixelPacker.computeColorIndexes((byte) -1, settings, paletteSettings);
            // Shifting left by 32 - bpp moves each pixel value into the top bits of the int, so
            // the writer below can take it off from the most significant end; with bpp 4, the
            // value 0x5 becomes 0x50000000.
            colors32[0] <<= 32 - bpp;
            colors32[1] <<= 32 - bpp;
        }
        int stride = settings.getLineSize();
        int fb0 = imageBounds.getTop();
        // left is the byte offset of imageBounds' left edge within a row; it is subtracted so
        // offsets count from a buffer that starts at that column and at the top row.
        int left = imageBounds.getLeft() * bpp / 8;
        int d = MathOps.abs(x1 - x2) + 1;
        int q = MathOps.abs(y1 - y2) + 1;
        int max = MathOps.max(d, q);
        double qd = Math.sqrt((double) (d * d) + q * q) / max;
        for (; ; ) {
            if (imageBounds.contains(x1, y1)) {
                int l0 = x1 - x2;
                int l1 = y1 - y2;
                int l = TypeHelper.toInt32(Math.sqrt((double) (l0 * l0) + l1 * l1) / qd + 0.5);
                int index = (l % 2 == 0) ? 0 : 1;
                // bitOffset is the pixel's bit position within its row and i is its bit within the
                // first byte; pixels are packed from the most significant bit, so the first chunk
                // fills the low 8 - i bits of that byte.
                int bitOffset = x1 * bpp;
                int octetOffset = (y1 - fb0) * stride + bitOffset / 8 - left;
                int remainingBits = bpp;
                int i = bitOffset % 8;
                int maskBits = MathOps.min(8 - i, remainingBits);
                int testValue = 8 - i;
                if (colors32 != null) {
                    int colorValue = colors32[index];
                    // Each pass writes at most 8 bits. For bpp 4 and x1 = 3, bitOffset is 12 and i
                    // is 4, so one pass writes the top 4 bits of colorValue through mask 0x0F, the
                    // low nibble; for bpp 24 and i = 0, three passes each write a whole byte
                    // through mask 0xFF.
                    while (maskBits > 0) {
                        byte colorBits = (byte) (colorValue >> (32 - testValue));
                        // The mask covers bits testValue-1 down to testValue-maskBits, and bits
                        // outside it keep their old value, so neighbouring pixels that share the
                        // byte stay intact.
                        int mask = ((1 << testValue) - 1) & ~((1 << (testValue - maskBits)) - 1);
                        pixels[octetOffset] = (byte) ((pixels[octetOffset] & (~mask)) | (colorBits & mask));
                        // After a chunk is written, its bits are shifted out, and later chunks
                        // start at bit 7 of the next byte.
                        colorValue <<= maskBits;
                        testValue = 8;
                        remainingBits -= maskBits;
                        maskBits = MathOps.min(8, remainingBits);
                        ++octetOffset;
                    }
                } else {
                    // CMYK pixels are byte-aligned, so the channel bytes are copied straight in at
                    // octetOffset.
                    int channels = settings.getPixelFormat().getChannelCount();
                    byte[] newColor = colors8[index];
                    for (int k = 0; k < channels; ++k) {
                        pixels[octetOffset++] = newColor[k];
                    }
                }
            }
            if ((x1 == x2) && (y1 == y2))
                break;
            long m = gradient * 2L;
            if (m > -dyAbs) {
                gradient -= dyAbs;
                x1 += stepX;
            }
            if (m < dxAbs) {
                gradient += dxAbs;
                y1 += stepY;
            }
        }
    }

    private static void blendTile(Rectangle2 fb, IntBuffer pixels, Rectangle2 bounds, byte colorIndices, byte[] palette,
                                  Palette paletteInstance, AdaptiveResampler resampler) {
        // Only the overlap of target and tile is touched; a negative origin or an empty overlap
        // means nothing is drawn.
        Rectangle2 intersect = Rectangle2.intersect(fb, bounds);
        if (intersect.getX() < 0 || intersect.getY() < 0 || intersect.getWidth() <= 0 || intersect.getHeight() <= 0) return;
        NearestColorPalette nearestPalette = null;
        int color = 0;
        // color stays 0 unless a non-empty palette exists, in which case it becomes the palette
        // entry nearest to 0; it is written wherever the blended alpha is zero.
        if (paletteInstance != null && paletteInstance.getEntriesCount() != 0) {
            nearestPalette = new NearestColorPalette(paletteInstance);
            color = paletteInstance.getArgb32Color(nearestPalette.getNearestColorIndex(color));
        }
        // bp supplies the tile's ARGB pixels for the overlap as one row-major array, intersect
        // wide, which is read through offset.
        ArchiveException bp = new ArchiveException(colorIndices, palette, bounds, null);
        if (resampler != null) resampler.prepare(fb, pixels);
        Rectangle2 intersectedOffset = intersect.copy();
        intersectedOffset.offset(-fb.getX(), -fb.getY());
        // line is the index of the overlap's first pixel in the target, which is row-major with
        // fb's width; it advances by one full target row per tile row.
        int line = intersectedOffset.getX() + intersectedOffset.getY() * fb.getWidth();
        int[] palColors = bp.getPixels(intersect);
        for (int i = 0; i < intersect.getHeight(); ++i) {
            int offset = i * intersect.getWidth();
            int position = line;
            for (int j = 0; j < intersect.getWidth(); ++j, ++position, ++offset) {
                int srcPixel = pixels.get(position);
                int srcA = (srcPixel >> 24) & 0xFF;
                int srcR = (srcPixel >> 16) & 0xFF;
                int srcG = (srcPixel >> 8) & 0xFF;
                int srcB = srcPixel & 0xFF;
                int newColor = palColors[offset];

                // This is source-over compositing. The tile colour, with alpha colorIndices scaled
                // from 0..255 to 0..1, is laid over the existing pixel with alpha a0. The result
                // alpha is alpha + a0(1 - alpha), and each channel is divided by it so the result
                // stays unpremultiplied.
                double alpha = (colorIndices & 0xFF) / 255.0;
                double a0 = srcA / 255.0;
                double a1 = 1 - alpha;
                double a = alpha + a0 * a1;

                // Checking for zero avoids dividing by it when both the tile and the existing
                // pixel are fully transparent.
                if (a != 0) {
                    // For example, an alpha of 128 gives about 0.5; over an opaque black pixel a
                    // is 1, so a pure red tile pixel yields red near 128 with alpha 255.
                    byte r = TypeHelper.toByte((((newColor >> 16) & 0xFF) * alpha + srcR * a0 * a1) / a);
                    byte g = TypeHelper.toByte((((newColor >> 8) & 0xFF) * alpha + srcG * a0 * a1) / a);
                    byte b = TypeHelper.toByte(((newColor & 0xFF) * alpha + srcB * a0 * a1) / a);
                    newColor = ((TypeHelper.toByte(a * 255.0) & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);

                    // With a palette, the blended colour is replaced by its nearest entry, so the
                    // buffer only receives palette colours.
                    if (nearestPalette != null)
                        pixels.set(position, paletteInstance.getArgb32Color(nearestPalette.getNearestColorIndex(newColor)));
                    else pixels.set(position, newColor);
                } else if (nearestPalette != null) {
                    pixels.set(position, paletteInstance.getArgb32Color(nearestPalette.getNearestColorIndex(color)));
                } else pixels.set(position, color);
            }
            line += fb.getWidth();
        }
    }

    private static void blendTileLongs(Rectangle2 fb, long[] pixels, Rectangle2 bounds, byte colorIndices, byte[] palette,
                                       Palette paletteInstance, AdaptiveResampler resampler) {
        throw new NotImplementedException2();
    }

    private static void copyTile(Rectangle2 fb, IntBuffer pixels, Rectangle2 bounds, byte colorIndices, byte[] black_white_pixelData,
                                 Palette paletteInstance, AdaptiveResampler resampler) {
        // The tile is enlarged by an integer factor before clipping, so the mask grows with the
        // target.
        int scale = computeScale(fb.copy(), bounds.copy());
        Rectangle2 scaledBounds = scaleRectangle(bounds.copy(), scale).copy();
        // The mask is upscaled against the original bounds before bounds is replaced, because
        // upscaleBits needs the unscaled width and height to index the source bits.
        black_white_pixelData = upscaleBits(bounds.copy(), black_white_pixelData, scale);
        // scaleRectangle keeps x and y, so the enlarged tile grows right and down from the same
        // corner.
        bounds = scaledBounds;
        Rectangle2 intersect = Rectangle2.intersect(fb, bounds);
        if (intersect.getX() < 0 || intersect.getY() < 0 || intersect.getWidth() <= 0 || intersect.getHeight() <= 0) return;
        // Unlike blendTile, the palette goes to the pixel source, and rows are copied without
        // blending, replacing the target pixels.
        ArchiveException bp = new ArchiveException(colorIndices, black_white_pixelData, bounds, paletteInstance);
        int offset = 0;
        if (resampler != null) resampler.prepare(fb, pixels);
        Rectangle2 intersectedOffset = intersect.copy();
        intersectedOffset.offset(-fb.getX(), -fb.getY());
        int line = intersectedOffset.getX() + intersectedOffset.getY() * fb.getWidth();
        int[] palColors = bp.getPixels(intersect);
        for (int i = 0; i < intersect.getHeight(); ++i) {
            // Each row of the overlap is copied in one call; palColors advances by the overlap
            // width, and the target advances by fb's full width.
            IntBufferView.copy(palColors, offset, pixels, line, intersect.getWidth());
            offset += intersect.getWidth();
            line += fb.getWidth();
        }
    }

    private static void copyTileLongs(Rectangle2 fb, long[] pixels, Rectangle2 bounds, byte colorIndices, byte[] black_white_pixelData,
                                      Palette paletteInstance, AdaptiveResampler resampler) {
        int scale = computeScale(fb.copy(), bounds.copy());
        scaleRectangle(bounds.copy(), scale).copy();
        upscaleBits(bounds.copy(), black_white_pixelData, scale);
        Rectangle2 intersect = Rectangle2.intersect(fb, bounds);
        int height = intersect.getHeight();
        int width = intersect.getWidth();
        if (intersect.getX() < 0 || intersect.getY() < 0 || width <= 0 || height <= 0) return;
        ArchiveException bp = new ArchiveException(colorIndices, black_white_pixelData, bounds, paletteInstance);
        int offset = 0;
        if (resampler != null) resampler.prepareLongs(fb, pixels);
        Rectangle2 intersectedOffset = intersect.copy();
        intersectedOffset.offset(-fb.getX(), -fb.getY());
        int line = intersectedOffset.getX() + intersectedOffset.getY() * fb.getWidth();
        // The tile's ARGB ints are widened into one array of 64-bit values, and rows are then
        // copied with System.arraycopy.
        long[] palColors = ArgbUtil.expandToLongArray(bp.getPixels(intersect));
        int fbWidth = fb.getWidth();
        for (int i = 0; i < height; ++i) {
            System.arraycopy(palColors, offset, pixels, line, width);
            offset += width;
            line += fbWidth;
        }
    }

    private static void blendPackedTile(Rectangle2 fb, byte[] pixels, RawDataSettings2 settings, Rectangle2 bounds,
                                        byte colorIndices, byte[] black_white_pixelData, AdaptiveResampler resampler) {
        throw new NotImplementedException2();
    }

    private static void copyPackedTile(Rectangle2 fb, byte[] pixels, RawDataSettings2 settings, Rectangle2 bounds, byte colorIndices,
                                       byte[] black_white_pixelData, AdaptiveResampler resampler, Object paletteSettings) {
        int scale = computeScale(fb.copy(), bounds.copy());
        scaleRectangle(bounds.copy(), scale).copy();
        upscaleBits(bounds.copy(), black_white_pixelData, scale);
        Rectangle2 intersect = Rectangle2.intersect(fb, bounds);
        if (intersect.getX() < 0 || intersect.getY() < 0 || intersect.getWidth() <= 0 || intersect.getHeight() <= 0) return;
        // IndexedPixelPacker packs the mask into the target's pixel format, and writeRegion writes
        // only the overlap, positioned against fb.
        IndexedPixelPacker bp = new IndexedPixelPacker(colorIndices, black_white_pixelData, bounds, settings, paletteSettings);
        boolean finish = resampler != null ? true : false;
        // The resampler sees the buffer before writeRegion changes it.
        if (finish) {
            resampler.prepareBytes(pixels, fb, settings);
        }
        bp.writeRegion(intersect, pixels, fb);
    }

    // Integer upscale factor between 1 and 5, derived from how much larger the target is than the tile.
    private static int computeScale(Rectangle2 fb, Rectangle2 bounds) {
        // The width and height ratios are integer divisions taken before the cast to double, so
        // 250/100 gives 2, and a zero tile width throws ArithmeticException. The smaller ratio is
        // divided by 4, rounded and clamped to 1..5: an 800 by 1000 target over a 100 by 100 tile
        // gives min(8,10)/4 = 2. A tile wider than the target gives ratio 0 and is clamped to 1.
        return MathOps.min(5, MathOps.max(1, TypeHelper.toInt32(MathOps.round(MathOps.min((double) (fb.getWidth() / bounds.getWidth()), (double) (fb.getHeight() / bounds.getHeight())) / 4.0, 0))));
    }

    private static Rectangle2 scaleRectangle(Rectangle2 bounds, int scale) {
        // Only width and height are multiplied; the position stays the same.
        return new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale);
    }

    // Nearest-neighbour upscale of a 1-bit-per-pixel mask.
    private static byte[] upscaleBits(Rectangle2 bounds, byte[] pixels, int scale) {
        // Source bits are read row by row, with the tile width as the row length and no padding
        // per row.
        BitArray source = new BitArray(pixels);
        // The destination is sized from the source bit count times scale squared, so the source
        // bits are scaled as a whole.
        BitArray destination = new BitArray(source.getLength() * scale * scale);
        int pos = 0;
        for (int y = 0; y < bounds.getHeight() * scale; ++y) {
            // Each destination pixel (x, y) takes the source bit at (x/scale, y/scale); with scale
            // 2, destination (3, 1) reads source (1, 0).
            int ofrombuf = y / scale;
            for (int x = 0; x < bounds.getWidth() * scale; ++x) {
                int ifrombuf = x / scale;
                destination.set(pos++, source.get(ofrombuf * bounds.getWidth() + ifrombuf));
            }
        }
        return packBits(destination);
    }

    /**
     * Packs the sequence of bits to array of bytes.
     */
    public static byte[] packBits(BitArray obj) {
        // The byte count rounds up: 17 bits need 3 bytes and 16 need 2, and an empty array still
        // yields 1 byte because (0-1)/8 truncates to 0.
        byte[] bytes = new byte[((obj.getLength() - 1) / 8) + 1];
        obj.copyTo(bytes, 0);
        return bytes;
    }
}
