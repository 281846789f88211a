/*
 * Lays out and draws a table of series values under a chart. It has a top row of category labels,
 * optional levels of grouped labels, and one row per series with its name at the left and a
 * formatted value in each column. measureSheet and computeHeight size the table. computeHeight
 * stores the category-label row height with context.setCount, and drawCells reads that value for
 * its label boxes and column lines, so computeHeight has to run first. Separator lines and
 * outlines are not stroked here but added to a fill helper.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a data table of series values below their category labels.
 */
final class SheetGridRenderer {
    /**
     * Draws the table from left and top across width pixels; firstOption and secondOption only
     * filter which rows context.getElements().select returns. Columns come from the host's maximum
     * item count, each width/columnCount wide, so 300 over 4 columns gives 75.
     */
    static void drawCells(DrawingCanvas canvas, final ThemeContext context, final int left, final int top,
            final int width, final boolean firstOption, final boolean secondOption) throws Exception {
        if (!context.getHost().isEnabled() || context.getHost().getAuxSurface().isEmpty()) {
            return;
        }
        // Padding is the width of "a" times the style sheet scale over 300 in integer arithmetic,
        // so width 6 at scale 100 gives 2 and width 5 gives 1.
        final int padding = (TextLayoutHelper.measureTextBounds(canvas, "a", context.getRenderer()).getWidth()
                * context.getHost().getHeader().getStyleSheet().getScale() / 300);
        final PageView host = context.getHost();
        GraphicsState saveState = null;
        boolean stateSaved = false;
        // When the layout is enabled and the part is not already in mode 4, its state is saved and
        // mode 4 is set; at the end that state is restored only if it was saved here.
        if (host.getMainSurface().getLayout().isEnabled() && host.getPart().getMode() != 4) {
            saveState = host.getPart().saveState();
            stateSaved = true;
            host.getPart().setMode(4, false);
        }
        host.getRotation();
        final boolean reversed = host.getHeader().isReversed();
        final Size2 currentStyle = context.getCurrentStyle();
        final int headerHeight = currentStyle.getHeight() + context.getDepth();
        final TextSize cellSize = TableLayout.computeCellSize(canvas, host.getOverlay());
        final ArrayList rows = context.getElements().select(true, firstOption, secondOption);
        final Rectangle2 headerBounds = new Rectangle2(left, top, width, headerHeight);
        // The row area extends left by the style width to hold the series names, and starts depth
        // below top, under the category labels.
        final Rectangle2 rowBounds = new Rectangle2(left - currentStyle.getWidth(), top + context.getDepth(),
                width + currentStyle.getWidth(), currentStyle.getHeight());
        if (context.isLockAspect()) {
            context.getFillHelper().addBounds(headerBounds);
            context.getFillHelper().addBounds(rowBounds);
        }
        // Rows share the style height equally, so 60 over 3 rows gives 20.
        final float rowHeight = currentStyle.getHeight() / (float) rows.size();
        if (context.isKeepRatio()) {
            // Starting at 1 puts lines only between rows: with 3 rows of 20 they fall 20 and 40
            // below the row area top.
            for (int i = 1; i < rows.size(); ++i) {
                final float x = rowBounds.getX();
                final float y = rowBounds.getY() + i * rowHeight;
                final float right = rowBounds.getRight();
                context.getFillHelper().addLine(x, y, right, y);
            }
        }
        final int columnCount = host.getElements().getMaxItemCount();
        final Font2 renderer = context.getRenderer();
        final Brush2 brush = new SolidBrush2(context.getTheme());
        final float columnWidth = width / (float) columnCount;
        final Axis header = host.getHeader();
        final ItemList5 firstPage = host.getElements().getFirstPage();
        final ArrayList<LabelItem> labels = host.getElements().getItemsA();
        final ArrayList[] buckets = host.getElements().getBucketsA();
        final AxisFormat labelFormat = header.getLabelFormat();
        for (int j = 0; j < columnCount; ++j) {
            if (context.isWrapText()) {
                final float x = left + columnWidth * j;
                final float y = headerBounds.getY();
                // Each column's left border runs down by context.getCount(), the label row height
                // stored by computeHeight.
                context.getFillHelper().addLine(x, y, x, y + context.getCount());
            }
            int index = j;
            // In reversed order the column index is mirrored, so with 4 columns column 0 shows
            // item 3.
            if (reversed) {
                index = columnCount - j - 1;
            }
            String text = "";
            // Labels come from the first page only when there are no bucket levels; otherwise they
            // come from the flat item list, and a column past the end of the list it uses stays
            // blank.
            if (index < firstPage.getCount() && host.getElements().getBucketsA() == null) {
                final LabelTree tree = firstPage.getItem(index);
                text = LabelFormatter.format(host.getBorder(), tree.getValue(), tree.getFormat(), tree.getType(),
                        host.isAnchored());
            } else if (index < labels.size()) {
                final LabelItem labelItem = labels.get(index);
                text = LabelFormatter.format(host.getBorder(), labelItem.getValue(), labelItem.getFormat(),
                        labelItem.getType(), host.isAnchored());
            }
            // The label box starts padding below top and loses the same amount of height, keeping
            // it inside the stored label row height.
            final RectangleF2 labelBounds = new RectangleF2(left + j * columnWidth, top + padding, columnWidth,
                    context.getCount() - padding);
            final TextStyle textStyle = new TextStyle(TextStyle.createDefault());
            textStyle.setAlignment(0);
            textStyle.setVerticalAlignment(1);
            canvas.drawString(text, renderer, brush, labelBounds, textStyle);
        }
        // Group levels are drawn only when buckets exist and the flat list has items; the first
        // level must hold at least one item, since its first label is read.
        if (buckets != null && buckets.length > 0 && host.getElements().getItemsA().size() > 0) {
            final Axis groupAxis = host.getHeader();
            final float groupSpacing = padding;
            final float totalSpacing = (buckets.length + 1) * groupSpacing;
            final LabelItem firstLabel = (LabelItem) buckets[0].get(0);
            final String format = LabelFormatter.format(host.getBorder(), firstLabel.getValue(), firstLabel.getFormat(),
                    firstLabel.getType(), host.isAnchored());
            TextLayoutHelper.measureTextLayout(host.getPart(), format, 0, renderer,
                    new Size2(width, context.getDepth()), 1, 1, labelFormat.getAlignment(),
                    host.isEditable());
            final float lineTop = top;
            final boolean downward = false;
            final float groupTop = rowBounds.getY();
            final float offset = 0.0f;
            float groupStart;
            // A reversed axis starts at the right edge because drawHeaderGroups then steps
            // leftward by each entry width.
            if (!reversed) {
                groupStart = headerBounds.getX();
            } else {
                groupStart = headerBounds.getRight();
            }
            // With downward false, levels stack upward from the top of the series rows, each above
            // the previous one.
            drawHeaderGroups(canvas, buckets, groupStart, groupTop, groupSpacing, downward, groupAxis, columnWidth,
                    context, 1, lineTop, headerBounds, false);
        }
        for (int k = 0; k < rows.size(); ++k) {
            final DataRow dataRow = (DataRow) rows.get(k);
            final Series series = dataRow.getSeries();
            final float rowTop = rowBounds.getY() + k * rowHeight;
            float nameOffset = 0.0f;
            // With auto-fit a TableLayout cell is drawn at the row start, and the name moves right
            // past it by its width plus defaultColumns.
            if (context.isAutoFit()) {
                final RectangleF2 cellBounds = new RectangleF2(rowBounds.getX() + TableLayout.defaultColumns, rowTop,
                        cellSize.getWidth(), rowHeight);
                TableLayout.drawCell(canvas, host.getOverlay(), cellBounds, dataRow);
                nameOffset = cellSize.getWidth() + TableLayout.defaultColumns;
            }
            final String name = series.getName();
            final TextSize nameSize = TextLayoutHelper.measureUnwrappedText(canvas, name, renderer);
            // The name is centred vertically: row top plus half the row height minus half the text
            // height.
            canvas.drawString(name, renderer, brush,
                    new PointF2(left - currentStyle.getWidth() + nameOffset,
                            rowTop + rowHeight / 2.0f - nameSize.getHeight() / 2.0f));
            for (int l = 0; l < columnCount; ++l) {
                // Only interior column borders are added; the last column gets none.
                if (context.isWrapText() && l < columnCount - 1) {
                    final float x = left + (l + 1) * columnWidth;
                    context.getFillHelper().addLine(x, rowTop, x, rowTop + rowHeight);
                }
                // Columns beyond the series' own cell count stay empty. Reversed order mirrors
                // against that count, so with 3 cells column 0 shows cell 2.
                if (l <= series.getCells().getCount() - 1) {
                    int cellIndex = l;
                    if (reversed) {
                        cellIndex = series.getCells().getCount() - l - 1;
                    }
                    final CellContext cell = series.getCells().getCell(cellIndex);
                    if (!cell.isEmpty()) {
                        // Empty cells and cells whose value reads "#N/A" draw nothing.
                        if (cell.getValue() == null || !StringBuilderUtils.toText(cell.getValue()).equals("#N/A")) {
                            final String formatCode = cell.getFormatCode();
                            final boolean flag = cell.isFlag();
                            Object value;
                            // Type 4 cells format their raw value; all others format the numeric
                            // value.
                            if (cell.getType() == 4) {
                                value = cell.getValue();
                            } else {
                                value = cell.getNumber();
                            }
                            String cellText = LabelFormatter.format(host.getBorder(), value, formatCode, flag,
                                    host.isAnchored());
                            TextSize textSize = TextLayoutHelper.measureUnwrappedText(canvas, cellText, renderer);
                            float textX = left + l * columnWidth;
                            final float available = columnWidth;
                            // Trim the text from the end until it fits in the column
                            while (columnWidth - padding < textSize.getWidth() && cellText.length() > 0) {
                                // The limit is the column width minus padding, and an empty string
                                // ends the loop even if it would still be too wide.
                                cellText = cellText.substring(0, 0 + (cellText.length() - 1));
                                // After a cut, a trailing '.' is removed too, so a too-wide "12.5"
                                // goes straight to "12" rather than "12.".
                                if (!StringUtils.isEmpty(cellText) && cellText.charAt(cellText.length() - 1) == '.') {
                                    cellText = cellText.substring(0, 0 + (cellText.length() - 1));
                                }
                                textSize = TextLayoutHelper.measureUnwrappedText(canvas, cellText, renderer);
                            }
                            // Centres the text in its column: with column width 75 and text width
                            // 35 it starts 20 past the column's left edge.
                            textX += columnWidth / 2.0f - textSize.getWidth() / 2.0f;
                            final float textRight = available - (columnWidth / 2.0f - textSize.getWidth() / 2.0f);
                            canvas.drawString(cellText, renderer, brush,
                                    new PointF2(textX, rowTop + rowHeight / 2.0f - textSize.getHeight() / 2.0f),
                                    new TextStyle(TextStyle.createDefault()));
                        }
                    }
                }
            }
        }
        if (brush != null) {
            brush.dispose();
        }
        if (host.getMainSurface().getLayout().isEnabled() && stateSaved) {
            host.getPart().restoreState(saveState);
        }
    }

