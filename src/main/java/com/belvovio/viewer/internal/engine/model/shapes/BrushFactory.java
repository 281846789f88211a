/*
 * Lays out text as vertical columns of glyphs and draws them. wrapAndAppendText and appendChars
 * append GlyphInfo entries to a shared list, moving a vertical cursor in pos[0]. They close
 * columns with ENDLINE marker entries and leave a trailing MAXWIDTH marker whose width carries the
 * open column into the next call. alignLines then consumes the markers, giving every column its
 * width, horizontal position and alignment shift, and drawGlyphs paints the result, turning
 * characters that CharClassifier.isWideChar accepts. measureText and measureRotatedText estimate
 * box sizes without building glyphs.
 */
package com.belvovio.viewer.internal.engine.model.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.compat.system.ControlChars;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.StringUtils;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.collections.ListUtils;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.Brush;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.Font;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.PointF;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.RectangleF;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.Size;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.SolidBrush;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.engine.model.shapes.compat.system.drawing.drawing2d.Matrix;
import com.belvovio.viewer.internal.codec.regex.RegexMatch;
import com.belvovio.viewer.internal.codec.regex.RegexMatches;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;

final class BrushFactory {
    // Marker glyph texts: MAXWIDTH closes a text run with its column width, ENDLINE ends a wrapped column.
    static String maxWidthKey = "MAXWIDTH";
    /**
     * Real glyphs hold a single character, so these multi-letter texts cannot be mistaken for
     * content; every method compares against these same two fields.
     */
    static String endLineKey = "ENDLINE";

    private static void appendChars(DrawingCanvas canvas, RegexMatch match, TextBody body, int index, float top,
            ArrayList glyphs, float[] pos) throws Exception {
        float offset = 0.0f;
        {
            float charWidth;
            if (0 < glyphs.size()) {
                GlyphInfo last = (GlyphInfo) glyphs.get(glyphs.size() - 1);
                charWidth = last.width;
                if (StringUtils.equals(maxWidthKey, last.text)) {
                    glyphs.remove(last);
                }
            } else {
                int charPos = 0;
                int[] runIdx = new int[]{0};
                TextRun run = BrushFactory.findRunAt(body, match.getStart(), runIdx);
                int runIndex = runIdx[0];
                charWidth = normalizeSize(canvas.measureString("\u6211", MathUtil.createFont(match.getMatchedText().substring(0, 1), run.getStyle(), null, null), new PointF(), new TextStyle(TextStyle.createDefault())).getWidth());
            }
            for (int i = 0; i < match.getLength(); i = i + 1) {
                pos[0] = top;
                GlyphInfo glyph = new GlyphInfo();
                glyph.text = match.getMatchedText().substring(i, i + 1);
                glyph.left = pos[1];
                glyph.top = pos[0];
                glyph.width = charWidth;
                ListUtils.add(glyphs, glyph);
            }
            return;
        }
    }

