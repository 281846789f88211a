/*
 * Fits cell text into the width it is given, for a row of text elements added in cell order
 * through addSpan. adjustWidths walks the items once. When text is wider than its columns, a plain
 * single cell spreads over the empty items after it, and those items are then marked merged so the
 * walk skips them. Otherwise the text is cut down by applyWidth. Widths come from the worksheet's
 * column totals, and heights come from summing rows one at a time.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.core.support.text.TextMeasurer;
import com.belvovio.viewer.internal.spreadsheet.model.core.util.common.Drawable;
import com.belvovio.viewer.internal.spreadsheet.model.core.util.common.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.model.core.util.common.collections.ListUtils;

import java.util.ArrayList;

class ColumnResizer implements Drawable {
    /**
     * Holds the TextElement2 objects in addSpan order; countEmptySlots and markMerged treat
     * neighbouring positions as neighbouring cells.
     */
    ArrayList items;
    int index;
    float scale;

    ColumnResizer(int index, float scale) {
        this.items = new ArrayList();
        this.index = index;
        this.scale = scale;
    }

    void addSpan(ConditionalFormatRenderer renderer) {
        TextElement2 element = new TextElement2(renderer);
        this.items.add(element);
    }

    int measureRange(Worksheet2 drawing, int start, int end) {
        return drawing.getCells().columnWidths.getTotal(start, end);
    }

    /**
     * Sums row heights from start through end inclusive, so start 4 and end 6 add three rows; an
     * end below start gives 0.
     */
    int totalExtent(Worksheet2 drawing, int start, int end) {
        int total = 0;
        for (int i = start; i <= end; ++i) {
            total += drawing.getCells().getRowHeight(i);
        }
        return total;
    }

    void adjustWidths(RowLayout context) throws Exception {
        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            TextElement2 item = (TextElement2) this.items.get(i);
            if (StringUtils.isNullOrEmpty(item.text) || item.merged) {
                continue;
            }
            int textWidth = item.measureHeight(context.rangeSource);
            // The span count in licenseUri gives an inclusive end: column 5 with span 2 measures
            // columns 5 and 6.
            int width = measureRange(context.context, item.column, item.column + item.licenseUri - 1);
            if (textWidth > width) {
                if (item.licenseUri == 1 && item.height == 1) {
                    // Let the text spill over the empty cells that follow it
                    int adjusterIndex = this.countEmptySlots(count, i);
                    if (adjusterIndex > 0) {
                        item.licenseUri += adjusterIndex;
                        width = measureRange(context.context, item.column, item.column + item.licenseUri - 1);
                        // The span grows first; marking then lets the loop skip these positions as
                        // merged when it reaches them.
                        this.markMerged(i, adjusterIndex);
                    }
                    if (textWidth > width)
                        applyWidth(context, item, width);
                } else {
                    if (item.height > 1) {
                        FontInfo font = item.fontHandle.getFont();
                        int borderWidth = TextMeasurer.measure(font.getName(), font.getSize(), item.text, font.getStyle()).getHeight();
                        int rowWidth = totalExtent(context.context, item.x, item.x + item.height - 1);
                        // The width is multiplied by the integer ratio of the rows' total height
                        // to the text's measured height. For example, 45 against 15 gives 3, while
                        // 40 against 15 gives 2 because the division truncates.
                        width *= (rowWidth / borderWidth);
                    }
                    if (textWidth > width)
                        applyWidth(context, item, width);
                }
            }
        }
    }

    /**
     * With text runs, the item's lines are rebuilt: each run's measured width goes into its start
     * field and is added to a running sum. The run that takes the sum past the width is cut to the
     * space left, and later runs are dropped. For width 100 and runs of 60 and 70, the second run
     * is cut to 70 + 100 - 130 = 40.
     */
    private void applyWidth(RowLayout context, TextElement2 item, int width) throws Exception {
        if (item.font.hasRuns()) {
            int sumWidth = 0;
            ArrayList textRuns = item.font.getRuns();
            int textRunsCount = textRuns.size();
            item.lines.clear();
            for (int j = 0; j < textRunsCount; j++) {
                TextRun3 textRun = (TextRun3) textRuns.get(j);
                textRun.start = context.rangeSource.measureWidth(textRun.font, textRun.text);
                sumWidth = sumWidth + textRun.start;
                ListUtils.add(item.lines, textRun);
                if (sumWidth > width) {
                    textRun.text = context.rangeSource.truncate(textRun.font, textRun.text, textRun.start + width - sumWidth, 257)[0];
                    break;
                }
            }
        } else {
            item.text = context.rangeSource.truncate(item.fontHandle.getFont(), item.text, width, item.fontHandle.getDrawFlags())[0];
        }
    }

    /**
     * Changes only the spaceCount items after index, never index itself.
     */
    private void markMerged(int index, int spaceCount) {
        for (int i = spaceCount; i > 0; i--) {
            TextElement2 item = (TextElement2) this.items.get(index + i);
            item.fontHandle = ShapeRenderHelper.defaultSettings;
            item.italic = true;
            item.merged = true;
        }
    }

    /**
     * Counts the consecutive empty items that directly follow itemIndex.
     */
    private int countEmptySlots(int itemCount, int itemIndex) {
        // Texts "Total", "", null, "x" from index 0 give 2.
        int count = 0;
        for (int i = itemIndex + 1; i < itemCount; i++) {
            if (StringUtils.isNullOrEmpty(((TextElement2) this.items.get(i)).text)) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    @Override
    public void dispose() {
        this.items = null;
    }
}