    /**
     * Draws each bucket level as a row of labels, each centred over the span of its entry measured
     * in units of unitWidth. Every label in a level gets the box of that level's widest and
     * tallest label from measureLabels. When the chart's first line is visible, each entry gets a
     * separator at its start from lineTop to the level. Its children's grid lines reach one level
     * further, and a closing line goes at the end of the level.
     */
    private static void drawHeaderGroups(final DrawingCanvas canvas, final ArrayList[] groups, final float start,
            final float top, final float spacing, final boolean downward, final Axis axis, final double unitWidth,
            final ThemeContext context, final int textOption, final float lineTop, final Rectangle2 bounds,
            final boolean nested) throws Exception {
        final PageView host = context.getHost();
        int layoutMode = 0;
        float levelTop = top;
        // Labels may be at most one unit wide and half the bounds height tall.
        final TextSize maxSize = new TextSize((float) unitWidth, bounds.getHeight() / 2.0f);
        for (int j = 0; j < groups.length; ++j) {
            final List list = groups[j];
            final Size2 labelSize = measureLabels(canvas, list, layoutMode, context, maxSize);
            float position = start;
            for (int k = 0; k < list.size(); ++k) {
                final LabelItem labelItem = (LabelItem) list.get(k);
                final String format = LabelFormatter.format(host.getBorder(), labelItem.getValue(), labelItem.getFormat(),
                        labelItem.getType(), host.isAnchored());
                // An entry measuring 2 with unitWidth 75 spans 150.
                final float entryWidth = (float) (AxisLabelLayout.measureEntry(labelItem) * unitWidth);
                float labelX;
                if (!axis.isReversed()) {
                    // Position 0, span 150 and label width 60 give labelX 45. When reversed,
                    // position is the entry's right end, so half the span is subtracted instead.
                    labelX = position + entryWidth / 2.0f - labelSize.getWidth() / 2;
                } else {
                    labelX = position - entryWidth / 2.0f - labelSize.getWidth() / 2;
                }
                // Upward stacking puts the label's bottom on levelTop; downward stacking puts its
                // top there.
                final float labelY = (downward ? levelTop : (levelTop - labelSize.getHeight()));
                AxisLabelLayout.drawTextInRect(canvas,
                        Rectangle2
                                .fromRectangleF(new RectangleF2(labelX, labelY, labelSize.getWidth(), labelSize.getHeight())),
                        format, layoutMode, context.getRenderer(), context.getTheme(), 1, textOption);
                if (axis.getChart().getFirstLine().isVisible()) {
                    context.getFillHelper().addLine(position, lineTop, position, levelTop);
                }
                if (axis.getChart().getFirstLine().isVisible()) {
                    final float previousTop = levelTop;
                    // Child lines reach one spacing plus label height beyond this level, which is
                    // the next level's edge.
                    final float childBottom = downward ? levelTop + (spacing + labelSize.getHeight())
                            : levelTop - (spacing + labelSize.getHeight());
                    drawGridLines(canvas, labelItem.getChildren(), position, lineTop, childBottom, downward, axis,
                            unitWidth);
                }
                if (!axis.isReversed()) {
                    position += entryWidth;
                } else {
                    position -= entryWidth;
                }
            }
            if (axis.getChart().getFirstLine().isVisible()) {
                context.getFillHelper().addLine(position, lineTop, position, levelTop);
            }
            // The next level moves by the spacing plus this level's label height.
            if (downward) {
                levelTop += spacing + labelSize.getHeight();
            } else {
                levelTop -= spacing + labelSize.getHeight();
            }
        }
    }