    /**
     * Lays the characters of text top to bottom from pos[0]. It wraps into a new column when the
     * next advance would pass top + extent, but only while wrap is true and the column already
     * holds something, so each column gets at least one character. Each character's run is looked
     * up at startIndex + i, so startIndex must be the text's offset inside body. Empty text adds
     * nothing, not even a marker.
     */
    private static void wrapAndAppendText(DrawingCanvas canvas, String text, int startIndex, TextBody body, boolean flag, float top, float extent, TextSize boxSize, int mode, ArrayList lines, Shape shape, float[] pos, boolean wrap) throws Exception {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        int count = lines.size();
        float columnWidth = 0.0f;
        boolean afterSpace = false;
        // A MAXWIDTH left by an earlier call is removed and its width adopted, so this text
        // continues that column; after an ENDLINE the glyph before it is checked instead.
        // afterSpace records whether the earlier content ended in a plain space.
        if (0 < lines.size()) {
            int back = 1;
            GlyphInfo last = (GlyphInfo) lines.get(lines.size() - 1);
            if (StringUtils.equals(maxWidthKey, last.text)) {
                columnWidth = last.width;
                lines.remove(last);
                count--;
            } else if (StringUtils.equals(endLineKey, last.text)) {
                back = 2;
            }
            if ('\u0020' == ((GlyphInfo) lines.get(lines.size() - back)).text.charAt(0)) {
                afterSpace = true;
            }
        }
        int phoneticRun = 0;
        int spaceRun = 0;
        float lineLength = 0.0f;
        int runIndex = 0;
        boolean ended = false;
        TextStyle format = new TextStyle(TextStyle.createDefault());
        int i = 0;
        while (i < text.length()) {
            String ch = text.substring(i, i + 1);
            // runIndex carries across characters, so findRunAt resumes from the last run found
            // instead of rescanning from the first.
            int[] runIdx = new int[]{runIndex};
            TextRun run = BrushFactory.findRunAt(body, startIndex + i, runIdx);
            runIndex = runIdx[0];
            Font font = MathUtil.createFont(ch, run.getStyle(), null, null);
            TextSize charSize = canvas.measureString(ch, font, new PointF(), format);
            TextSize cellSize = canvas.measureChar("\u6211", font);
            // The vertical advance is the reference cell's height, except for wide characters,
            // which drawGlyphs turns on their side, so their measured width becomes the advance.
            float rawAdvance = cellSize.getHeight();
            if ('\n' != ch.charAt(0) && CharClassifier.isWideChar(ch.charAt(0))) {
                rawAdvance = charSize.getWidth();
            }
            cellSize.setWidth(normalizeSize(cellSize.getWidth()));
            float advance = normalizeSize(rawAdvance);
            // Both counters include the current character, which is not yet in lines; a phonetic
            // run of 3 means this character and the two placed just before it.
            phoneticRun = CharClassifier.isPhoneticChar(ch.charAt(0)) ? ++phoneticRun : 0;
            spaceRun = '\u0020' == ch.charAt(0) || '\u3000' == ch.charAt(0) ? ++spaceRun : 0;
            // The pos[0] != top test keeps a character taller than extent from wrapping forever on
            // an empty column.
            if (pos[0] + advance > top + extent && pos[0] != top && wrap) {
                // The column is full: start a new one.
                pos[0] = top;
                if ('\u0020' == ch.charAt(0) || '\u3000' == ch.charAt(0)) {
                    // Pre-decrementing leaves out the current space, so only the spaces already
                    // placed are removed, with their advances taken off lineLength. This path adds
                    // ENDLINE and leaves the loop, so characters after this space are not appended
                    // and no MAXWIDTH follows.
                    int from = lines.size() - --spaceRun;
                    for (int k = from; k < lines.size(); ++k) {
                        lineLength -= ((GlyphInfo) lines.get(k)).height;
                    }
                    ListUtils.removeRange(lines, from, spaceRun);
                    GlyphInfo endLine = new GlyphInfo();
                    endLine.text = endLineKey;
                    endLine.width = columnWidth;
                    ListUtils.add(lines, endLine);
                    ended = true;
                    break;
                }
                if (0 < phoneticRun && afterSpace) {
                    // Move the trailing phonetic characters to the next column.
                    i -= phoneticRun;
                    --phoneticRun;
                    for (int k = lines.size() - phoneticRun; k < lines.size(); ++k) {
                        lineLength -= ((GlyphInfo) lines.get(k)).height;
                    }
                    ListUtils.removeRange(lines, lines.size() - phoneticRun, phoneticRun);
                    afterSpace = false;
                } else {
                    // Otherwise the new column's start is pushed down when the rest of the text,
                    // estimated as one cell height per remaining character, is shorter than the
                    // column just closed. The push is half the gap for format code 1802 and the
                    // whole gap for 259. Example: lineLength 100, remaining 60 and code 1802 move
                    // pos[0] down by 20. --i makes the current character be retried in the new
                    // column.
                    float shift = 0.0f;
                    float remaining = (text.length() - i) * cellSize.getHeight();
                    if (shape.getFormatCode() == 1802 && remaining < lineLength) {
                        pos[0] = pos[0] + (lineLength - remaining) / 2.0f;
                    } else if (shape.getFormatCode() == 259 && remaining < lineLength) {
                        pos[0] = pos[0] + (lineLength - remaining);
                    }
                    --i;
                }
                phoneticRun = 0;
                // The closed column's width goes on its ENDLINE, and the new column starts with
                // the current cell's width.
                GlyphInfo endLine = new GlyphInfo();
                endLine.text = endLineKey;
                endLine.width = columnWidth;
                ListUtils.add(lines, endLine);
                columnWidth = cellSize.getWidth();
                lineLength = 0.0f;
            } else {
                // Newlines do not widen the column, but they are still stored as glyphs, and
                // alignLines treats them as column breaks.
                if (ch.charAt(0) != '\n' && cellSize.getWidth() > columnWidth) {
                    columnWidth = cellSize.getWidth();
                }
                GlyphInfo glyph = new GlyphInfo();
                glyph.text = ch;
                glyph.left = pos[1];
                glyph.top = pos[0];
                glyph.style = font;
                // As stored here, style holds the font, font holds the run colour, right and
                // bottom the measured character size, and height the vertical advance.
                glyph.font = run.getStyle().getColor();
                glyph.right = charSize.getWidth();
                glyph.bottom = charSize.getHeight();
                glyph.height = advance;
                ListUtils.add(lines, glyph);
                pos[0] = pos[0] + advance;
                lineLength = lineLength + advance;
            }
            ++i;
        }
        // Unless the loop ended on a space at a wrap, the open column's width is left in a
        // MAXWIDTH marker for the next call or for alignLines.
        if (!ended) {
            GlyphInfo maxWidth = new GlyphInfo();
            maxWidth.text = maxWidthKey;
            maxWidth.width = columnWidth;
            ListUtils.add(lines, maxWidth);
        }
    }

