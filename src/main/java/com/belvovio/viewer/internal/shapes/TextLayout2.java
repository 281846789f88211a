/*
 * Lays out a comment header as positioned operator lists. The first line holds a settings prefix
 * followed by a colon and the cell address; the second holds another prefix and the comment text.
 * The constructor derives pixel and point sizes from the workbook. layoutText places each prefix
 * flush right in a column of width scaleX (alignment 259) and the following text after it (257),
 * running every string through layoutLine. layoutLine lets LayoutEngineWrapper break and render
 * the text and records in offsetX and offsetY how far the cursor moves, which computeRect then
 * uses to place the block.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.core.rendering.output.OperatorList;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;
import com.belvovio.viewer.internal.spreadsheet.engine.core.system.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import java.util.ArrayList;

class TextLayout2 {
    private float left, top, width, height, dpiFactor, cursorX, cursorY, lineWidth, pageWidthPx, targetWidth, targetHeight,
            offsetX, offsetY, scaleX, scaleY;
    /**
     * A lineCount of 0 or less means no layout has counted lines yet, and getLineCount relies on
     * that.
     */
    private int alignment, lineCount = 0, lineFlags = 528;
    private double[] scale, scaleArray;
    private OperatorList result;
    private String openPrefix, closePrefix;
    private FontInfo3 fontStyle;
    private Comment2 cell;
    private Worksheet2 sheet;
    private PathVisitor fontResolver;
    private float indent;

    TextLayout2(float left, float top, Comment2 comment, Worksheet2 worksheet, double[] temp, float width, float height,
            PathVisitor builder, float spaceWidth, double[] tmpTransMatrix) {
        this.left = left;
        this.top = top;
        this.cell = comment;
        this.sheet = worksheet;
        scale = temp;
        this.width = width;
        this.height = height;
        fontResolver = builder;
        indent = spaceWidth;
        scaleArray = tmpTransMatrix;
        initMetrics();
    }

    /**
     * Converts workbook units into layout sizes. pageWidthPx is ((bitsPerUnit * 8 + padBits) / 8 +
     * 1) * 8 in integer steps, so 7 and 3 give 64 and 8 and 0 give 72. lineWidth is the default
     * width in twentieths turned into pixels: 240 is 12 points, or 16 pixels at 96 dpi. scaleX and
     * scaleY convert those back to points and multiply by scale[0] and scale[1].
     */
    private void initMetrics() {
        PivotSettings displayUnits = sheet.getWorkbook().getDocumentProperties().getSettings();
        openPrefix = displayUnits.getPrefix(0) + ':';
        closePrefix = displayUnits.getPrefix(1) + ':';
        fontStyle = sheet.getWorkbook().getDefaultStyle().getFont();
        dpiFactor = UnitConverter.getDpi();
        // rounded up to the next whole multiple of 8
        int w = ((sheet.workbook.bitsPerUnit * 8 + sheet.workbook.padBits) / 8 + 1) * 8;
        float defaultWidth = (int) sheet.workbook.defaultWidth / (float) 20;
        lineWidth = (defaultWidth * dpiFactor) / 72f;
        pageWidthPx = w;
        scaleY = (lineWidth / dpiFactor * 72f) * (float) scale[1];
        scaleX = (pageWidthPx / dpiFactor * 72f) * (float) scale[0];
        targetWidth = (width / 72f) * dpiFactor;
        targetHeight = (height / 72f) * dpiFactor;
    }

    /**
     * Part 0 lays out only the first line, part 1 only the second, and part 2 both. Any other
     * value returns an empty list. Offsets and the cursor are reset on every call. lineCount
     * becomes one more than the item count reported for the comment text, so it is set only by
     * parts 1 and 2.
     */
    OperatorList layoutText(int part) throws Exception {
        result = new OperatorList();
        int[] limit = null;
        int lineIndex = 0;
        offsetX = 0f;
        offsetY = 0f;
        cursorX = left;
        cursorY = top;
        if (part == 0 || part == 2) {
            // Each prefix is placed in a column of width scaleX, and the engine may use up to the
            // scaled page width plus 100.
            alignment = 259;
            limit = new int[]{ 0 };
            OperatorList temp = layoutLine(openPrefix, limit, scaleX, pageWidthPx * (float) scale[0] + 100f);
            int endIndex = limit[0];
            result.append(temp);
            cursorX += offsetX;
            String text = CellNames.formatAddress(cell.getRow(), cell.getColumn());

            alignment = 257;
            limit[0] = endIndex;
            // Text after the prefix gets the rest: width minus the prefix column for placement,
            // and targetWidth minus the scaled page width as the engine limit.
            temp = layoutLine(text, limit, width - scaleX, targetWidth - (pageWidthPx * (float) scale[0]));
            lineIndex = limit[0];
            result.append(temp);
            if (part == 0) {
                return result;
            }
        }

        if (part == 1 || part == 2) {
            cursorX = left;
            // offsetY still holds the height of the last block from part 0, or 0 when part 1 runs
            // alone, in which case the second line starts at top.
            cursorY += offsetY;
            alignment = 259;
            limit = new int[]{ lineIndex };
            OperatorList temp = layoutLine(closePrefix, limit, scaleX, pageWidthPx * (float) scale[0] + 100f);
            int endIndex = limit[0];
            result.append(temp);
            cursorX += offsetX;

            alignment = 257;
            limit[0] = endIndex;
            temp = layoutLine(cell.getText3(), limit, width - scaleX, targetWidth - (pageWidthPx * (float) scale[0]));
            endIndex = limit[0];
            result.append(temp);
            lineCount = 1 + endIndex;
            if (part == 1) {
                return result;
            }
        }
        return result;
    }

    OperatorList layoutAll() throws Exception {
        return layoutText(2);
    }

    /**
     * Builds a single run in the default font, resolves fonts, and lets the engine break it at
     * widthLimit with a line height of lineWidth * scale[1]. It writes the engine's item count
     * into textBox[0], then sets offsetX to the given column offset and offsetY to scaleY per
     * item. The rendered operators are wrapped in a translation to the point computeRect gives, so
     * the offsets must be set before computeRect runs.
     */
    private OperatorList layoutLine(String content, int[] textBox, float offset, float widthLimit) throws Exception {
        TextRun3 data1 = new TextRun3();
        data1.text = content;
        data1.font = fontStyle;
        ArrayList<TextRun3> list = new ArrayList<TextRun3>();
        ListUtils.addItem(list, data1);

        resolveFonts(list);
        LayoutEngineWrapper engine = new LayoutEngineWrapper(list, widthLimit, lineWidth * (float) scale[1], indent, scale, alignment, fontResolver);
        textBox[0] = engine.getItemCount();

        offsetX = offset;
        offsetY = scaleY * engine.getItemCount();

        OperatorList contents = new OperatorList();
        engine.render(contents);
        RectangleF2 rect = computeRect(engine.getWidth(), engine.getHeight());

        OperatorList result = new OperatorList();
        result.append(new Matrix2(1f, 0f, 0f, 1f, rect.getX(), rect.getY()));
        result.append(contents);
        return result;
    }

    private RectangleF2 computeRect(float width1, float height1) {
        // The block ends at cursorY + offsetY less one scale[1] unit and extends upward by its
        // height. For example, cursorY 10, offsetY 24 (two items at scaleY 12), height 20 and
        // scale[1] of 1 give posY 13.
        float posY = cursorY + offsetY - height1 - (float)(scale[1] * 1d);
        float posX;
        switch (alignment) {
            case 257:
                posX = cursorX + (float)(scale[0] * 1d);
                break;
            case 259:
                posX = cursorX + (offsetX - width1 - 1f);
                break;
            default:
                posX = cursorX + (float)(scale[0] * 1d);
                break;
        }
        return new RectangleF2(posX, posY, width1, height1);
    }

    /**
     * Runs a full layout once when lineCount is unset; the laid-out operators are discarded and
     * only the count is kept.
     */
    int getLineCount() throws Exception {
        if (lineCount <= 0) {
            layoutAll();
        }
        return lineCount;
    }

    int getLastLineIndex() throws Exception {
        return getLineCount() - 1;
    }

    /**
     * Moves the starting point for later layouts; the sizes set by the constructor stay as they
     * are.
     */
    void updateFrom(PointF2 point) {
        left = point.getX();
        top = point.getY();
    }

    /**
     * For each run whose name, style and text the font cache does not report, it puts a copy of
     * the font configured with the resolver's substitute name. If the resolver returns null for
     * any run, the loop stops and DataPoint3.resolveAll handles the whole list. Runs already
     * changed keep their new font.
     */
    private void resolveFonts(ArrayList<TextRun3> dataArray) throws Exception {
        boolean needResolve = false;
        sheet.getWorkbook().getDefaultStyle().getFontInfo();
        for (TextRun3 item : dataArray) {
            if (!FontCache.getInstance().hasFont(item.font.getName(), item.font.getStyle(), item.text)) {
                FontInfo3 fontInfo = new FontInfo3(sheet.getWorkbook().getFontFactory(), null, false);
                fontInfo.copyFrom(item.font, null);
                String newFontName = fontResolver.getResolver().resolve(item.font.getName(), item.font.getStyle(), false, item.text);
                if (newFontName == null) {
                    needResolve = true;
                    break;
                }
                fontInfo.configure(newFontName, true, 0);
                item.font = fontInfo;
            }
        }

        if (needResolve) {
            DataPoint3.resolveAll(dataArray, sheet.getWorkbook(), false, fontResolver.getResolver());
        }
    }
}