    /**
     * Width and height maxima are taken independently, so they may come from different labels; an
     * empty list gives 0 by 0.
     */
    static Size2 measureLabels(final DrawingCanvas canvas, final List list, final int layoutMode,
                               final ThemeContext context, final TextSize maxSize) throws Exception {
        final PageView host = context.getHost();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < list.size(); ++i) {
            final LabelItem labelItem = (LabelItem) list.get(i);
            final Size2 measureTextLayoutInBox = TextLayoutHelper.measureTextLayoutInBox(canvas,
                    LabelFormatter.format(host.getBorder(), labelItem.getValue(), labelItem.getFormat(),
                            labelItem.getType(), host.isAnchored()),
                    layoutMode, context.getRenderer(), maxSize, 1, 1, 0, host.isEditable());
            if (measureTextLayoutInBox.getWidth() > maxWidth) {
                maxWidth = measureTextLayoutInBox.getWidth();
            }
            if (measureTextLayoutInBox.getHeight() > maxHeight) {
                maxHeight = measureTextLayoutInBox.getHeight();
            }
        }
        return new Size2(maxWidth, maxHeight);
    }

    /**
     * Position advances before each line, so lines mark the end of each child entry: start 0 with
     * child widths 75 and 150 gives lines at 75 and 225. The lines go to the chart's page settings
     * fill helper, not the context's.
     */
    private static void drawGridLines(final DrawingCanvas canvas, final ItemList5 items, final float start,
            final float top, final float bottom, final boolean downward, final Axis axis, final double unitWidth) {
        float position = start;
        for (int i = 0; i < items.getCount(); ++i) {
            final float entryWidth = (float) (AxisLabelLayout.measureEntry((LabelItem) items.getItem(i)) * unitWidth);
            if (!axis.isReversed()) {
                position += entryWidth;
            } else {
                position -= entryWidth;
            }
            axis.getChart().getPageSettingsState().getFillHelper().addLine(position, top, position, bottom);
        }
    }

    /**
     * Measures the row label column and the total height of all rows.
     */
    static Size2 measureSheet(final DrawingCanvas canvas, final ThemeContext context) throws Exception {
        // Both sizes are 0 when there are no elements, which triggers the fallbacks below.
        final TextSize maxTextSize = maxTextSize(canvas, context);
        int width;
        if (context.isAutoFit()) {
            // With auto-fit the label column also holds a cell, so the cell width and
            // defaultColumns are added.
            width = (int) (TableLayout
                    .computeCellSize(canvas, context.getHost().getOverlay()).getWidth() + maxTextSize.getWidth())
                            + TableLayout.defaultColumns + 1;
        } else {
            width = (int) maxTextSize.getWidth() + 1;
            // With no measured text, defaultColumns keeps the column from being 1 pixel wide.
            if (maxTextSize.getWidth() == 0.0f) {
                width += TableLayout.defaultColumns;
            }
        }
        int rowHeight;
        // Without text heights the row height is the rounded height of "A" plus 1 plus
        // defaultColumns; otherwise the text height is rounded and 2 added, so 13.4 gives 15.
        if (maxTextSize.getHeight() == 0.0f) {
            rowHeight = (int) (canvas.measureText("A", context.getRenderer()).getHeight() + 0.5) + 1
                    + TableLayout.defaultColumns;
        } else {
            rowHeight = (int) (maxTextSize.getHeight() + 0.5) + 2;
        }
        // The width is capped by the host's first value and then by the main surface height less
        // 20.
        if (width > context.getHost().getFirstValue()) {
            width = context.getHost().getFirstValue();
        }
        if (width > context.getHost().getMainSurface().getHeight() - 20) {
            width = context.getHost().getMainSurface().getHeight() - 20;
        }
        // The total height is one row per entry of the first geometry.
        return new Size2(width, rowHeight * context.getHost().getFirstGeometry().getCount());
    }

    /**
     * Returns the largest width and the largest height among all element texts, each taken
     * independently.
     */
    private static TextSize maxTextSize(final DrawingCanvas canvas, final ThemeContext context) {
        final ItemCollection2 elements = context.getHost().getElements();
        final TextSize maxSize = new TextSize(0.0f, 0.0f);
        for (int i = 0; i < elements.getCount(); ++i) {
            final TextSize measureText = canvas.measureText(elements.getItemUnchecked(i).getText(),
                    context.getRenderer());
            if (maxSize.getWidth() < measureText.getWidth()) {
                maxSize.setWidth(measureText.getWidth());
            }
            if (maxSize.getHeight() < measureText.getHeight()) {
                maxSize.setHeight(measureText.getHeight());
            }
        }
        return maxSize;
    }

    /**
     * Adds padding to the tallest category label and stores that as the label row height via
     * context.setCount. For each bucket level it then adds padding plus that level's tallest
     * label. Padding 2 with labels 14 tall gives 16, and two levels 12 tall raise the result to 16
     * + 4 + 24 = 44.
     */
    static int computeHeight(final DrawingCanvas canvas, final ThemeContext context, final Rectangle2 bounds)
            throws Exception {
        final PageView host = context.getHost();
        final int padding = (TextLayoutHelper.measureTextBounds(canvas, "a", context.getRenderer()).getWidth()
                * context.getHost().getHeader().getStyleSheet().getScale() / 300);
        int height = 0;
        height += padding;
        final Font2 renderer = context.getRenderer();
        final ArrayList items = host.getElements().getItemsA();
        final ArrayList[] buckets = host.getElements().getBucketsA();
        final float columnWidth = (float) bounds.getWidth() / items.size();
        // Each label is measured in a box one column wide and half the bounds tall.
        final TextSize maxSize = new TextSize(columnWidth, bounds.getHeight() / 2.0f);
        Size2 size = new Size2(0, 0);
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                final LabelItem labelItem = (LabelItem) items.get(i);
                final Size2 measureTextLayoutInBox = TextLayoutHelper.measureTextLayoutInBox(canvas,
                        LabelFormatter.format(host.getBorder(), labelItem.getValue(), labelItem.getFormat(),
                                labelItem.getType(), host.isAnchored()),
                        0, renderer, maxSize, 1, 1, 0, host.isEditable());
                if (measureTextLayoutInBox.getWidth() > size.getWidth()) {
                    size.setWidth(measureTextLayoutInBox.getWidth());
                }
                if (measureTextLayoutInBox.getHeight() > size.getHeight()) {
                    size.setHeight(measureTextLayoutInBox.getHeight());
                }
            }
        } else {
            // With no items a sample "123" sets the label height, so the row still has room.
            size = TextLayoutHelper.measureTextLayoutInBox(canvas, "123", 0, renderer, maxSize, 1, 1, 0,
                    host.isEditable());
        }
        height += size.getHeight();
        // The value is stored before the group levels are added, so the label row in drawCells
        // covers only the category labels.
        context.setCount(height);
        int groupHeight = 0;
        if (buckets != null && buckets.length > 0 && items.size() > 0) {
            height += padding * buckets.length;
            for (int j = 0; j < buckets.length; ++j) {
                groupHeight += measureLabels(canvas, buckets[j], 0, context, maxSize).getHeight();
            }
        }
        height += groupHeight;
        return height;
    }
}