    /**
     * Returns how far to push a column down. free is the room left between the column's end
     * (firstOffset + lineLength) and origin + available. Example: origin 0, available 100,
     * firstOffset 10 and lineLength 60 give free 30, so the shift is 15 for alignment 1802, 30 for
     * 259 and 0 for any other code. No room gives 0, so a column is never moved up.
     */
    private static float computeAlignShift(int alignment, float origin, float available, float lineLength, float firstOffset) {
        float fOffset = 0.0f;
        float free = origin - lineLength + available - firstOffset;
        if (free > 0.0f) {
            if (alignment == 1802) {
                fOffset = free / 2.0f;
            } else if (alignment == 259) {
                fOffset = free;
            }
        }
        return fOffset;
    }

    /**
     * Groups glyphs into columns, each ended by a MAXWIDTH, ENDLINE or newline entry, and gives
     * each glyph its column's width, a left edge from pos[1] and one downward shift computed from
     * the column's first glyph. pos[2] accumulates the widths of closed columns, and pos[3] tracks
     * the longest column, growing by each column's shift. Markers are dropped, newline entries are
     * kept, and glyphs after the last marker are not copied back.
     */
    private static void alignLines(ArrayList glyphs, int orientation, int alignment, float origin, float available, float[] pos) {
        float spare = 0.0f;
        float shift = 0.0f;
        float lineLength = 0.0f;
        ArrayList pending = new ArrayList<>();
        ArrayList result = new ArrayList<>();
        // Orientation 2 steps pos[1] left by each column's width before placing it, so columns run
        // right to left; pos[1] moves here even at a MAXWIDTH that is not the last entry.
        if (orientation == 2) {
            int i = 0;
            while (i < glyphs.size()) {
                GlyphInfo glyph = (GlyphInfo) glyphs.get(i);
                if (!StringUtils.equals(maxWidthKey, glyph.text) && !StringUtils.equals(endLineKey, glyph.text) && !"\n".equals(glyph.text)) {
                    lineLength += glyph.height;
                    ListUtils.add(pending, glyph);
                } else {
                    if (lineLength > pos[3]) {
                        pos[3] = lineLength;
                    }
                    float columnWidth = glyph.width;
                    pos[1] = pos[1] - columnWidth;
                    for (int j = 0; j < pending.size(); ++j) {
                        GlyphInfo item = (GlyphInfo) pending.get(j);
                        if (0 == j) {
                            shift = BrushFactory.computeAlignShift(alignment, origin, available, lineLength, item.top);
                        }
                        item.top = item.top + shift;
                        item.width = columnWidth;
                        item.left = pos[1];
                        ListUtils.add(result, item);
                    }
                    pending = new ArrayList<>();
                    pos[3] = pos[3] + shift;
                    shift = 0.0f;
                    lineLength = 0.0f;
                    if (StringUtils.equals(maxWidthKey, glyph.text) && glyphs.size() - 1 == i) {
                        pos[2] = pos[2] + columnWidth;
                    } else if (StringUtils.equals(endLineKey, glyph.text)) {
                        pos[2] = pos[2] + columnWidth;
                    } else if ("\n".equals(glyph.text)) {
                        pos[2] = pos[2] + columnWidth;
                        glyph.width = columnWidth;
                        glyph.left = pos[1];
                        ListUtils.add(result, glyph);
                    }
                }
                ++i;
            }
        } else {
            // Other orientations give each glyph the current pos[1] as it is collected and move
            // pos[1] right only at an ENDLINE or newline, so columns run left to right.
            int i = 0;
            while (i < glyphs.size()) {
                GlyphInfo glyph = (GlyphInfo) glyphs.get(i);
                if (!StringUtils.equals(maxWidthKey, glyph.text) && !StringUtils.equals(endLineKey, glyph.text) && !"\n".equals(glyph.text)) {
                    lineLength += glyph.height;
                    glyph.left = pos[1];
                    ListUtils.add(pending, glyph);
                } else {
                    if (lineLength > pos[3]) {
                        pos[3] = lineLength;
                    }
                    float columnWidth = glyph.width;
                    for (int j = 0; j < pending.size(); ++j) {
                        GlyphInfo item = (GlyphInfo) pending.get(j);
                        if (0 == j) {
                            shift = BrushFactory.computeAlignShift(alignment, origin, available, lineLength, item.top);
                        }
                        item.top = item.top + shift;
                        item.width = columnWidth;
                        ListUtils.add(result, item);
                    }
                    pending = new ArrayList<>();
                    pos[3] = pos[3] + shift;
                    shift = 0.0f;
                    lineLength = 0.0f;
                    if (StringUtils.equals(maxWidthKey, glyph.text) && glyphs.size() - 1 == i) {
                        pos[2] = pos[2] + columnWidth;
                    } else if (StringUtils.equals(endLineKey, glyph.text)) {
                        pos[1] = pos[1] + columnWidth;
                        pos[2] = pos[2] + columnWidth;
                    } else if ("\n".equals(glyph.text)) {
                        pos[1] = pos[1] + columnWidth;
                        pos[2] = pos[2] + columnWidth;
                        glyph.width = columnWidth;
                        // The newline entry takes the left edge of the column that follows it,
                        // because pos[1] has already moved.
                        glyph.left = pos[1];
                        ListUtils.add(result, glyph);
                    }
                }
                ++i;
            }
        }
        // The list is refilled in place, so the caller's reference sees the aligned glyphs.
        glyphs.clear();
        int i = 0;
        while (i < result.size()) {
            ListUtils.add(glyphs, result.get(i));
            ++i;
        }
    }

