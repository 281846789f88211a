/*
 * Draws a brush into pixel buffers of four kinds: a Bitmap2, an IntCollection of 32-bit ARGB
 * values, a long[] of pixels, and raw bytes laid out by RawDataSettings2. Each render method scans
 * the brushes array in order and uses the first brush whose width and height both fit inside the
 * target size. A solid brush goes to fillRegion; any other goes to fillArea or the byte fill. When
 * no brush fits, two corner-to-corner Bresenham lines in alternating primary and secondary colors
 * are drawn, crossing as an X. A given listener gets beforeDraw before the fill helpers or the
 * fallback lines write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p486;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p452.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Sizeable;

public class BrushRenderer {
    /**
     * Candidate brushes in priority order: the first one that fits the target is used and the rest
     * are ignored, even when a later one would also fit.
     */
    private final Brush2[] brushes;

    private final PathBatch fillBrush = new PathBatch();
    private final FontSource2 gradientBrush = new FontSource2();
    private final PathGroup textureBrush = new PathGroup();

    public BrushRenderer() {
        // Array order sets priority, so textureBrush is tried first and fillBrush last.
        brushes = new Brush2[]{
                textureBrush,
                gradientBrush,
                fillBrush};
    }

    /**
     * With a single brush, any target smaller than it in either dimension falls through to the
     * crossed-line fallback.
     */
    public BrushRenderer(Brush2 brush) {
        brushes = new Brush2[]{brush};
    }

    public Brush2[] getBrushes() {
        return brushes;
    }

    /**
     * Returns a rectangle at the origin sized like the first fitting brush, or a clone of
     * targetBounds when none fits. Example: a 100x50 target with brushes 200x40 then 64x32 gives
     * (0,0,64,32), because the first brush is too wide.
     */
    public Rectangle2 findBounds(Rectangle2 targetBounds) {
        Rectangle2 bounds = targetBounds.Clone();
        for (Brush2 brush : brushes) {
            if (targetBounds.getWidth() >= brush.getWidth()
                    && targetBounds.getHeight() >= brush.getHeight()) {
                bounds = new Rectangle2(0, 0, brush.getWidth(), brush.getHeight());
                break;
            }
        }

        return bounds;
    }

    /**
     * Same selection as the one-argument overload, but the chosen brush is also reported in
     * brushRef[0]. That slot is cleared to null first, so a caller can tell that nothing fit.
     */
    public Rectangle2 findBounds(Rectangle2 targetBounds, Brush2[] brushRef) {
        Rectangle2 bounds = targetBounds.Clone();

        brushRef[0] = null;
        for (Brush2 brush : brushes) {
            if (targetBounds.getWidth() >= brush.getWidth() && targetBounds.getHeight() >= brush.getHeight()) {
                brushRef[0] = brush;
                bounds = new Rectangle2(0, 0, brush.getWidth(), brush.getHeight());
                break;
            }
        }

        return bounds;
    }

    /**
     * Works on a copy: the pixels of the chosen bounds are read into an int buffer, drawn on, then
     * written back through the palette. With a brush, the bounds are the brush's size at the image
     * origin, so only that top-left block changes. Without one, the whole image is read and gets
     * the X.
     */
    public void render(Bitmap2 img, ColorPalette4 clrTable, ObjectType listener) {
        Brush2[] brushRef = {null};
        Rectangle2 bounds = findBounds(new Rectangle2(0, 0, img.getWidth(), img.getHeight()), brushRef);
        Brush2 brush = brushRef[0];

        // The buffer holds exactly the bounds' pixels in row-major order, which the fill and line
        // helpers index as x + y * width.
        IntBuffer line2 = new IntBuffer(new int[bounds.getWidth() * bounds.getHeight()]);
        ImagePixels.getPixelsInRegion((Bitmap2) img, (int[]) line2.getArray(), bounds);

        if (brush != null) {
            if (brush.isSolid()) {
                fillRegion(bounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
            } else {
                fillArea(bounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
            }
        } else {
            // Both diagonals use full-image coordinates; the buffer matches them because bounds
            // here equals the whole image.
            drawLine(0, 0, img.getWidth() - 1, img.getHeight() - 1, bounds, clrTable, line2);
            drawLine(img.getWidth() - 1, 0, 0, img.getHeight() - 1, bounds, clrTable, line2);
        }

        ImagePixels.setPixelsInRegion(img, (int[]) line2.getArray(), bounds, clrTable);
    }

    /**
     * The brush is picked by the size of objectWithBounds, not targetBounds. line2 must be laid
     * out as targetBounds rows, since every helper indexes it relative to that rectangle.
     */
    public void render(IntCollection line2, Rectangle2 targetBounds, Sizeable objectWithBounds, ColorPalette4 clrTable, ObjectType listener) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean select = false;
        for (Brush2 brush : brushes) {
            if (objectWithBounds.getWidth() >= brush.getWidth() && objectWithBounds.getHeight() >= brush.getHeight()) {
                if (brush.isSolid()) {
                    fillRegion(targetBounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
                } else {
                    fillArea(targetBounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
                }

                select = true;
                break;
            }
        }

        // Reached only when no brush fit; the X spans objectWithBounds, and drawLine skips pixels
        // outside targetBounds.
        if (!select) {
            if (listener != null) {
                listener.beforeDraw(targetBounds, line2);
            }
            drawLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, targetBounds, clrTable, line2);
            drawLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, targetBounds, clrTable, line2);
        }
    }

    /**
     * Same selection and fallback as the IntCollection overload, with pixels held as long values.
     */
    public void render(long[] line2, Rectangle2 targetBounds, Sizeable objectWithBounds, ColorPalette4 clrTable, ObjectType listener) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean select = false;
        for (Brush2 brush : brushes) {
            if (objectWithBounds.getWidth() >= brush.getWidth() && objectWithBounds.getHeight() >= brush.getHeight()) {
                if (brush.isSolid()) {
                    fillRegion(targetBounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
                } else {
                    fillArea(targetBounds, line2, brush.getBounds(), brush.getOpacity(), brush.getPattern(), clrTable, listener);
                }

                select = true;
                break;
            }
        }

        if (!select) {
            if (listener != null) {
                listener.beforeDraw(targetBounds, line2);
            }
            drawLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, targetBounds, clrTable, line2);
            drawLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, targetBounds, clrTable, line2);
        }
    }

    /**
     * Raw-byte overload: line2 is addressed with the stride and bit depth from pixelsSettings.
     * lockContext is handed to the non-solid fill and to both fallback lines, but not to the solid
     * fill.
     */
    public void render(byte[] line2, RawDataSettings2 pixelsSettings, Rectangle2 targetBounds, Sizeable objectWithBounds, ObjectType listener, Object lockContext) {
        if (objectWithBounds == null) {
            throw new ArgumentNullException("objectWithBounds");
        }

        boolean select = false;
        for (Brush2 brush : brushes) {
            if (objectWithBounds.getWidth() >= brush.getWidth() && objectWithBounds.getHeight() >= brush.getHeight()) {
                if (brush.isSolid()) {
                    fillRegion(targetBounds, line2, pixelsSettings, brush.getBounds(), brush.getOpacity(), brush.getPattern(), listener);
                } else {
                    fillRegion(targetBounds, line2, pixelsSettings, brush.getBounds(), brush.getOpacity(), brush.getPattern(), listener, lockContext);
                }

                select = true;
                break;
            }
        }

        if (!select) {
            if (listener != null) {
                listener.beforeDraw(line2, targetBounds, pixelsSettings);
            }
            drawLine(0, 0, objectWithBounds.getWidth() - 1, objectWithBounds.getHeight() - 1, targetBounds, line2, pixelsSettings, lockContext);
            drawLine(objectWithBounds.getWidth() - 1, 0, 0, objectWithBounds.getHeight() - 1, targetBounds, line2, pixelsSettings, lockContext);
        }
    }

    // Bresenham line whose color alternates between two colors along its length.
    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 targetBounds, ColorPalette4 clrTable, IntCollection line) {
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int sx = (x1 < x2) ? 1 : -1;
        int sy = (y1 < y2) ? 1 : -1;
        // The Bresenham error term is kept as long so that 2 * err cannot overflow int on very
        // long spans.
        long err = (long) dx - dy;

        // m is the length of the line's bounding diagonal divided by its pixel count, i.e. the
        // Euclidean distance per drawn step. Dividing a point's distance to the end by m turns
        // that distance into a step count. Example: (0,0) to (4,0) gives drawLength 5 and m =
        // sqrt(25 + 1) / 5, about 1.02.
        int drawLength = MathUtils.max(MathUtils.abs(x1 - x2) + 1, MathUtils.abs(y1 - y2) + 1);
        double m = (Math.sqrt(
                (double) ((MathUtils.abs(x1 - x2) + 1) * (MathUtils.abs(x1 - x2) + 1)) +
                        (MathUtils.abs(y1 - y2) + 1) * (MathUtils.abs(y1 - y2) + 1)) / (double) drawLength);
        int color1 = ColorChannels.getPrimary();
        int color2 = ColorChannels.getSecondary();

        // With a palette, both colors are snapped to their nearest entries, so the line uses only
        // colors the table can hold.
        if (clrTable != null) {
            color1 = clrTable.getArgb32Color(clrTable.getNearestColorIndex(color1));
            color2 = clrTable.getArgb32Color(clrTable.getNearestColorIndex(color2));
        }

        boolean loop = true;
        while (loop) {
            // Line points outside targetBounds are stepped over but not written, which clips the X
            // to the buffer.
            if (targetBounds.contains(x1, y1)) {
                // stage is the rounded step count from this point to the end point, and its parity
                // chooses the color. In the (0,0)-(4,0) example, x = 0 gives 4 / 1.02 + 0.5, about
                // 4.4, so stage 4 and color1; x = 1 gives about 3.4, so stage 3 and color2.
                int stage = NumberConverter.toInt32(
                        Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / m + 0.5);

                // Converts image coordinates to a row-major index inside targetBounds.
                line.setValue(
                        (x1 - targetBounds.getLeft()) + (y1 - targetBounds.getTop()) * targetBounds.getWidth(),
                        ((stage % 2) == 0) ? color1 : color2);
            }

            // The end point is plotted before the loop stops, so both endpoints are drawn whenever
            // they lie inside targetBounds.
            if ((x1 == x2) && (y1 == y2)) {
                loop = false;
            } else {
                // Bresenham step: x advances when the error allows, y when it allows, and both on
                // a diagonal move. Each iteration therefore moves to one neighbouring pixel closer
                // to the end.
                long e2 = 2 * err;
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
    }

    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 targetBounds, ColorPalette4 clrTable, long[] line) {
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int sx = (x1 < x2) ? 1 : -1;
        int sy = (y1 < y2) ? 1 : -1;
        long err = (long) dx - dy;

        int drawLength = MathUtils.max(MathUtils.abs(x1 - x2) + 1, MathUtils.abs(y1 - y2) + 1);
        double m = (Math.sqrt(
                (double) ((MathUtils.abs(x1 - x2) + 1) * (MathUtils.abs(x1 - x2) + 1)) +
                        (MathUtils.abs(y1 - y2) + 1) * (MathUtils.abs(y1 - y2) + 1)) / (double) drawLength);

        int color1p = ColorChannels.getPrimary();
        int color2p = ColorChannels.getSecondary();

        if (clrTable != null) {
            color1p = clrTable.getArgb32Color(clrTable.getNearestColorIndex(color1p));
            color2p = clrTable.getArgb32Color(clrTable.getNearestColorIndex(color2p));
        }

        // Colors are widened to the long pixel form once, outside the loop.
        long color1 = ColorChannels.toLong(color1p);
        long color2 = ColorChannels.toLong(color2p);

        boolean loop = true;
        while (loop) {
            if (targetBounds.contains(x1, y1)) {
                int stage = NumberConverter.toInt32(
                        Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / m + 0.5);
                line[(x1 - targetBounds.getLeft()) + (y1 - targetBounds.getTop()) * targetBounds.getWidth()] =
                        ((stage % 2) == 0) ? color1 : color2;
            }

            if ((x1 == x2) && (y1 == y2)) {
                loop = false;
            } else {
                long e2 = 2 * err;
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
    }

    private static void drawLine(int x1, int y1, int x2, int y2, Rectangle2 targetBounds, byte[] line, RawDataSettings2 pixelsSettings, Object lockContext) {
        int dx = MathUtils.abs(x2 - x1);
        int dy = MathUtils.abs(y2 - y1);
        int sx = (x1 < x2) ? 1 : -1;
        int sy = (y1 < y2) ? 1 : -1;
        long err = (long) dx - dy;
        int deviceClrLimit = -1;

        int[] color1 = null;
        byte[][] color2 = null;
        int bitsPerPixel = pixelsSettings.getPixelDataFormat().getBitsPerPixel();

        // CMYK and CMYKA get one per-channel byte array for each color, copied byte by byte below.
        // Every other format gets two packed int values, written bit by bit.
        if (PixelFormat2.op_Equality(pixelsSettings.getPixelDataFormat(), PixelFormat2.getCmyk())
                || PixelFormat2.op_Equality(pixelsSettings.getPixelDataFormat(), PixelFormat2.getCmyka())) {
            color2 = ImageStreamAdapter.createChannelData(
                    ColorChannels.getPrimary(), ColorChannels.getSecondary(), (byte) deviceClrLimit, pixelsSettings, lockContext);
        } else {
            color1 = ImageStreamAdapter.createColorEntries((byte) deviceClrLimit, pixelsSettings, lockContext);

            // Shifts each packed value so its bitsPerPixel bits sit at the top of the int, where
            // the write loop takes them from. Example: 4 bits per pixel shifts by 28.
            color1[0] <<= (32 - bitsPerPixel);
            color1[1] <<= (32 - bitsPerPixel);
        }

        // stride is the byte length of one row. Rows are counted from targetBounds' top, so the
        // buffer starts at that scanline.
        int stride = pixelsSettings.getLineSize();
        int scanline = targetBounds.getTop();

        int pos;
        int drawLength = MathUtils.max(
                MathUtils.abs(x1 - x2) + 1, MathUtils.abs(y1 - y2) + 1);
        double m = (Math.sqrt(
                (double) ((MathUtils.abs(x1 - x2) + 1) * (MathUtils.abs(x1 - x2) + 1)) +
                        (MathUtils.abs(y1 - y2) + 1) * (MathUtils.abs(y1 - y2) + 1)) / (double) drawLength);

        boolean loop = true;
        while (loop) {
            if (targetBounds.contains(x1, y1)) {
                int stage = NumberConverter.toInt32(
                        Math.sqrt((double) ((x1 - x2) * (x1 - x2)) + (y1 - y2) * (y1 - y2)) / m + 0.5);
                // toggle selects entry 0 or 1 of the color arrays, by the same parity rule as the
                // other overloads.
                int toggle = ((stage % 2) == 0) ? 0 : 1;

                int start = x1 * bitsPerPixel;
                // Byte offset of the pixel: its bit position in the full row divided by 8, plus
                // the row offset, minus the byte where targetBounds' left edge falls. Example: 4
                // bits per pixel at x1 = 3, with left 0, gives start 12 and pos 1 plus the row
                // offset.
                pos = start / 8 + ((y1 - scanline) * stride) - (targetBounds.getLeft() * bitsPerPixel / 8);

                int bits2write = bitsPerPixel;
                // bits2shift is how far into the first byte the pixel begins. bits2process is how
                // many of its bits fit in that byte, and bitsToShift counts the bits from the
                // pixel's start to the byte's low end. Continuing the example: bits2shift 4,
                // bits2process 4, bitsToShift 4.
                int bits2shift = start % 8;
                int bits2process = MathUtils.min(8 - bits2shift, bits2write);
                int bitsToShift = 8 - bits2shift;

                if (color1 != null) {
                    int value = color1[toggle];
                    while (bits2process > 0) {
                        // Moves the top bitsToShift bits of the value into the low bits of a byte.
                        // The mask then keeps only the bits2process positions for this pixel,
                        // leaving neighbouring pixels in the byte untouched. In the example the
                        // mask is 0x0F, so only the low nibble of byte 1 changes.
                        byte clrData = (byte) (value >> (32 - bitsToShift));
                        int mask = (1 << bitsToShift) - 1;
                        mask &= ~((1 << (bitsToShift - bits2process)) - 1);
                        line[pos] = (byte) ((byte) (line[pos] & 0xff & ~mask) & 0xff
                                | (byte) (clrData & 0xff & mask) & 0xff);

                        // Consumed bits are shifted out, and later bytes are written whole from
                        // their top bit. So 24 bits per pixel at a byte-aligned x writes three
                        // full bytes in turn.
                        value <<= bits2process;
                        bitsToShift = 8;
                        bits2write -= bits2process;
                        bits2process = MathUtils.min(8, bits2write);
                        pos++;
                    }
                } else {
                    // Each channel takes one byte, copied in the order held by the color array.
                    int len = pixelsSettings.getPixelDataFormat().getChannelsCount();
                    byte[] color = color2[toggle];
                    for (int i = 0; i < len; i++) {
                        line[pos++] = color[i];
                    }
                }
            }

            if ((x1 == x2) && (y1 == y2)) {
                loop = false;
            } else {
                long e2 = 2 * err;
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
    }


    /**
     * Composites the brush over the existing pixels with source-over blending at the given
     * opacity, optionally snapping each result to the palette. Only the overlap of areaBounds and
     * brushBounds is touched. Brush pixels come from BrushSource in the overlap's own row-major
     * order.
     */
    private static void fillRegion(
            Rectangle2 areaBounds,
            IntCollection areaLine,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ColorPalette4 clrTable,
            ObjectType listener) {
        Rectangle2 effRect = Rectangle2.intersect(areaBounds, brushBounds);

        // Nothing is drawn when the overlap is empty or starts at a negative coordinate; in that
        // case the listener is not called either.
        if (effRect.getX() < 0 || effRect.getY() < 0
                || effRect.getWidth() <= 0 || effRect.getHeight() <= 0) {
            return;
        }

        CachedPalette clrLut = null;
        int uniColor = 0;

        // An empty palette counts as none. uniColor starts as 0 and, with a palette, becomes the
        // entry nearest to it. It is written wherever both brush opacity and pixel alpha are zero.
        if (clrTable != null && clrTable.getEntriesCount() != 0) {
            clrLut = new CachedPalette(clrTable);
            uniColor = clrTable.getArgb32Color(clrLut.getNearestColorIndex(uniColor));
        }

        BrushSource brushSource = new BrushSource(opacity, pattern, brushBounds, null);

        if (listener != null) {
            listener.beforeDraw(areaBounds, areaLine);
        }

        Rectangle2 s2a = effRect.Clone();
        s2a.offset(-areaBounds.getX(), -areaBounds.getY());
        // Index of the overlap's first pixel in areaLine, in area-relative coordinates. Example:
        // an overlap starting 2 columns and 1 row into a 10-wide area gives 2 + 1 * 10 = 12.
        int areaPos = s2a.getX() + s2a.getY() * areaBounds.getWidth();

        int[] brushPixels = brushSource.readRegion(effRect);
        int brushPos;
        for (int y = 0; y < effRect.getHeight(); y++) {
            // brushPixels is packed at the overlap's width, while areaLine rows are areaBounds'
            // width apart, hence the separate positions.
            brushPos = y * effRect.getWidth();
            int currentPos = areaPos;

            for (int x = 0; x < effRect.getWidth(); x++) {
                int clr = areaLine.getValue(currentPos);

                int a1 = clr >> 24;
                int r1 = (clr >> 16) & 0xff;
                int g1 = (clr >> 8) & 0xff;
                int b1 = clr & 0xff;

                // Source-over: the result alpha is the brush opacity plus the pixel alpha times
                // what the brush lets through. Example: opacity 0 over alpha 64 gives alpha1 and
                // alpha both about 0.25. Each channel is then r1 * 0.25 / 0.25, so the pixel keeps
                // its color.
                double opacity1 = (opacity & 0xff) / (double) 255;
                double alpha1 = a1 / (double) 255;
                double opacity2 = 1 - opacity1;
                double alpha = opacity1 + alpha1 * opacity2;

                // Avoids dividing by alpha when both opacity and pixel alpha are zero, since alpha
                // is 0 there.
                if (!((opacity & 0xff) == 0 && a1 == 0)) {
                    byte r = NumberConverter.toByte((((brushPixels[brushPos] >> 16) & 0xff) * opacity1 + r1 * alpha1 * opacity2) / alpha);
                    byte g = NumberConverter.toByte((((brushPixels[brushPos] >> 8) & 0xff) * opacity1 + g1 * alpha1 * opacity2) / alpha);
                    byte b = NumberConverter.toByte(((brushPixels[brushPos] & 0xff) * opacity1 + b1 * alpha1 * opacity2) / alpha);

                    // The blended alpha is scaled back to 0..255 and packed with the channels as
                    // ARGB.
                    int newClr = (NumberConverter.toByte(alpha * 255) & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
                    if (clrLut != null) {
                        areaLine.setValue(currentPos, clrTable.getArgb32Color(clrLut.getNearestColorIndex(newClr)));
                    } else {
                        areaLine.setValue(currentPos, newClr);
                    }
                } else {
                    if (clrLut != null) {
                        areaLine.setValue(currentPos, clrTable.getArgb32Color(clrLut.getNearestColorIndex(uniColor)));
                    } else {
                        areaLine.setValue(currentPos, uniColor);
                    }
                }

                brushPos++;
                currentPos++;
            }

            // Moves to the same column in the next area row.
            areaPos += areaBounds.getWidth();
        }
    }

    private static void fillRegion(
            Rectangle2 areaBounds,
            long[] areaLine,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ColorPalette4 clrTable,
            ObjectType listener) {
        throw new NotImplementedException();
    }

    /**
     * Copies brush pixels over the overlap with no blending; opacity and palette go to BrushSource
     * instead of being applied here.
     */
    private static void fillArea(
            Rectangle2 areaBounds,
            IntCollection areaLine,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ColorPalette4 clrTable,
            ObjectType listener) {
        Rectangle2 effRect = Rectangle2.intersect(areaBounds, brushBounds);

        if (effRect.getX() < 0 || effRect.getY() < 0
                || effRect.getWidth() <= 0 || effRect.getHeight() <= 0) {
            return;
        }

        BrushSource brushSource = new BrushSource(opacity, pattern, brushBounds, clrTable);
        int brushPos = 0;

        if (listener != null) {
            listener.beforeDraw(areaBounds, areaLine);
        }

        Rectangle2 s2a = effRect.Clone();
        s2a.offset(-areaBounds.getX(), -areaBounds.getY());
        int areaPos = s2a.getX() + s2a.getY() * areaBounds.getWidth();

        int[] brushPixels = brushSource.readRegion(effRect);

        for (int y = 0; y < effRect.getHeight(); y++) {
            // Each pass writes one overlap row: it reads the packed brush buffer continuously and
            // jumps a full area row in the destination.
            RasterImage2.writeRow(brushPixels, brushPos, areaLine, areaPos, effRect.getWidth());
            brushPos += effRect.getWidth();
            areaPos += areaBounds.getWidth();
        }
    }

    /**
     * long[] counterpart of the IntCollection copy: brush pixels are read as ints, widened once to
     * longs, then copied row by row.
     */
    private static void fillArea(
            Rectangle2 areaBounds,
            long[] areaLine,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ColorPalette4 clrTable,
            ObjectType listener) {
        Rectangle2 effRect = Rectangle2.intersect(areaBounds, brushBounds);

        int effRectHeight = effRect.getHeight();
        int effRectWidth = effRect.getWidth();

        if (effRect.getX() < 0 || effRect.getY() < 0
                || effRectWidth <= 0 || effRectHeight <= 0) {
            return;
        }

        BrushSource brushSource = new BrushSource(opacity, pattern, brushBounds, clrTable);
        int brushPos = 0;

        if (listener != null) {
            listener.beforeDraw(areaBounds, areaLine);
        }

        Rectangle2 s2a = effRect.Clone();
        s2a.offset(-areaBounds.getX(), -areaBounds.getY());
        int areaPos = s2a.getX() + s2a.getY() * areaBounds.getWidth();

        int[] brushTmpBuf = brushSource.readRegion(effRect);
        long[] brushPixels = ColorChannels.toLongArray(brushTmpBuf);
        int areaBoundsWidth = areaBounds.getWidth();

        for (int y = 0; y < effRectHeight; y++) {
            System.arraycopy(brushPixels, brushPos, areaLine, areaPos, effRectWidth);

            brushPos += effRectWidth;
            areaPos += areaBoundsWidth;
        }
    }

    private static void fillRegion(
            Rectangle2 areaBounds,
            byte[] areaLine,
            RawDataSettings2 settings,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ObjectType listener) {
        throw new NotImplementedException();
    }

    /**
     * Raw-byte fill: after the empty-overlap check and the listener call, the overlap, buffer and
     * area bounds go to an ImageStreamAdapter built from the brush data, settings and lockContext,
     * which does the writing.
     */
    private static void fillRegion(
            Rectangle2 areaBounds,
            byte[] areaLine,
            RawDataSettings2 settings,
            Rectangle2 brushBounds,
            byte opacity,
            byte[] pattern,
            ObjectType listener,
            Object lockContext) {
        Rectangle2 effRect = Rectangle2.intersect(areaBounds, brushBounds);

        if (effRect.getX() < 0 || effRect.getY() < 0
                || effRect.getWidth() <= 0 || effRect.getHeight() <= 0) {
            return;
        }

        ImageStreamAdapter brushSource = new ImageStreamAdapter(opacity, pattern, brushBounds, settings, lockContext);

        if (listener != null) {
            listener.beforeDraw(areaLine, areaBounds, settings);
        }

        brushSource.renderTo(effRect, areaLine, areaBounds);
    }
}
