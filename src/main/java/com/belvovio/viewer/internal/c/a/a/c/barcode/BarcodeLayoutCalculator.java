/*
 * Measures and draws a barcode given as a string of one-character symbols, each adding a
 * horizontal advance taken from a PageLayout (getDepth per module, getByteSize for '*' and '2'),
 * with ';' or '\n' ending a row. calculateLayout and calculateWidth only unpack the settings and
 * call buildLayout and measureWidth, which return the widest row and, for buildLayout, the summed
 * row heights. drawBarcode walks the same string with a pen position, painting through Graphics2
 * and ShapePainter, and may repaint column by column through drawMultiline. Every result adds 1 to
 * the width when the layout is not tiled, and characters without a case are skipped.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.lib.engine.core.BarcodeException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.c.a.a.c.codec.TypeGroups;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.lib.engine.core.impl.shapes.ShapePainter;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;

public class BarcodeLayoutCalculator {

    /**
     * heights holds one entry per row; their sum becomes the returned height whatever the number
     * of rows in layout.
     */
    public static Size2 calculateLayout(String layout, PageLayout settings, int[] heights) {
        return buildLayout(layout, settings.getDepth(), settings.getByteSize(), heights, settings.isTiled());
    }

    /**
     * Unlike calculateLayout, ignores heights and counts gap symbols only when a drawn symbol
     * follows them.
     */
    public static int calculateWidth(String code, PageLayout settings) {
        return measureWidth(code, settings.getDepth(), settings.getByteSize(), settings.isTiled());
    }

    /**
     * Gap symbols ('*', '0', '3') collect in spaceWidth and join barWidth only when a later drawn
     * symbol arrives, so trailing gaps in a row add nothing. With depth 2, size 3, untiled: "1*1"
     * gives 2, then 3 pending, then 2 + 2 + 3 = 7, returned as 8; "1*" drops the pending 3 and
     * returns 3.
     */
    public static int measureWidth(String code, int depth, int size, boolean tiled) {
        int width = 0;
        int barWidth = 0;
        int spaceWidth = 0;

        char[] symbols = StringUtils.toCharArray(code);
        for (int i = 0; i < symbols.length; i++) {
            char symbol = symbols[i];
            switch (symbol) {
                case '\n':
                case ';':
                    // The finished row competes for the widest; at the last symbol the reset is
                    // skipped, which changes nothing because the final max repeats the same
                    // comparison.
                    width = DoubleMath.max(width, barWidth);
                    if (i == symbols.length - 1)
                        continue;
                    barWidth = 0;
                    spaceWidth = 0;
                    continue;
                case '*':
                    // size is checked only when a '*' or '2' is met, so a string without them
                    // measures fine with size 0 or below.
                    if (size <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    spaceWidth += size;
                    continue;
                // trailing spaces only count once a following symbol is drawn
                case '0':
                    spaceWidth += depth;
                    continue;
                case '3':
                    spaceWidth += depth * 2;
                    continue;
                case '2':
                    if (size <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    barWidth += size + spaceWidth;
                    spaceWidth = 0;
                    continue;
                case ':':
                    // Integer division: depth 3 adds 1 plus any pending gap.
                    barWidth += depth / 2 + spaceWidth;
                    spaceWidth = 0;
                    continue;
                case ',':
                case '.':
                case '1':
                case '@':
                case 'A':
                case 'D':
                case 'F':
                case 'T':
                case '^':
                case 'v':
                    barWidth += depth + spaceWidth;
                    spaceWidth = 0;
                    continue;
            }
        }

        width = DoubleMath.max(width, barWidth);
        return width + (tiled ? 0 : 1);
    }

    /**
     * Unlike measureWidth, each symbol adds its advance at once, including '0', '3' and '*' at a
     * row's end, so "1*" with depth 2 and byteSize 3 gives 2 + 3 = 5 and, untiled, width 6.
     * heights must not be null; an empty array gives height 0.
     */
    public static Size2 buildLayout(String code, int depth, int byteSize, int[] heights, boolean tiled) {
        int width = 0;
        int barWidth = 0;

        char[] symbols = StringUtils.toCharArray(code);
        for (int i = 0; i < symbols.length; i++) {
            char symbol = symbols[i];
            switch (symbol) {
                case '*':
                    if (byteSize <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    barWidth += byteSize;
                    continue;
                case '2':
                    if (byteSize <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    barWidth += byteSize;
                    continue;
                case ',':
                    barWidth += depth;
                    continue;
                case ':':
                    barWidth += depth / 2;
                    continue;
                case ';':
                    width = DoubleMath.max(width, barWidth);
                    barWidth = 0;
                    continue;
                case '@':
                    barWidth += depth;
                    continue;
                case 'v':
                    barWidth += depth;
                    continue;
                case '^':
                    barWidth += depth;
                    continue;
                case 'T':
                    barWidth += depth;
                    continue;
                case 'D':
                    barWidth += depth;
                    continue;
                case 'F':
                    barWidth += depth;
                    continue;
                case 'A':
                    barWidth += depth;
                    continue;
                case '3':
                    barWidth += depth * 2;
                    continue;
                case '.':
                    barWidth += depth;
                    continue;
                case '1':
                    barWidth += depth;
                    continue;
                case '0':
                    barWidth += depth;
                    continue;
            }
            // '\n' has no case in the switch, so it falls through to here and ends the row like
            // ';'.
            if (symbol == '\n') {
                width = DoubleMath.max(width, barWidth);
                barWidth = 0;
            }
        }

        width = DoubleMath.max(width, barWidth);

        int height = 0;
        for (int i = 0; i < heights.length; i++) {
            height += heights[i];
        }

        return new Size2(width + (tiled ? 0 : 1), height);
    }

    /**
     * Two x values run side by side: width is the cursor moved by cell symbols, and posX is where
     * the next shape starts. '1' and '2' only grow width and barWidth, so a run of them is painted
     * as one rectangle from posX when '0', '3', '*', 'F', ';' or '\n' follows or the string ends.
     * At x 10 with depth 2, "110" paints from x 10 with width 4, then width and posX become 16.
     * heights needs an entry for every row the separators open, or indexing throws.
     */
    public static Size2 drawBarcode(Graphics2 gr, PointInt location, String layout, PageLayout settings, int[] heights) {
        // This local depth is the stride, passed to every drawing call as the inset; the module
        // width is settings.getDepth().
        int depth = settings.getStride();
        int width = location.getX();
        int widthRemaining = 0;
        int widthTotal = 0;
        int posX = location.getX();
        int posY = location.getY();
        int barWidth = 0;
        int lineIndex = 0;
        int i = 0;
        char[] symbols = StringUtils.toCharArray(layout);
        int length = symbols.length;
        for (i = 0; i < length; i++) {
            char symbol = symbols[i];
            int h = heights[lineIndex];

            // On an untiled layout the last row is drawn one unit shorter than its entry in
            // heights.
            if (!settings.isTiled() && lineIndex == heights.length - 1) {
                h--;
            }

            switch (symbol) {
                // 'v', '^', '@', ':' and ',' advance only posX and leave width where it is.
                case 'v':
                    drawBar(gr, settings.getPageOffset().toArgbColor(), posX, posY, settings.getDepth(), h, depth);
                    posX += settings.getDepth();
                    continue;
                case '^':
                    ShapePainter.drawSymbol(gr, settings.getPageOffset().toArgbColor(), posX, posY, settings.getDepth(), h, depth);
                    posX += settings.getDepth();
                    continue;
                case 'F':
                    if (barWidth > 0) {
                        drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, barWidth, h, depth);
                        barWidth = 0;
                    }
                    width += settings.getDepth();
                    posX = width;
                    continue;
                case 'A':
                    // Anchored at the row's top, with height h / 2 (integer) plus h / 7.8,
                    // rounded.
                    drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, settings.getDepth(), getWideWidth(h), depth);
                    width += settings.getDepth();
                    posX = width;
                    continue;
                case 'D':
                    // Bottom-aligned: the top is the row's bottom minus getSpacerWidth of the
                    // row's full entry in heights.
                    drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY + h - getSpacerWidth(heights[lineIndex]), settings.getDepth(), getSpacerWidth(h), depth);
                    width += settings.getDepth();
                    posX = width;
                    continue;
                case 'T':
                    // Same top as 'D', but the height is getTripleWidth(h), about h / 3.9.
                    drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY + h - getSpacerWidth(heights[lineIndex]), settings.getDepth(), getTripleWidth(h), depth);
                    width += settings.getDepth();
                    posX = width;
                    continue;
                case '@':
                    ShapePainter.drawSymbolWithBackground(gr, settings.getPageOffset().toArgbColor(), settings.getTileOffset().toArgbColor(),
                            settings.getDepth(), h, posX, posY, depth);
                    posX += settings.getDepth();
                    continue;
                case ':':
                    // Integer half of the module width; a depth of 5 moves 2.
                    posX += settings.getDepth() / 2;
                    continue;
                case ';':
                    if (barWidth > 0) {
                        drawRectangle(gr, settings.isTiled(), settings.getPageOffset(), posX, posY, barWidth, h, depth);
                        barWidth = 0;
                    }
                    // A ';' as the last symbol only records the row's right edge. Otherwise the next
                    // row starts at location with posY lowered by this row's height.
                    if (i == symbols.length - 1)
                        width = DoubleMath.max(posX, width);
                    else {
                        // widthRemaining keeps the widest finished row, measured by whichever of
                        // posX and width lies further right.
                        widthRemaining = DoubleMath.max(widthRemaining, DoubleMath.max(posX, width));
                        posX = location.getX();
                        width = location.getX();
                        posY += h;
                        lineIndex++;
                    }
                    continue;
                case ',':
                    posX += settings.getDepth();
                    continue;
                case '3':
                    if (barWidth > 0) {
                        drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, barWidth, h, depth);
                        barWidth = 0;
                    }
                    width += settings.getDepth() * 2;
                    posX = width;
                    continue;
                case '*':
                    if (barWidth > 0) {
                        drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, barWidth, h, depth);
                        barWidth = 0;
                    }
                    if (settings.getByteSize() <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    width += settings.getByteSize();
                    posX = width;
                    continue;
                case '.':
                    // Bottom-aligned rectangle of fixed height settings.getHeight(), independent
                    // of the row height.
                    drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY + h - settings.getHeight(),
                            settings.getDepth(), settings.getHeight(), depth);
                    width += settings.getDepth();
                    posX = width;
                    continue;
                case '2':
                    if (settings.getByteSize() <= 0)
                        throw new BarcodeException("WideNarrowRatio could not be less or equal to zero.");
                    width += settings.getByteSize();
                    barWidth += settings.getByteSize();
                    continue;
                case '1':
                    width += settings.getDepth();
                    barWidth += settings.getDepth();
                    continue;
                case '0':
                    if (barWidth > 0) {
                        drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, barWidth, h, depth);
                        barWidth = 0;
                    }
                    width += settings.getDepth();
                    posX = width;
                    continue;
            }
            // '\n' has no case, so it lands here and ends the row the same way ';' does.
            if (symbol == '\n') {
                if (barWidth > 0) {
                    drawRectangle(gr, settings.isTiled(), settings.getPageOffset().toArgbColor(), posX, posY, barWidth, h, depth);
                    barWidth = 0;
                }
                if (i == symbols.length - 1)
                    continue;
                widthRemaining = DoubleMath.max(widthRemaining, DoubleMath.max(posX, width));
                posX = location.getX();
                width = location.getX();
                posY += h;
                lineIndex++;
            }
        }

        // A row's extent is the further of posX and width, since symbols such as 'v' move only
        // posX.
        widthTotal = DoubleMath.max(widthRemaining, DoubleMath.max(posX, width));

        // A '1'/'2' run still open at the end is painted with the last entry of heights, one unit
        // shorter when untiled.
        if (barWidth > 0) {
            int h = heights[heights.length - 1];

            if (!settings.isTiled()) {
                h--;
            }

            drawRectangle(gr, settings.isTiled(), settings.getPageOffset(), posX, posY, barWidth, h, depth);
        }

        // With a positive stride and a color space in one of TypeGroups 2 to 5, the same layout is
        // painted again column by column.
        if (depth > 0 && (TypeGroups.isGroup2(settings.getColorSpace()) ||
                TypeGroups.isGroup3(settings.getColorSpace()) || TypeGroups.isGroup4(settings.getColorSpace()) ||
                TypeGroups.isGroup5(settings.getColorSpace()))) {
            drawMultiline(gr, location, layout, settings, heights);
        }

        int height = 0;
        for (int i1 = 0; i1 < heights.length; i1++) {
            height += heights[i1];
        }
        // Width is relative to location, so drawing at x 10 a row that ends at 40, untiled,
        // reports 31.
        return new Size2(widthTotal + (settings.isTiled() ? 0 : 1) - location.getX(), height);
    }

    /**
     * Splits the layout on '\n', takes the first piece's length as the column count, and needs
     * every scanned line to be at least that long or charAt throws. Row j uses heights[j]; the
     * last split piece is not scanned. In each column consecutive '1' cells merge into one
     * rectangle: with heights of 10, a column reading 1, 1, 0, 1 paints y 0 to 20, skips to 30 and
     * paints 30 to 40, relative to location's y.
     */
    private static void drawMultiline(Graphics2 gr, PointInt location, String layout, PageLayout settings, int[] heights) {
        int depth = settings.getStride();

        String[] lines = StringUtils.split(layout, '\n');
        int lineWidth = lines[0].length();

        int beginX = location.getX();

        // every column is drawn as vertical runs of '1' cells
        for (int i = 0; i < lineWidth; i++) {
            int y = location.getY();
            int square = 0;
            for (int j = 0; j < lines.length - 1; j++) {
                switch (lines[j].charAt(i)) {
                    case '0':
                        if (square > 0) {
                            drawRectangle(gr, settings.isTiled(), settings.getPageOffset(), beginX, y, settings.getDepth(), square, depth);
                            y += square;
                            square = 0;
                        }
                        y += heights[j];
                        break;
                    case '1':
                        square += heights[j];
                        break;
                    // Other characters neither draw nor move y, so later runs in the column start
                    // higher than their row.
                    default:
                        break;
                }
            }
            if (square > 0) {
                drawRectangle(gr, settings.isTiled(), settings.getPageOffset(), beginX, y, settings.getDepth(), square, depth);
                square = 0;
            }
            beginX += settings.getDepth();
        }
    }

    /**
     * Insets by depth / 2 on the left and top and shrinks both sides by depth, so posX 10, width
     * 4, depth 2 gives x 11 and width 2; the box goes to Graphics2.drawRectangle with a brush.
     */
    private static void drawBar(Graphics2 gr, ArgbColor color, int posX, int posY, int width, int height, int depth) {
        int w = width - depth;
        int h = height - depth;
        int offsetX = depth / 2;
        int offsetY = depth / 2;

        gr.drawRectangle(gr.createBrush(color), new RectangleF2(posX + offsetX, posY + offsetY, w, h));
    }

    /**
     * Same inset as drawBar; untiled layouts use a 1-wide pen from createPen, tiled ones a brush.
     * A depth at or above the width or height leaves a zero or negative size.
     */
    private static void drawRectangle(Graphics2 gr, boolean tiled, ArgbColor color, int posX, int posY, int width, int height, int depth) {
        int w = width - depth;
        int h = height - depth;
        int offsetX = depth / 2;
        int offsetY = depth / 2;

        if (!tiled) {
            gr.fillRectangle(gr.createPen(color, 1f), new Rectangle2(posX + offsetX, posY + offsetY, w, h));
        } else {
            gr.fillRectangle(gr.createBrush(color), new Rectangle2(posX + offsetX, posY + offsetY, w, h));
        }
    }

    /**
     * value / 2 is integer division before the float value / 7.8 is added: 40 gives 20 + 5.13,
     * rounded to 25, before CharFactory.toInt.
     */
    private static int getWideWidth(int value) {
        return CharFactory.toInt(DoubleMath.round(identity(value) / 2 + identity(value) / 7.8F), 14);
    }

    /**
     * Same formula as getWideWidth.
     */
    private static int getSpacerWidth(int value) {
        return CharFactory.toInt(DoubleMath.round(identity(value) / 2 + identity(value) / 7.8F), 14);
    }

    /**
     * 39 gives 10 after rounding.
     */
    private static int getTripleWidth(int value) {
        return CharFactory.toInt(DoubleMath.round(identity(value) / 3.9F), 14);
    }

    private static int identity(int value) {
        return value;
    }
}
