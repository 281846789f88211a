/*
 * Lays out text lines of table cells by counting letters and inserting space spans where a gap
 * between glyph spans looks like a word break. layoutLines visits every cell, layoutBlock skips
 * processed or empty cells, and layoutTextRun handles one line in two passes: it records the
 * smallest and largest gap between neighbours, then asks needsSpaceBefore for each pair and calls
 * insertSpace. isFixedLayout only matters for spans after a list mark.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class TextLineLayout extends BaseProcessor {

    public TextLineLayout(EmptyOptions empty) {

    }

    public TextLineLayout() {
        init(this);
    }

    protected static void init(TextLineLayout textLineLayout) {
    }

    public static void layoutBlock(CellStyle cell, boolean isFixedLayout) {
        if (!cell.processed && !cell.isEmptyBlock()) {
            int lineIndex = 0;
            ObjectList lines = cell.textFragments;
            while (lineIndex < lines.count) {
                TextFragment spans = (TextFragment) lines.get(lineIndex);
                lineIndex++;
                layoutTextRun(spans, isFixedLayout);
            }
        }
    }

    public static void layoutLines(TableBlock block, boolean isFixedLayout) {
        int rowIndex = 0;
        ObjectList rows = block.rows;
        while (rowIndex < rows.count) {
            TableRow tableRow = (TableRow) rows.get(rowIndex);
            rowIndex++;
            int cellIndex = 0;
            ObjectList cells = tableRow.getCells();
            while (cellIndex < cells.count) {
                CellStyle cell = (CellStyle) cells.get(cellIndex);
                cellIndex++;
                layoutBlock(cell, isFixedLayout);
            }
        }
    }

    /**
     * letterCount and whiteSpaceCount are added to, never reset.
     */
    public static void layoutTextRun(TextFragment line, boolean isFixedLayout) {
        TextFragment2 prevSpan = null;
        double minSpace = 0;
        double maxSpace = 0;
        boolean firstGap = true;

        int spanIndex = 0;
        while (spanIndex < line.fragments.count) {
            TextFragment2 span = (TextFragment2) line.fragments.get(spanIndex);
            spanIndex++;
            if (prevSpan != null) {
                double whiteSpace = prevSpan.distanceTo(span);

                // The first gap seeds both extremes; a line without gaps keeps both at zero.
                if (firstGap) {
                    maxSpace = whiteSpace;
                    minSpace = whiteSpace;
                    firstGap = false;
                } else {
                    maxSpace = Math.max(maxSpace, whiteSpace);
                    minSpace = Math.min(minSpace, whiteSpace);
                }
            }

            prevSpan = span;
            line.letterCount += span.getLetterCount();
        }

        line.maxWhiteSpaceWidth = maxSpace;

        TextFragment2 spanBefore = null;
        int index = 0;

        // the list grows while spaces are inserted, so its count is read on every pass
        int position = 0;
        while (position < line.fragments.count) {
            TextFragment2 span = (TextFragment2) line.fragments.get(position);
            position++;
            // After an insertion at index, the current span moves one place right and is read
            // again next pass with the new space as its predecessor, keeping index and position
            // aligned.
            if (needsSpaceBefore(spanBefore, span, minSpace, maxSpace, line.fragments, isFixedLayout)) {
                insertSpace(line, span, spanBefore, index);

                spanBefore = line.fragments.get(index);
            } else {
                spanBefore = span;
            }

            index++;
        }
    }

    /**
     * The caller passes its current span as spanBefore and the preceding span as spanAfter. Font
     * and size come from whichever one isCloserSpan picks; the space is underlined only if both
     * are. whiteSpaceCount grows by spanBefore's own count plus one.
     */
    public static void insertSpace(TextFragment line, TextFragment2 spanBefore, TextFragment2 spanAfter, int index) {
        if (isCloserSpan(spanBefore, spanAfter)) {
            line.fragments.insert(index,
                                  new TextFragment2(new GlyphText(ValueConverter.convert(" "), spanAfter.right, spanBefore.bottom, spanBefore.left, spanBefore.top, ValueConverter.convert(spanBefore.font),
                                                                  spanBefore.fontSize, ValueConverter.convert((Object) null)), (PageGraphic) null));
        } else {
            line.fragments.insert(index,
                                  new TextFragment2(new GlyphText(ValueConverter.convert(" "), spanAfter.right, spanAfter.bottom, spanBefore.left, spanAfter.top, ValueConverter.convert(spanAfter.font),
                                                                  spanAfter.fontSize, ValueConverter.convert((Object) null)), (PageGraphic) null));
        }

        if (spanAfter.underline && spanBefore.underline) {
            line.fragments.get(index).underline = true;
        }

        line.whiteSpaceCount += spanBefore.getWhiteSpaceCount();
        line.whiteSpaceCount++;
    }

    /**
     * True when the gap is nearer spanBefore's symbol width; e.g. gap 3 with widths 2.5 and 4
     * gives differences 0.5 and 1, so true.
     */
    public static boolean isCloserSpan(TextFragment2 spanBefore, TextFragment2 spanAfter) {
        double gab = spanBefore.distanceTo(spanAfter);
        if ((Math.max(spanBefore.getSymbolWidth(), gab) - Math.min(spanBefore.getSymbolWidth(), gab)) < (Math.max(spanAfter.getSymbolWidth(), gab) - Math.min(spanAfter.getSymbolWidth(), gab))) {
            return true;
        }

        return false;
    }

    /**
     * needsSpaceBefore passes a quarter of the smaller font size, so the estimate is 0.14 of that
     * size, e.g. 1.4 for size 10.
     */
    public static double estimateSpaceWidth(double fontSize) {
        return fontSize * 0.56;
    }

    public static boolean needsSpaceBefore(TextFragment2 spanBefore, TextFragment2 spanAfter, double minGap, double maxGap, ObjectList<TextFragment2> lineSpans,
                                           boolean isFixedLayout) {
        if (spanBefore != null && spanBefore.isListMark()) {
            if (isFixedLayout) {
                return true;
            }
            return false;
        }

        if (spanBefore == null) {
            return false;
        }

        if (spanBefore.isEndsWithSpace() || spanAfter.isStartsWithSpace()) {
            return false;
        }

        if (minGap == maxGap && maxGap <= 0) {
            return false;
        }

        double minFontSize = Math.min(spanBefore.getSize(), spanAfter.getSize()) * 0.25;

        double spaceWidth = estimateSpaceWidth(minFontSize);
        double gap = spanAfter.distanceTo(spanBefore);

        if (gap < 1) {
            return false;
        }

        // A gap near the line's largest gap counts as a word break when the line's gaps spread by
        // more than one space width.
        if (Measure.isWithinPercent(gap, maxGap, 15) && maxGap - minGap > spaceWidth) {
            return true;
        }

        if (!Measure.isWithinPercent(minGap, maxGap, 20) && maxGap > spaceWidth && minGap < spaceWidth) {
            // The cap affects only the threshold below. With both sizes 10 (quarter 2.5), minGap
            // 0.5 and maxGap 4 capped to 2.5, and Measure.average taken as the mean 1.5, the
            // threshold is 0.3 × 2.5 × 1.5 = 1.125: a gap of 1.1 gets no space, 2 gets one.
            if (maxGap >= minFontSize) {
                maxGap = minFontSize;
            }
            double letterWidthEstimation = 0.3;

            // Adjacent capitals lower the factor, so a smaller gap already counts as a space.
            if (spanBefore.isLastLetterIsUpperCase() && spanAfter.isFirstLetterIsUpperCase()) {
                letterWidthEstimation = 0.20;
            }

            if (gap <= (letterWidthEstimation * minFontSize * Measure.average(maxGap, minGap))) {
                return false;
            }
            return true;
        }

        // Otherwise any gap wider than the estimated space width gets a space.
        return gap > spaceWidth;
    }
}