    /**
     * Scans forward from runIndex[0], skipping empty runs, for the run whose half-open span from
     * offset to offset + length holds position. It leaves the index there, so calls with rising
     * positions resume cheaply. When none matches it returns run 0 with the index left at the run
     * count, so later calls reusing that index also get run 0.
     */
    private static TextRun findRunAt(TextBody body, int position, int[] runIndex) {
        while (runIndex[0] < body.getCount()) {
            TextRun run = body.getRun(runIndex[0]);
            if (run.getLength() != 0 && run.getOffset() <= position && run.getOffset() + run.getLength() > position) {
                return run;
            }
            runIndex[0] = runIndex[0] + 1;
        }
        return body.getRun(0);
    }

    /**
     * Paints every glyph after shifting it by dx and dy. The shift is written into the glyph, so
     * drawing the same list twice moves it twice. defaultFont serves glyphs with no style, and
     * decorate adds drawUnderline for characters that ControlChars.isExcluded does not exclude.
     */
    private static void drawGlyphs(DrawingCanvas canvas, Font defaultFont, Brush brush, TextSize cellSize, ArrayList glyphs, float dx, float dy, boolean decorate) throws Exception {
        // Without a brush each glyph is drawn with a brush of its own color.
        boolean perGlyphBrush = false;
        if (brush == null) {
            perGlyphBrush = true;
        }
        for (int i = 0; i < glyphs.size(); i = i + 1) {
            GlyphInfo glyph = (GlyphInfo) glyphs.get(i);
            glyph.left = glyph.left + dx;
            glyph.top = glyph.top + dy;
            // Once the flag is set, a new SolidBrush of the glyph's stored colour is made for each
            // glyph.
            if (perGlyphBrush) {
                brush = new SolidBrush(glyph.font);
            }
            String text = glyph.text;
            int angle = 90;
            Font font = (glyph.style == null) ? defaultFont : glyph.style;
            // Newline entries only take part in layout and draw nothing.
            if ('\n' == text.charAt(0)) {
                continue;
            }
            // Wide characters are drawn under a saved state, so the matrix, translate and rotate
            // calls below affect only this glyph once restoreState runs.
            if (CharClassifier.isWideChar(text.charAt(0))) {
                GraphicsState state = canvas.saveState();
                if ('\u3002' == text.charAt(0)) {
                    Matrix matrix = new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, 2.0f * glyph.left + glyph.right, 0.0f);
                    matrix.rotateAt(angle, new PointF(glyph.left + glyph.right / 2.0f, glyph.top + glyph.bottom / 2.0f));
                    canvas.applyMatrix(matrix);
                    canvas.drawString(text, font, brush, glyph.left + (glyph.right - glyph.bottom) / 2.0f, glyph.top - (glyph.right - glyph.bottom) / 2.0f);
                } else {
                    if ('\uff70' == text.charAt(0)) {
                        angle = -90;
                    }
                    float x = glyph.left;
                    float y = glyph.top;
                    // With per-glyph brushes the glyph is centred across its column width
                    // (glyph.width from alignLines) and moved by half the gap between its measured
                    // height and width, since turning swaps the two.
                    if (perGlyphBrush) {
                        x = glyph.left - (glyph.right - glyph.width) / 2.0f;
                        y = glyph.top - (glyph.bottom - glyph.right) / 2.0f;
                    }
                    canvas.translate(x + glyph.right / 2.0f, y + glyph.bottom / 2.0f);
                    canvas.rotate((float) angle);
                    canvas.drawString(text, font, brush, -glyph.right / 2.0f, -glyph.bottom / 2.0f);
                    RectangleF bounds = new RectangleF(-glyph.right / 2.0f, -glyph.bottom / 2.0f, glyph.right, glyph.bottom);
                    if (!(!decorate || ControlChars.isExcluded(text.charAt(0)))) {
                        BrushFactory.drawUnderline(canvas, text, font, brush, bounds, null);
                    }
                }
                canvas.restoreState(state);
                continue;
            }
            // Upright characters are centred across the cell width, or across the column width
            // when each glyph has its own brush; the underline bounds always use the cell width.
            // Example: right 8 with a cell width of 12 draws at left + 2.
            RectangleF bounds = new RectangleF(glyph.left - (glyph.right - cellSize.getWidth()) / 2.0f, glyph.top, glyph.right, glyph.bottom);
            if (perGlyphBrush) {
                canvas.drawString(text, font, brush, glyph.left - (glyph.right - glyph.width) / 2.0f, glyph.top);
            } else {
                canvas.drawString(text, font, brush, glyph.left - (glyph.right - cellSize.getWidth()) / 2.0f, glyph.top);
            }
            if (!decorate || ControlChars.isExcluded(text.charAt(0))) continue;
            BrushFactory.drawUnderline(canvas, text, font, brush, bounds, null);
        }
    }

    /**
     * Estimates the size of text laid in columns of boxSize height, counting each character,
     * spaces included, as one cell of "H" in font. A word that does not fit in a started column
     * moves whole to a new one, and a column breaks only once it holds something. Example: a 10 by
     * 20 cell, box height 50 and "abcdefg" give columns ab, cd, ef and g, so a size of 40 by 40.
     */
    private static Size measureText(DrawingCanvas canvas, boolean flag, String text, Font font, TextSize boxSize) {
        TextSize cell = canvas.measureChar("H", font);
        cell.setWidth(normalizeSize(cell.getWidth()));
        cell.setHeight(normalizeSize(cell.getHeight()));
        // Null or empty text gives 0 by 0, after the cell has been measured.
        if (text == null || text.length() == 0) {
            return new Size(0, 0);
        }
        float totalWidth = cell.getWidth();
        float maxHeight = cell.getHeight();
        boolean wrapped = false;
        float wrappedHeight = 0.0f;
        float columnHeight = 0.0f;
        // The matches are the whitespace runs; the words are the gaps between them, plus the text
        // before the first run and after the last.
        RegexMatches matches = new RegexSplitter("(\\s){1,}").split(text);
        if (matches.getCount() > 0) {
            int m = 0;
            while (m < matches.getCount()) {
                // The word between the previous whitespace match and this one.
                String word = "";
                if (m == 0) {
                    if (matches.getMatch(m).getStart() != 0) {
                        word = text.substring(0, 0 + matches.getMatch(m).getStart());
                    }
                } else {
                    word = text.substring(matches.getMatch(m - 1).getStart() + matches.getMatch(m - 1).getLength(), matches.getMatch(m - 1).getStart() + matches.getMatch(m - 1).getLength() + (matches.getMatch(m).getStart() - (matches.getMatch(m - 1).getStart() + matches.getMatch(m - 1).getLength())));
                }
                if (columnHeight != 0.0f && columnHeight + cell.getHeight() * word.length() > boxSize.getHeight()) {
                    totalWidth += cell.getWidth();
                    columnHeight = 0.0f;
                }
                int k = 0;
                while (k < word.length()) {
                    canvas.measureChar(word.substring(k, k + 1), font);
                    if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                        totalWidth += cell.getWidth();
                        wrappedHeight = columnHeight;
                        columnHeight = 0.0f;
                        wrapped = true;
                        --k;
                    } else {
                        columnHeight += cell.getHeight();
                    }
                    ++k;
                }
                if (columnHeight > maxHeight) {
                    maxHeight = columnHeight;
                }
                // Only the first newline in a whitespace run is honoured: characters before it are
                // counted, the newline always opens a new column, and the rest are then counted,
                // each loop stopping at its first overflow.
                int newLine = matches.getMatch(m).getMatchedText().indexOf("\n");
                if (newLine >= 0) {
                    int s = 0;
                    while (s < newLine) {
                        if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                            totalWidth += cell.getWidth();
                            float resetHeight = 0.0f;
                            break;
                        }
                        columnHeight += cell.getHeight();
                        ++s;
                    }
                    totalWidth += cell.getWidth();
                    columnHeight = 0.0f;
                    s = newLine + 1;
                    while (s < matches.getMatch(m).getLength()) {
                        if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                            totalWidth += cell.getWidth();
                            columnHeight = 0.0f;
                            break;
                        }
                        columnHeight += cell.getHeight();
                        ++s;
                    }
                } else {
                    int s = 0;
                    while (s < matches.getMatch(m).getLength()) {
                        if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                            totalWidth += cell.getWidth();
                            columnHeight = 0.0f;
                            break;
                        }
                        columnHeight += cell.getHeight();
                        ++s;
                    }
                }
                if (m == matches.getCount() - 1) {
                    // The text after the last whitespace match.
                    String tail = text.substring(matches.getMatch(m).getStart() + matches.getMatch(m).getLength(), matches.getMatch(m).getStart() + matches.getMatch(m).getLength() + (text.length() - (matches.getMatch(m).getStart() + matches.getMatch(m).getLength())));
                    if (columnHeight != 0.0f && columnHeight + cell.getHeight() * tail.length() > boxSize.getHeight()) {
                        totalWidth += cell.getWidth();
                        columnHeight = 0.0f;
                    }
                    int t = 0;
                    while (t < tail.length()) {
                        canvas.measureChar(tail.substring(t, t + 1), font);
                        if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                            totalWidth += cell.getWidth();
                            wrappedHeight = columnHeight;
                            columnHeight = 0.0f;
                            wrapped = true;
                            --t;
                        } else {
                            columnHeight += cell.getHeight();
                        }
                        ++t;
                    }
                    if (columnHeight > maxHeight) {
                        maxHeight = columnHeight;
                    }
                }
                ++m;
            }
        } else {
            int k = 0;
            while (k < text.length()) {
                canvas.measureChar(text.substring(k, k + 1), font);
                if (columnHeight + cell.getHeight() > boxSize.getHeight() && columnHeight != 0.0f) {
                    totalWidth += cell.getWidth();
                    wrappedHeight = columnHeight;
                    wrapped = true;
                    columnHeight = 0.0f;
                    --k;
                } else {
                    columnHeight += cell.getHeight();
                }
                ++k;
            }
            if (columnHeight > maxHeight) {
                maxHeight = columnHeight;
            }
        }
        // After any wrap the reported height is the column height at the most recent wrap, not the
        // tallest column; both sides are rounded to the nearest integer.
        if (wrapped) {
            maxHeight = wrappedHeight;
        }
        return new Size((int) (totalWidth + 0.5f), (int) (maxHeight + 0.5f));
    }

    /**
     * Measures text with the given alignments, rounds each side up and returns the axis-aligned
     * bounding box of that rectangle turned by angle degrees. For 90 the layout box is swapped
     * first, so the wrapping width is the box's height. Example: 30 by 10 at 90 gives 10 by 30; at
     * 45 each side is 30 × 0.707 + 10 × 0.707 ≈ 28.3, giving 28 by 28.
     */
    private static Size measureRotatedText(DrawingCanvas canvas, ShapeStyle shapeStyle, TextSize layoutSize, String text, int angle, Font font, ArgbColor color, int hAlign, int vAlign) {
        if (angle == 90) {
            layoutSize = new TextSize(layoutSize.getHeight(), layoutSize.getWidth());
        }
        TextStyle format = new TextStyle();
        format.setHAlign(BrushFactory.toAlignment(hAlign));
        format.setVAlign(BrushFactory.toAlignment(vAlign));
        TextSize measured = canvas.measureString(text, font, layoutSize, format);
        int width = MathUtil.roundUp((double) measured.getWidth());
        int height = MathUtil.roundUp((double) measured.getHeight());
        TextSize rounded = new TextSize(width, height);
        double radians = (double) angle * 3.141592653589793 / 180.0;
        // Bounding box of the rotated text.
        int boundsWidth = (int) (rounded.getWidth() * Math.abs(Math.cos(radians)) + rounded.getHeight() * Math.abs(Math.sin(radians)) + 0.5);
        int boundsHeight = (int) (rounded.getWidth() * Math.abs(Math.sin(radians)) + rounded.getHeight() * Math.abs(Math.cos(radians)) + 0.5);
        return new Size(boundsWidth, boundsHeight);
    }
}
