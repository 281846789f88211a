/*
 * Lays out and draws a chart's item grid: it measures markers and label text, chooses how many
 * columns and rows fit, places the grid's frame beside the chart element, and draws each item's
 * marker and label inside it. The placement methods (placeAnchor, placeAnchorWithin) size the
 * block through computeItemBounds or computeGridSize, store the final rectangle in the primary
 * axis renderer's labelHelper.fillColor, and take that space out of bounds[0]. The layout methods
 * (layoutCell, layoutGrid) then read that same fillColor as the frame to fill, unless the settings
 * give an explicit X and Y, in which case the frame origin is recomputed first. computeGridSize
 * and resetFrame also set the renderer's visible flag, which layoutGrid passes to orderGroups to
 * decide whether item order is reversed. All measuring goes through TextLayoutHelper or a
 * throwaway Graphics2, so layout runs before any label is drawn.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.shapes3.runtime.lang.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;

/**
 * Has no instance fields; all layout work is in static methods, and the instance members only
 * support copying and equality.
 */
class GridDataSource extends AbstractValueProvider {
    public GridDataSource() {
    }

    /**
     * Returns the largest width and, separately, the largest height over all series names, so the
     * result can pair one name's width with another's height. An empty point list gives 0 x 0.
     */
    private static SizeF2 measureContent(ChartLayout3 context) {
        ItemList entries = context.getAllPoints();
        SizeF2 result = new SizeF2(0f, 0f);
        SizeF2 measured = new SizeF2();
        // The graphics object is backed by a 1 x 1 bitmap and is only used to measure text;
        // nothing is drawn on it.
        Graphics2 gfx = Graphics2.create(new RasterBitmap(1, 1));
        for (int i = 0; i < entries.size(); i++) {
            // measured is reused on every pass through copyTo, so only the running maximum in
            // result keeps values between iterations.
            gfx.measure(((ChartSeries) entries.get_Item(i)).getName(), context.getPrimaryAxisRenderer().getScaledStyle()).copyTo(measured);
            if (result.getWidth() < measured.getWidth()) {
                result.setWidth(measured.getWidth());
            }
            if (result.getHeight() < measured.getHeight()) {
                result.setHeight(measured.getHeight());
            }
        }
        return result;
    }

    /**
     * Stops at the first series that has a non-zero line fill opacity and whose type passes
     * isGroupThree; both must hold on the same series. An empty list returns false.
     */
    private static boolean hasSpecialItem(ItemList<ChartSeries> entries) {
        boolean result = false;
        for (int i = 0; i < entries.size(); i++) {
            ChartSeries entry = entries.get_Item(i);
            boolean hasFill = entry.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != 0;
            if (hasFill) {
                if (ElementTypeUtils.isGroupThree(entry.getModel().getType())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds the marker slot from the tallest series name: height equals that text height and
     * width is half of it, so 20-unit-tall names give a 10 x 20 slot. If hasSpecialItem finds a
     * matching series, the width becomes a fixed 28 whatever the text height, so the same names
     * give 28 x 20.
     */
    static SizeF2 computeSlotSize(ChartLayout3 context) {
        SizeF2 cellSize = measureContent(context).duplicate();
        float slotWidth = cellSize.getHeight() * 0.5f;
        float slotHeight = cellSize.getHeight();
        if (hasSpecialItem(context.getAllPoints())) {
            slotWidth = 28.0f;
        }
        return new SizeF2(slotWidth, slotHeight);
    }

    /**
     * Draws one series' marker in three ways chosen by series type: an isRangeSeven type gets a
     * square path, an isGroupThree type gets a horizontal segment plus a positioned data label,
     * and any other type gets a filled square. This works on the series itself, while
     * layoutMarkerAt works on a single point's formatter.
     */
    static void layoutItemMarker(RectangleF2 bounds, ChartSeries entry, ShapeFormatter4 renderer) {
        if (ElementTypeUtils.isRangeSeven(entry.getModel().getType())) {
            float markerSize = bounds.getWidth();
            // The square's side is the bounds width, centred vertically: bounds y 10, height 20,
            // width 8 gives a square at y = 10 + (20 - 8) / 2 = 16.
            RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + ((bounds.getHeight() - markerSize) / 2.0f), markerSize, markerSize);
            GraphicsPath path = new GraphicsPath();
            path.addRect(shape.copy());
            // Both the outline and the shadow are drawn from the same path object, outline first.
            entry.drawOutline(path);
            entry.drawShadow(path);
        } else {
            if (ElementTypeUtils.isGroupThree(entry.getModel().getType())) {
                if (entry.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != 0
                        || entry.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != -1) {
                    // The segment runs across the full bounds width at the vertical middle of the
                    // bounds.
                    entry.drawSegment(new FloatPoint(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f)), new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() / 2.0f)));
                }
                if (entry.getModel().getSeriesLabel() != null) {
                    float cx = bounds.getX() + (bounds.getWidth() / 2.0f);
                    float cy = bounds.getY() + (bounds.getHeight() / 2.0f);
                    float markerSize = entry.getModel().getSeriesLabel().getSize();
                    // The label marker size is capped at half the bounds height: bounds height 20
                    // and label size 14 give a marker size of 10.
                    if (markerSize > (bounds.getHeight() * 0.5f)) {
                        markerSize = bounds.getHeight() * 0.5f;
                    }
                    // The data label layout gets the centre point of the bounds and the capped
                    // size.
                    entry.getDataLabelLayout().setPosition(cx, cy, markerSize);
                }
            } else {
                float markerSize = bounds.getWidth();
                RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + ((bounds.getHeight() - markerSize) / 2.0f), markerSize, markerSize);
                // When the whole chart has exactly one point, the renderer draws the square; if
                // its hitTest reports true for the square, neither the fill nor the background is
                // drawn.
                if (entry.getChart().getAllPoints().size() == 1) {
                    if (!renderer.hitTest(shape.copy())) {
                        renderer.drawShapeFill(shape.copy());
                        renderer.drawBackground(shape.copy());
                    }
                } else {
                    // With more than one point in the chart, the series draws its point shadow
                    // first and then the point, both on copies of the same square.
                    entry.drawPointShadow(shape.copy());
                    entry.drawPoint(shape.copy());
                }
            }
        }
    }

    /**
     * Returns true only when the chart has exactly one series, that series has no trendlines, its
     * type is in the supported list, and it is either inverted or has data points whose formats
     * differ. Any failed check returns false early; a series with no data points that is not
     * inverted also returns false.
     */
    static boolean isPlainPrimitive(Chart source) {
        if (source.getSeriesSource().getSeries().size() != 1) {
            return false;
        }
        // A null trendline format and one with a count of 0 are treated alike; either lets the
        // check continue.
        if ((source.getSeriesSource().getSeries().getItemAt(0).getTrendlineFormat() != null)
                && (source.getSeriesSource().getSeries().getItemAt(0).getTrendlineFormat().getCount() > 0)) {
            return false;
        }
        ChartSeries4 entry = (ChartSeries4) source.getSeriesSource().getSeries().getItemAt(0);
        // A linear search over this list; when no entry matches, index ends equal to
        // supported.length, which the next check uses as the not-found signal.
        int[] supported = new int[]{0, 2, 6, 5, 3, 4, 1, 34, 32, 37, 33, 35, 19, 21, 24, 25, 20, 23, 22, 53, 54, 55, 56, 57, 70, 72, 71, 68, 69, 7, 9, 38, 40, 39, 10, 8, 11, 13, 12, 41, 43, 42, 14, 15, 17, 44, 46, 45, 18, 16};
        int index;
        for (index = 0; index < supported.length; index++) {
            if (entry.getType() == supported[index]) {
                break;
            }
        }
        if (index == supported.length) {
            return false;
        }
        RowList points = entry.getDataPointCollection();
        // An inverted series returns true before its points are compared.
        if (entry.isInverted()) {
            return true;
        }
        if (points.size() > 0) {
            // Returns true as soon as at least one point differs from the first in any property
            // that allItemsMatch checks.
            return !allItemsMatch(points);
        }
        return false;
    }

    /**
     * Compares every point against the first on four properties: overall format, label format,
     * label size and label symbol. The loop starts at 1, so a list with zero or one point counts
     * as matching.
     */
    private static boolean allItemsMatch(RowList points) {
        for (int i = 1; i < points.size(); i++) {
            boolean matches = points.getItemAt(0).getFormat().equals(points.getItemAt(i).getFormat());
            boolean labelSame = points.getItemAt(0).getSeriesLabel().getFormat().equals(points.getItemAt(i).getSeriesLabel().getFormat());
            boolean sizeSame = IntUtils.equalsInt(points.getItemAt(0).getSeriesLabel().getSize(), points.getItemAt(i).getSeriesLabel().getSize());
            // Symbols are compared as MarkerSymbol enum values through EnumConverter rather than
            // with plain equality.
            boolean symbolSame = EnumConverter.sameEnumValue(MarkerSymbol.class, points.getItemAt(0).getSeriesLabel().getSymbol(), MarkerSymbol.class, points.getItemAt(i).getSeriesLabel().getSymbol());
            if (!matches || !labelSame || !sizeSame || !symbolSame) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lays out every point of one series in a grid inside labelHelper.fillColor. It sets the frame
     * origin from explicit settings, measures slots and text, and works out the column count, row
     * count and gaps. If all items fit on one line it switches to single-line mode, then walks the
     * points, drawing each marker through layoutMarkerAt and each label through TextLayoutHelper.
     */
    static void layoutCell(ChartSeries entry, ChartLayout3 context, Shape4 setting, ChartSeries themeEntry) {
        LegendItemBuilder panel = context.getPrimaryAxisRenderer();
        ShapeFillUpdater registry = panel.labelHelper;
        // Both X and Y must be numbers; if either is NaN, the frame keeps the origin that
        // placement stored earlier.
        boolean hasPosition = (!FloatUtil.isNaN(setting.getX())) && (!FloatUtil.isNaN(setting.getY()));
        if (hasPosition) {
            // X and Y are fractions of the chart element: element x 100, width 400 and X 0.25 give
            // a frame x of 100 + 0.25 * 400 = 200. Negative results are clamped to 0 just below.
            registry.fillColor.setX(TypeUtil.toInt(context.getElementX() + (setting.getX() * context.getElementWidth()), 13));
            registry.fillColor.setY(TypeUtil.toInt(context.getElementY() + (setting.getY() * context.getElementHeight()), 13));
            if (registry.fillColor.getX() < 0) {
                registry.fillColor.setX(0);
            }
            if (registry.fillColor.getY() < 0) {
                registry.fillColor.setY(0);
            }
        }
        ItemList entries = entry.getPoints();
        registry.applyFill();
        SizeF2 slotSize = computeSlotSize(context).duplicate();
        SizeF2 markerSize = measureItemText(entry, context).duplicate();
        // One grid cell is the slot width plus the widest label: a slot of 10 and text of 50 give
        // a cell width of 60.
        int width = TypeUtil.toInt(slotSize.getWidth() + markerSize.getWidth(), 13);
        int frameWidth = registry.fillColor.getWidth();
        int frameHeight = registry.fillColor.getHeight();
        // The 4 units reserved here match the 4-unit left margin added to currentX below. A frame
        // of 184 with 60-unit cells gives (184 - 4) / 60 = 3 columns; a frame narrower than one
        // cell is forced to 1 column.
        int columnCount = (frameWidth - 4) / width;
        if (columnCount <= 0) {
            columnCount = 1;
        }
        // Rows come from the panel's visible-item count divided by the column count, for example 6
        // / 3 = 2, with a minimum of 1.
        int rowCount = ExcelNumericHelper.truncateToInt14(panel.countVisibleItems() / ((float) columnCount));
        if (rowCount <= 0) {
            rowCount = 1;
        }
        // Leftover width is shared per column: (184 - 3 * 60) / 3 gives a gap of about 1.33; a
        // negative result becomes 0.
        float columnGap = (float) (frameWidth - (width * columnCount)) / (float) columnCount;
        if (columnGap < 0.0f) {
            columnGap = 0.0f;
        }
        // Row gap is the frame height left after 8 units and all text rows, per row. It may be
        // negative, so rows overlap, but by no more than 0.6 of the slot height. Frame 40, text 20
        // and 2 rows give (40 - 8 - 40) / 2 = -4; with a slot height of 20 the limit is -12, so -4
        // stands.
        float rowGap = TypeUtil.toInt((frameHeight - 8 - (markerSize.getHeight() * rowCount)) / rowCount, 13);
        if (rowGap < 0.0f) {
            if (-rowGap > (slotSize.getHeight() * 0.6f)) {
                rowGap = (-slotSize.getHeight()) * 0.6f;
            }
        }
        SizeF2 labelSize = measureItemLabels(entry, context).duplicate();
        // Total width for one line is every slot plus the summed label widths. When it fits in the
        // frame minus 4, the grid becomes one row and the spare width is shared per item: frame
        // 204, total 150 and 5 points give (200 - 150) / 5 = 10.
        int totalWidth = TypeUtil.toInt((slotSize.getWidth() * entries.size()) + labelSize.getWidth(), 13);
        if (totalWidth <= (frameWidth - 4)) {
            columnCount = 1;
            rowCount = 1;
            columnGap = (frameWidth - 4.0f - totalWidth) / entries.size();
            rowGap = TypeUtil.toInt((frameHeight - (markerSize.getHeight() * rowCount)) / rowCount, 13);
        }
        // The first item starts 4 units in from the frame's left edge plus half a column gap, and
        // half a row gap down from its top.
        float currentX = registry.fillColor.getX() + 4;
        float currentY = registry.fillColor.getY();
        float itemX = currentX + (columnGap / 2.0f);
        float rowY = currentY + (rowGap / 2.0f);
        ItemList labelSource;
        // A series not included in layout takes category labels and an included one takes value
        // labels, the same choice measureItemText makes, so the measured and drawn texts agree.
        if (!entry.getModel().isIncludeInLayout()) {
            labelSource = context.getCategoryLabels();
        } else {
            labelSource = context.getValueLabels();
        }
        // The loop is 1-based so that i is the number shown as the default label and i - 1 is the
        // point index.
        for (int i = 1; i <= entries.size(); i++) {
            // Points whose panel item's context reports visible are skipped without moving itemX;
            // points past the end of the panel's item list are never skipped.
            if (i <= panel.getItems().size()) {
                if (((TextFormatState) panel.getItems().get_Item(i - 1)).getContext().isVisible()) {
                    continue;
                }
            }
            // Layout stops once the current row's top plus 0.6 of a slot height would pass the
            // frame's bottom; the remaining points are not drawn.
            if ((rowY + (slotSize.getHeight() * 0.6f)) > (registry.fillColor.getY() + registry.fillColor.getHeight())) {
                break;
            }
            RectangleF2 markerPath = new RectangleF2(itemX, rowY, slotSize.getWidth(), slotSize.getHeight()).copy();
            layoutMarkerAt(markerPath, entry, i - 1, context);
            // The default label is the 1-based point number in invariant culture. It is replaced
            // by the built label when the label list has an entry for this index; when the list is
            // non-empty but shorter, a single space is used.
            String labelText = IntUtils.toStringWith(i, CultureInfo2.getInvariantCulture());
            if ((i - 1) < labelSource.size()) {
                labelText = buildLabel((TreeNode2) labelSource.get_Item(i - 1));
            } else if (labelSource.size() != 0) {
                labelText = " ";
            }
            // The label box gets an equal share of the frame width per column, minus the slot
            // drawn to its left.
            float layoutWidth = (float) (frameWidth - 4) / columnCount;
            float layoutHeight;
            // The label box height is the larger of the frame height and the text height, reduced
            // below by however far this slot extends past the frame's bottom.
            if (registry.fillColor.getHeight() < markerSize.getHeight()) {
                layoutHeight = markerSize.getHeight();
            } else {
                layoutHeight = registry.fillColor.getHeight();
            }
            if ((rowY + slotSize.getHeight()) > (registry.fillColor.getY() + registry.fillColor.getHeight())) {
                layoutHeight -= (rowY + slotSize.getHeight()) - (registry.fillColor.getY() + registry.fillColor.getHeight());
            }
            RectangleF2 textRect = new RectangleF2(itemX + slotSize.getWidth(), rowY, layoutWidth - slotSize.getWidth(), layoutHeight);
            // The rendered size is measured within a 1000 x 1000 bound; only its width is used,
            // and only in single-line mode.
            SizeF2 renderSize = IntSize.toSizeF(TextLayoutHelper.measureAngledText(labelText, 0.0f, panel.getAxisLabelStyle(), 0, context, new SizeF2(1000, 1000))).duplicate();
            TextLayoutHelper.placeRotatedText(textRect.copy(), labelText, 0, panel.getAxisLabelStyle(), panel.getLabelStyleAlt().getPaint(), 0, 2, context);
            // In single-line mode each item advances by its slot, its own rendered label width and
            // the gap, so narrow labels pack tightly.
            if (totalWidth <= (frameWidth - 4)) {
                itemX = itemX + (slotSize.getWidth() + renderSize.getWidth()) + columnGap;
                continue;
            }
            // In grid mode each item advances by a fixed cell width plus the gap. After every
            // columnCount-th point, for example i = 3 with 3 columns, x returns to the left margin
            // and the row moves down by the text height plus the row gap.
            itemX = itemX + width + columnGap;
            if (i % columnCount == 0) {
                itemX = registry.fillColor.getX() + 4 + (columnGap / 2.0f);
                rowY = rowY + markerSize.getHeight() + rowGap;
            }
        }
    }

    /**
     * Draws the marker for one point through that point's own formatter, falling back to the
     * series' dummy point when the list entry is null. It splits on series type in the same three
     * ways as layoutItemMarker, but sizes the square from the renderer's label gap and the other
     * markers from the point's own label settings.
     */
    static void layoutMarkerAt(RectangleF2 bounds, ChartSeries entry, int index, ChartLayout3 context) {
        ShapeFormatter4 drawable;
        drawable = (ShapeFormatter4) entry.getPoints().get_Item(index);
        if (drawable == null) {
            drawable = entry.getDummyPoint();
        }
        if (ElementTypeUtils.isRangeSeven(entry.getModel().getType())) {
            float markerSize = context.getPrimaryAxisRenderer().getLabelGap();
            // The square's side is the renderer's label gap, not the bounds width, and it is
            // centred vertically in the bounds.
            RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + ((bounds.getHeight() - markerSize) / 2.0f), markerSize, markerSize);
            GraphicsPath path = new GraphicsPath();
            path.addRect(shape.copy());
            drawable.drawPath(path);
            drawable.drawOutline(path);
        } else if (ElementTypeUtils.isGroupThree(entry.getModel().getType())) {
            if (entry.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != 0
                    || entry.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != -1) {
                // The connector runs across the full bounds width at its vertical middle.
                drawable.drawConnector(new FloatPoint(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f)), new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() / 2.0f)));
            }
            if (drawable.getData().getMarkerSource() != null) {
                float cx = bounds.getX() + (bounds.getWidth() / 2.0f);
                float cy = bounds.getY() + (bounds.getHeight() / 2.0f);
                float markerSize;
                // Marker size rule: a label size of 0 gives 0.4 of the bounds height, and a size
                // up to that value is used as is. A larger size grows the default by its ratio to
                // the element height, capped at 1. With bounds height 20 (default 8), label size
                // 30 and element height 300, the scale is 0.1 and the size is 8 * 1.1 = 8.8; the
                // largest possible result is 16.
                if (drawable.getData().getSeriesLabel().getSize() == 0) {
                    markerSize = bounds.getHeight() * 0.4f;
                } else {
                    if (drawable.getData().getSeriesLabel().getSize() <= (bounds.getHeight() * 0.4f)) {
                        markerSize = drawable.getData().getSeriesLabel().getSize();
                    } else {
                        float labelScale = drawable.getData().getSeriesLabel().getSize() / context.getElementHeight();
                        if (labelScale > 1.0f) {
                            labelScale = 1.0f;
                        }
                        markerSize = (bounds.getHeight() * 0.4f) * (1.0f + labelScale);
                    }
                }
                // The point's text frame is centred on the bounds with the chosen marker size.
                drawable.getTextFrame().setPosition(cx, cy, markerSize);
            }
        } else {
            // Other types get a bar of full bounds width and half its height, centred: bounds y
            // 10, height 20 give a bar 10 high at y = 10 + 10 - 5 = 15.
            float markerWidth = bounds.getWidth();
            float markerHeight = bounds.getHeight() / 2.0f;
            RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f) - (markerHeight / 2.0f), markerWidth, markerHeight);
            // Background is drawn before the fill, each on its own copy of the rectangle.
            drawable.drawBackground(shape.copy());
            drawable.drawShapeFill(shape.copy());
        }
    }

    /**
     * Sizes the item block with computeItemBounds and positions it around the chart element
     * according to the settings' position code, using an 8-unit margin and a 6-unit spacing.
     * Unless the settings report selected, it removes the block's size plus spacing from bounds[0]
     * on the matching side. Offsets use the computed item size, while the stored rectangle keeps
     * an explicit width and height when the settings give one. The final rectangle goes into
     * labelHelper.fillColor, and its top-left corner is returned.
     */
    static IntPoint placeAnchor(ChartSeries entry, IntRect[] bounds, ChartLayout3 context) {
        float targetX = 0.0f;
        float targetY = 0.0f;
        ChartSettings setting = context.getChartElement().getFillFormat3();
        IntSize itemSize = computeItemBounds(entry, (Shape4) setting, context).copy();
        int innerMargin = 8;
        int spacing = 6;
        ShapeFillUpdater registry = context.getPrimaryAxisRenderer().labelHelper;
        registry.fillColor = new IntRect(0, 0, itemSize.getWidth(), itemSize.getHeight());
        // The computed size is kept only when both the width and height settings are NaN;
        // otherwise both dimensions are taken as fractions of the chart element's size.
        if (FloatUtil.isNaN(setting.getWidth()) && FloatUtil.isNaN(setting.getHeight())) {
            registry.fillColor = new IntRect(0, 0, itemSize.getWidth(), itemSize.getHeight());
        } else {
            registry.fillColor = new IntRect(0, 0, TypeUtil.toInt(Float.valueOf(setting.getWidth() * context.getElementWidth()), 13), TypeUtil.toInt(Float.valueOf(setting.getHeight() * context.getElementHeight()), 13));
        }
        int chartHeight = TypeUtil.toInt(context.getElementHeight(), 13);
        int chartWidth = TypeUtil.toInt(context.getElementWidth(), 13);
        int chartX = TypeUtil.toInt(context.getElementX(), 13);
        int chartY = TypeUtil.toInt(context.getElementY(), 13);
        // An unmatched position code leaves the target at 0, 0 and leaves bounds[0] unchanged.
        switch (setting.getPosition()) {
            case 0:
                // Centred horizontally with its bottom 8 units above the chart's bottom: chartY 0,
                // height 300 and item height 40 give y = 252; bounds[0] then loses 46 units of
                // height.
                targetX = ((float) (chartX + (chartWidth - itemSize.getWidth()) / 2.0));
                targetY = (float) ((chartY + chartHeight - innerMargin)) - itemSize.getHeight();
                if (!setting.isSelected()) {
                    bounds[0].setHeight(bounds[0].getHeight() - (itemSize.getHeight() + spacing));
                }
                break;
            case 1:
                // Placed 8 units in from the left and centred vertically; bounds[0] moves right
                // and narrows by the item width plus 6.
                targetX = (float) (chartX + innerMargin);
                targetY = ((float) (chartY + (chartHeight - itemSize.getHeight()) / 2.0));
                if (!setting.isSelected()) {
                    bounds[0].setX(bounds[0].getX() + (itemSize.getWidth() + spacing));
                    bounds[0].setWidth(bounds[0].getWidth() - (itemSize.getWidth() + spacing));
                }
                break;
            case 2:
                // Right-aligned 8 units from the chart's right edge and centred vertically;
                // bounds[0] only narrows, because the space is taken from its right side.
                targetX = (float) ((chartX + chartWidth - innerMargin)) - itemSize.getWidth();
                targetY = ((float) (chartY + (chartHeight - itemSize.getHeight()) / 2.0));
                if (!setting.isSelected()) {
                    bounds[0].setWidth(bounds[0].getWidth() - (itemSize.getWidth() + spacing));
                }
                break;
            case 3:
                targetX = ((float) (chartX + (chartWidth - itemSize.getWidth()) / 2.0));
                // The y offset uses fillColor's height, which at this point is the block's own
                // height, so the block sits one block height plus margin and spacing below the
                // chart top.
                targetY = (float) ((chartY + innerMargin + registry.fillColor.getHeight())) + spacing;
                if (!setting.isSelected()) {
                    bounds[0].setY(bounds[0].getY() + (itemSize.getHeight() + spacing));
                    bounds[0].setHeight(bounds[0].getHeight() - (itemSize.getHeight() + spacing));
                }
                break;
            case 4:
                targetX = (float) ((chartX + chartWidth - innerMargin)) - itemSize.getWidth();
                // With the legend visible, the block is pushed down by fillColor's height plus
                // spacing; otherwise it sits at the top margin. In both cases bounds[0] only
                // narrows.
                if (context.getChartElement().isLegendVisible()) {
                    targetY = (float) ((chartY + innerMargin + registry.fillColor.getHeight())) + spacing;
                } else {
                    targetY = (float) (chartY + innerMargin);
                }
                if (!setting.isSelected()) {
                    bounds[0].setWidth(bounds[0].getWidth() - (itemSize.getWidth() + spacing));
                }
                break;
            default:
                break;
        }
        // The float target is converted to int and combined with the size already stored, so width
        // and height are unchanged.
        registry.fillColor = new IntRect(TypeUtil.toInt(Float.valueOf(targetX), 13), TypeUtil.toInt(Float.valueOf(targetY), 13), registry.fillColor.getWidth(), registry.fillColor.getHeight());
        return new IntPoint(registry.fillColor.getX(), registry.fillColor.getY());
    }

    /**
     * Positions the grid block in the same way as placeAnchor but sizes it with computeGridSize.
     * Under codes 3 and 4 it offsets by the legend renderer's labelHelper frame height rather than
     * its own. The result is written to the primary axis renderer's fillColor, and its top-left
     * corner is returned.
     */
    static IntPoint placeAnchorWithin(IntRect[] bounds, ChartLayout3 context) {
        float anchorX = 0.0f;
        float anchorY = 0.0f;
        IntSize layoutSize = new IntSize();
        ChartSettings setting = context.getChartElement().getFillFormat3();
        // computeGridSize also sets the primary axis renderer's visible flag as a side effect,
        // before any offsets are computed.
        computeGridSize(context, (Shape4) setting).copyTo(layoutSize);
        int chartHeight = TypeUtil.toInt(context.getElementHeight(), 13);
        int chartWidth = TypeUtil.toInt(context.getElementWidth(), 13);
        int chartX = TypeUtil.toInt(context.getElementX(), 13);
        int chartY = TypeUtil.toInt(context.getElementY(), 13);
        int innerMargin = 8;
        int spacing = 6;
        switch (setting.getPosition()) {
            case 0:
                anchorX = ((float) (chartX + (chartWidth - layoutSize.getWidth()) / 2.0));
                anchorY = (float) ((chartY + chartHeight - innerMargin)) - layoutSize.getHeight();
                if (!setting.isSelected()) {
                    bounds[0].setHeight(bounds[0].getHeight() - (layoutSize.getHeight() + spacing));
                }
                break;
            case 1:
                anchorX = (float) (chartX + innerMargin);
                anchorY = ((float) (chartY + (chartHeight - layoutSize.getHeight()) / 2.0));
                if (!setting.isSelected()) {
                    bounds[0].setX(bounds[0].getX() + (layoutSize.getWidth() + spacing));
                    bounds[0].setWidth(bounds[0].getWidth() - (layoutSize.getWidth() + spacing));
                }
                break;
            case 2:
                anchorX = (float) ((chartX + chartWidth - innerMargin)) - layoutSize.getWidth();
                anchorY = ((float) (chartY + (chartHeight - layoutSize.getHeight()) / 2.0));
                if (!setting.isSelected()) {
                    bounds[0].setWidth(bounds[0].getWidth() - (layoutSize.getWidth() + spacing));
                }
                break;
            case 3:
                anchorX = ((float) (chartX + (chartWidth - layoutSize.getWidth()) / 2.0));
                // The offset reads the legend renderer's frame, so that frame must already hold
                // its final height for the block to clear it.
                anchorY = (float) ((chartY + innerMargin + context.getLegendRenderer().labelHelper.fillColor.getHeight())) + spacing;
                if (!setting.isSelected()) {
                    bounds[0].setY(bounds[0].getY() + (layoutSize.getHeight() + spacing));
                    bounds[0].setHeight(bounds[0].getHeight() - (layoutSize.getHeight() + spacing));
                }
                break;
            case 4:
                anchorX = (float) ((chartX + chartWidth - innerMargin)) - layoutSize.getWidth();
                if (context.getChartElement().isLegendVisible()) {
                    anchorY = (float) ((chartY + innerMargin + context.getLegendRenderer().labelHelper.fillColor.getHeight())) + spacing;
                } else {
                    anchorY = (float) (chartY + innerMargin);
                }
                // Under this code bounds[0] narrows and also moves down by the block height plus
                // spacing, while its height is left unchanged.
                if (!setting.isSelected()) {
                    bounds[0].setWidth(bounds[0].getWidth() - (layoutSize.getWidth() + spacing));
                    bounds[0].setY(bounds[0].getY() + (layoutSize.getHeight() + spacing));
                }
                break;
            default:
                break;
        }
        context.getPrimaryAxisRenderer().labelHelper.fillColor = new IntRect(TypeUtil.toInt(Float.valueOf(anchorX), 13), TypeUtil.toInt(Float.valueOf(anchorY), 13), layoutSize.getWidth(), layoutSize.getHeight());
        return new IntPoint(context.getPrimaryAxisRenderer().labelHelper.fillColor.getX(), context.getPrimaryAxisRenderer().labelHelper.fillColor.getY());
    }

    /**
     * Returns the grid block size in one of two modes. For codes other than 3 and 0 the items
     * stack in one column and the renderer is made visible. For 3 and 0 the renderer is hidden,
     * and items go on one line when their summed widths fit, otherwise in rows of equal slot width
     * capped at half the chart height. The final height never exceeds the chart height minus 16.
     */
    static IntSize computeGridSize(ChartLayout3 context, Shape4 setting) {
        SizeF2 headerSize = getHeaderSize(context).duplicate();
        int labelSpacing = context.getPrimaryAxisRenderer().getLabelSpacing();
        int minSpacing = context.getPrimaryAxisRenderer().getMinLabelSpacing();
        int itemCount = context.getPrimaryAxisRenderer().getItems().size();
        new SizeF2();
        SizeF2 rowSize = new SizeF2();
        int width;
        int height;
        if ((setting.getPosition() != 3) && (setting.getPosition() != 0)) {
            context.getPrimaryAxisRenderer().setVisible(true);
            // In stacked mode the text may use the chart height minus 16 and a third of its width,
            // and the block is capped to those same limits.
            int heightLimit = (TypeUtil.toInt(context.getElementHeight(), 13)) - 16;
            int widthLimit = (TypeUtil.toInt(context.getElementWidth(), 13)) / 3;
            measureRowsMax(new SizeF2(widthLimit, heightLimit).duplicate(), context).copyTo(rowSize);
            // Stacked width is spacing + header + widest row: 5 + 10 + 60 = 75. Height is two
            // spacings plus each item's row height and minimum spacing: 4 items of 15 with spacing
            // 2 give 10 + 4 * 17 = 78.
            width = ExcelNumericHelper.truncateToInt14((labelSpacing + headerSize.getWidth()) + rowSize.getWidth());
            height = ExcelNumericHelper.truncateToInt14((2 * labelSpacing) + (itemCount * (rowSize.getHeight() + minSpacing)));
            if (width > widthLimit) {
                width = widthLimit;
            }
            if (height > heightLimit) {
                height = heightLimit;
            }
        } else {
            // In row mode, text is wrapped within the chart width minus 16 and half the chart
            // height minus 8.
            SizeF2 available = new SizeF2(context.getElementWidth() - 16.0f, (context.getElementHeight() / 2.0f) - 8.0f);
            measureRowsMax(available.duplicate(), context).copyTo(rowSize);
            int slotWidth = ExcelNumericHelper.truncateToInt14(headerSize.getWidth() + rowSize.getWidth());
            int usableWidth = (ExcelNumericHelper.roundHalfUpToInt14(available.getWidth())) - labelSpacing;
            // Slots per row come from the usable width: 300 / 70 gives 4; a slot wider than the
            // usable width still gives 1.
            int perRow = usableWidth / slotWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            // Summed row widths decide single-line mode, while the maximum row width set the slot
            // size above.
            SizeF2 rowsSize = measureRowsWidth(available.duplicate(), context).duplicate();
            int totalWidth = ExcelNumericHelper.truncateToInt14((headerSize.getWidth() * itemCount) + rowsSize.getWidth());
            if (totalWidth <= usableWidth) {
                context.getPrimaryAxisRenderer().setVisible(false);
                // Single-line width is the total plus spacing on the left and the minimum spacing
                // on the right; height is the tallest wrapped row plus two spacings.
                width = labelSpacing + totalWidth + minSpacing;
                height = ExcelNumericHelper.truncateToInt14(rowsSize.getHeight() + (2 * labelSpacing));
            } else {
                context.getPrimaryAxisRenderer().setVisible(false);
                width = labelSpacing + (perRow * slotWidth) + minSpacing;
                // Grid height is rows times (row height + minimum spacing) plus two spacings: 8
                // items at 4 per row with row 15 and minimum spacing 2 give 2 * 17 + 10 = 44.
                height = ExcelNumericHelper.truncateToInt14(itemCount / ((float) perRow)) * (ExcelNumericHelper.truncateToInt14(rowSize.getHeight()) + minSpacing) + (2 * labelSpacing);
                int halfHeight = (TypeUtil.toInt(context.getElementHeight(), 13) / 2) - 8;
                if (height > halfHeight) {
                    // Worked case: perRow 4, 20 items, row 15, minimum spacing 2, spacing 5, half
                    // height 50. The loop computes 10, 27, 44 and 61 for sums 0 to 12, then stops
                    // at 61 with sum 16. Since 16 < 20 and 61 > 50, one row is dropped, giving 61
                    // - 17 = 44.
                    int maxHeight = 0;
                    int sum = 0;
                    // grow the row count until the grid no longer fits in half of the chart height
                    while (!(maxHeight > halfHeight || sum > itemCount)) {
                        maxHeight = ExcelNumericHelper.truncateToInt14(sum / ((float) perRow)) * (ExcelNumericHelper.truncateToInt14(rowSize.getHeight()) + minSpacing) + (2 * labelSpacing);
                        sum += perRow;
                    }
                    // The last computed height is kept when the loop ran past the item count or
                    // landed exactly on half the height.
                    if (sum >= itemCount || maxHeight == halfHeight) {
                        height = maxHeight;
                    } else if (maxHeight > halfHeight) {
                        height = maxHeight - (ExcelNumericHelper.truncateToInt14(rowSize.getHeight()) + minSpacing);
                    }
                }
            }
            if (height > (context.getElementHeight() - 16.0f)) {
                height = (TypeUtil.toInt(context.getElementHeight(), 13)) - 16;
            }
        }
        return new IntSize(width, height);
    }

    /**
     * Wraps each item's text within the available size, pads it by twice the minimum spacing, sums
     * the widths and keeps the tallest height. The result is the size of all items laid out on one
     * line; no items give 0 x 0.
     */
    static SizeF2 measureRowsWidth(SizeF2 availableSize, ChartLayout3 context) {
        ItemList rows = context.getPrimaryAxisRenderer().getItems();
        SizeF2 render = new SizeF2(0, 0);
        SizeF2 measure = new SizeF2();
        int minSpacing = context.getPrimaryAxisRenderer().getMinLabelSpacing();
        for (int i = 0; i < rows.size(); i++) {
            TextLayoutHelper.wrapTextToWidth(((TextFormatState) rows.get_Item(i)).getText(), context.getPrimaryAxisRenderer().getScaledStyle(), availableSize.duplicate()).copyTo(measure);
            measure.setWidth(measure.getWidth() + (2 * minSpacing));
            render.setWidth(render.getWidth() + measure.getWidth());
            if (render.getHeight() < measure.getHeight()) {
                render.setHeight(measure.getHeight());
            }
        }
        return render;
    }

    /**
     * The marker header is one scaled line tall; its width is the label margin when the renderer
     * is series-linked and the label gap otherwise.
     */
    static SizeF2 getHeaderSize(ChartLayout3 context) {
        if (context.getPrimaryAxisRenderer().isSeriesLinked()) {
            return new SizeF2(context.getPrimaryAxisRenderer().getLabelMargin(), TextLayoutHelper.measureLineHeight(context.getPrimaryAxisRenderer().getScaledStyle()));
        } else {
            return new SizeF2(context.getPrimaryAxisRenderer().getLabelGap(), TextLayoutHelper.measureLineHeight(context.getPrimaryAxisRenderer().getScaledStyle()));
        }
    }

    /**
     * Same measuring as measureRowsWidth, but it keeps the widest padded item instead of the sum,
     * giving the size of one grid cell's text.
     */
    static SizeF2 measureRowsMax(SizeF2 availableSize, ChartLayout3 context) {
        SizeF2 workingSize = new SizeF2(availableSize.getWidth(), availableSize.getHeight());
        SizeF2 render = new SizeF2(0, 0);
        SizeF2 measure = new SizeF2();
        int minSpacing = context.getPrimaryAxisRenderer().getMinLabelSpacing();
        ItemList rows = context.getPrimaryAxisRenderer().getItems();
        for (int i = 0; i < rows.size(); i++) {
            TextLayoutHelper.wrapTextToWidth(((TextFormatState) rows.get_Item(i)).getText(), context.getPrimaryAxisRenderer().getScaledStyle(), workingSize.duplicate()).copyTo(measure);
            measure.setWidth(measure.getWidth() + (2 * minSpacing));
            if (render.getWidth() < measure.getWidth()) {
                render.setWidth(measure.getWidth());
            }
            if (render.getHeight() < measure.getHeight()) {
                render.setHeight(measure.getHeight());
            }
        }
        return render;
    }

    /**
     * Formats the node and each ancestor and joins them with single spaces, outermost ancestor
     * first: a node "East" under a parent "North" gives "North East".
     */
    private static String buildLabel(TreeNode2 node) {
        String label = formatLabelPart(node);
        while (node.getParent() != null) {
            node = node.getParent();
            label = StringUtil.concatWith(formatLabelPart(node), " ", label);
        }
        return label;
    }

    /**
     * The node's text is used as the number format. A collapsed node's value is converted to a
     * double, passed through dateFromSerial and back to its serial value, and then formatted;
     * other values are formatted as they are.
     */
    private static String formatLabelPart(TreeNode2 value) {
        String format = value.getText();
        if (value.isCollapsed()) {
            return NumberFormatter.formatValue(ExcelNumericHelper.dateFromSerial(ObjectConverter.objectToDouble(value.getValue()), false).getSerialValue().getSerialValue(), format, false);
        }
        return NumberFormatter.formatValue(value.getValue(), format, false);
    }

    /**
     * Returns the summed label widths and the tallest label for one series, used to test whether
     * all items fit on one line. Included series use value labels, others category labels. The
     * loop runs over the labels, measuring each built label when there are at least as many labels
     * as points and a single space otherwise. With no labels the point numbers are measured, so 3
     * points measure "1", "2" and "3".
     */
    static SizeF2 measureItemLabels(ChartSeries entry, ChartLayout3 layout) {
        ItemList items = entry.getPoints();
        SizeF2 metrics = new SizeF2(0, 0);
        SizeF2 labelSize = new SizeF2();
        ItemList labels;
        if (entry.getModel().isIncludeInLayout()) {
            labels = layout.getValueLabels();
        } else {
            labels = layout.getCategoryLabels();
        }
        if (labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                if (labels.size() >= items.size()) {
                    IntSize.toSizeF(TextLayoutHelper.measureAngledText(buildLabel((TreeNode2) labels.get_Item(i)), 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                } else {
                    IntSize.toSizeF(TextLayoutHelper.measureAngledText(" ", 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                }
                metrics.setWidth(metrics.getWidth() + labelSize.getWidth());
                if (metrics.getHeight() < labelSize.getHeight()) {
                    metrics.setHeight(labelSize.getHeight());
                }
            }
        } else {
            for (int i = 1; i <= items.size(); i++) {
                IntSize.toSizeF(TextLayoutHelper.measureAngledText(IntUtils.toStringWith(i, CultureInfo2.getInvariantCulture()), 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                metrics.setWidth(metrics.getWidth() + labelSize.getWidth());
                if (metrics.getHeight() < labelSize.getHeight()) {
                    metrics.setHeight(labelSize.getHeight());
                }
            }
        }
        return metrics;
    }

    /**
     * Returns the widest and tallest label over one series' points, the size used for one grid
     * cell's text. The label choice and the fallbacks match measureItemLabels, but the loop runs
     * over the points and skips points whose panel item context reports visible, as layoutCell
     * does.
     */
    static SizeF2 measureItemText(ChartSeries entry, ChartLayout3 layout) {
        ItemList items = entry.getPoints();
        SizeF2 metrics = new SizeF2(0, 0);
        SizeF2 labelSize = new SizeF2();
        ItemList labels;
        if (!entry.getModel().isIncludeInLayout()) {
            labels = layout.getCategoryLabels();
        } else {
            labels = layout.getValueLabels();
        }
        if (labels.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Only indexes within the panel's item list are checked; points beyond it are
                // always measured.
                if (i <= (layout.getPrimaryAxisRenderer().getItems().size() - 1)) {
                    if (((TextFormatState) layout.getPrimaryAxisRenderer().getItems().get_Item(i)).getContext().isVisible()) {
                        continue;
                    }
                }
                if (labels.size() >= items.size()) {
                    IntSize.toSizeF(TextLayoutHelper.measureAngledText(buildLabel((TreeNode2) labels.get_Item(i)), 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                } else {
                    IntSize.toSizeF(TextLayoutHelper.measureAngledText(" ", 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                }
                if (metrics.getWidth() < labelSize.getWidth()) {
                    metrics.setWidth(labelSize.getWidth());
                }
                if (metrics.getHeight() < labelSize.getHeight()) {
                    metrics.setHeight(labelSize.getHeight());
                }
            }
        } else {
            for (int i = 1; i <= items.size(); i++) {
                IntSize.toSizeF(TextLayoutHelper.measureAngledText(IntUtils.toStringWith(i, CultureInfo2.getInvariantCulture()), 0.0f, layout.getPrimaryAxisRenderer().getAxisLabelStyle(), 0, layout, new SizeF2(1000, 1000))).copyTo(labelSize);
                if (metrics.getWidth() < labelSize.getWidth()) {
                    metrics.setWidth(labelSize.getWidth());
                }
                if (metrics.getHeight() < labelSize.getHeight()) {
                    metrics.setHeight(labelSize.getHeight());
                }
            }
        }
        return metrics;
    }

    /**
     * The slot is 0.4 of the tallest label's height wide and that height tall: text 20 high gives
     * an 8 x 20 slot.
     */
    static SizeF2 measureItemSlot(ChartSeries entry, ChartLayout3 layout) {
        SizeF2 textSize = measureItemText(entry, layout).duplicate();
        float markerWidth = textSize.getHeight() * 0.4f;
        float markerHeight = textSize.getHeight();
        return new SizeF2(markerWidth, markerHeight);
    }

    /**
     * Sizes one series' item block with the same cell, margin and fit rules that layoutCell uses
     * to draw it. For codes other than 3 and 0 the items stack: width is 4 + slot + widest text +
     * 1, height n * textHeight + 8 (5 items of 16 give 88), capped to the element. Otherwise items
     * go on one line when they fit, or else in rows.
     */
    static IntSize computeItemBounds(ChartSeries entry, Shape4 setting, ChartLayout3 layout) {
        ItemList items = entry.getPoints();
        SizeF2 measure = new SizeF2();
        int width;
        int height;
        if ((setting.getPosition() != 3) && (setting.getPosition() != 0)) {
            SizeF2 markerSize = computeSlotSize(layout).duplicate();
            measureItemText(entry, layout).copyTo(measure);
            width = TypeUtil.toInt(4.0f + (markerSize.getWidth() + measure.getWidth()), 13) + 1;
            height = TypeUtil.toInt(measure.getHeight() + 8.0f + ((items.size() - 1) * measure.getHeight()), 13);
            if (width > layout.getElementWidth()) {
                width = TypeUtil.toInt(layout.getElementWidth(), 13);
            }
            if (height > (layout.getElementHeight() - 16.0f)) {
                height = (TypeUtil.toInt(layout.getElementHeight(), 13)) - 16;
            }
        } else {
            SizeF2 itemSize = computeSlotSize(layout).duplicate();
            SizeF2 textSize = measureItemText(entry, layout).duplicate();
            int slotWidth = TypeUtil.toInt(itemSize.getWidth() + textSize.getWidth(), 13) + 1;
            // Usable width removes 16 for chart margins and 4 for the block's left inset, matching
            // the 4 subtracted in layoutCell.
            int usableWidth = (TypeUtil.toInt(layout.getElementWidth(), 13) - 16) - 4;
            int perRow = usableWidth / slotWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            measureItemLabels(entry, layout).copyTo(measure);
            int totalWidth = TypeUtil.toInt((itemSize.getWidth() * entry.getPoints().size()) + measure.getWidth(), 13) + 1;
            // Single-line block: 4 + total width wide and one text height plus 8 tall.
            if (totalWidth <= usableWidth) {
                width = 4 + totalWidth;
                height = TypeUtil.toInt(measure.getHeight(), 13) + 8;
            } else {
                // Row count is points / perRow and width is 4 + (points / rows) slots: 12 points
                // at 4 per row give 3 rows, a width of 4 + 4 * slotWidth and a height of 3 *
                // textHeight + 8.
                int rows = ExcelNumericHelper.truncateToInt14(entry.getPoints().size() / ((double) perRow));
                width = 4 + (ExcelNumericHelper.truncateToInt14(entry.getPoints().size() / ((double) rows)) * slotWidth);
                height = (rows * TypeUtil.toInt(measure.getHeight(), 13)) + 8;
            }
            if (height > (layout.getElementHeight() - 16.0f)) {
                height = (TypeUtil.toInt(layout.getElementHeight(), 13)) - 16;
            }
        }
        return new IntSize(width, height);
    }

    /**
     * Draws all legend items into labelHelper.fillColor. resetFrame may first move the frame,
     * orderGroups sets the drawing order, and the item sizes decide between a single row and a
     * grid. Drawing happens under a clip set to the frame. When the chart style is a
     * PageRenderer3, a clone is drawn on and its drawing layer is then added to the original;
     * otherwise the previous clip is restored.
     */
    static void layoutGrid(boolean reversePlot, ChartSeries entry, ChartLayout3 layout, Shape4 setting) {
        LegendItemBuilder panel = layout.getPrimaryAxisRenderer();
        resetFrame(layout);
        ItemList<TextFormatState> groupedItems = orderGroups(panel.isVisible(), reversePlot, panel.getItems(), layout);
        int totalItems = groupedItems.size();
        ShapeFillUpdater state = panel.labelHelper;
        state.applyFill();
        SizeF2 headerSize = getHeaderSize(layout).duplicate();
        int labelSpacing = panel.getLabelSpacing();
        int minSpacing = panel.getMinLabelSpacing();
        float labelOffset = panel.getLabelOffset();
        float labelIndent = panel.getLabelIndent();
        int rows = 1;
        int columns;
        float columnWidth;
        float rowHeight;
        float currentX;
        float currentY;
        float itemX;
        float rowY;
        int contentWidth = state.fillColor.getWidth();
        int contentHeight = state.fillColor.getHeight();
        columnWidth = 0;
        rowHeight = 0;
        SizeF2 measuredText = SizeF2.empty.duplicate();
        int totalTextWidth = 0;
        // Rows are measured against the whole chart element, so availableHeight is at least the
        // tallest unwrapped item.
        SizeF2 measuredRows = measureRowsWidth(new SizeF2(layout.getElementWidth(), layout.getElementHeight()), layout).duplicate();
        float availableHeight = contentHeight;
        if (contentHeight < measuredRows.getHeight()) {
            availableHeight = measuredRows.getHeight();
        }
        int contentTotalWidth = TypeUtil.toInt((headerSize.getWidth() * totalItems) + measuredRows.getWidth(), 13);
        int rowWidth = (state.fillColor.getWidth()) - labelSpacing;
        int labelWidth = rowWidth - TypeUtil.toInt(headerSize.getWidth(), 13);
        SizeF2 maxRows = new SizeF2(labelWidth, availableHeight);
        measureRowsMax(maxRows.duplicate(), layout).copyTo(measuredText);
        boolean singleRow = false;
        int columnsPerRow = 1;
        // Single row: the spare width is split into columns + 1 gaps. Width 300, spacing 10 and
        // content 230 with 4 items give 60 / 5 = 12; the row gap is the frame height less one
        // line.
        if (contentTotalWidth <= (contentWidth - labelSpacing)) {
            columns = totalItems;
            int singleRowCount = 1;
            columnWidth = (contentWidth - labelSpacing) - contentTotalWidth;
            columnWidth /= columns + 1;
            rowHeight = (float) (contentHeight - (panel.getLineHeight() * singleRowCount)) / singleRowCount;
            singleRow = true;
        } else {
            // Grid: a cell is the header plus the widest wrapped text. Width 290 and cell 70 give
            // 4 columns; 8 items then give 2 rows and 8 / 2 = 4 columns again, leaving (290 - 280)
            // / 4 = 2.5 per column.
            totalTextWidth = TypeUtil.toInt(headerSize.getWidth() + measuredText.getWidth(), 13);
            columns = ExcelNumericHelper.floorToInt14(rowWidth / ((float) totalTextWidth));
            if (columns < 1) {
                columns = 1;
            }
            int rowCount = ExcelNumericHelper.truncateToInt14(totalItems / ((float) columns));
            columns = ExcelNumericHelper.truncateToInt14(totalItems / ((float) rowCount));
            columnWidth = rowWidth - (totalTextWidth * columns);
            columnWidth /= columns;
            // Despite its name, columnsPerRow counts the rows that fit vertically: frame height
            // over text height, rounded half-even, at least 1 and at most rowCount. The spare
            // height is then shared among them.
            columnsPerRow = TypeUtil.toInt(MathUtils.roundHalfEven(contentHeight / measuredText.getHeight()), 14);
            if (columnsPerRow == 0) {
                columnsPerRow = 1;
            }
            if (columnsPerRow > rowCount) {
                columnsPerRow = rowCount;
            }
            rowHeight = (contentHeight - (measuredText.getHeight() * columnsPerRow)) / columnsPerRow;
            // rows here is the number of lines in a wrapped item, and it decides which minimum row
            // gap applies below.
            rows = ExcelNumericHelper.truncateToInt14(measuredText.getHeight() / TextLayoutHelper.measureLineHeight(panel.getScaledStyle()));
        }
        if (columnWidth < 0) {
            columnWidth = 0;
        }
        // Items that wrap onto several lines get at least the label indent as row gap; single-line
        // items get at least the label offset.
        if (rows > 1) {
            if (rowHeight < labelIndent) {
                rowHeight = labelIndent;
            }
        } else {
            if (rowHeight < labelOffset) {
                rowHeight = labelOffset;
            }
        }
        currentX = state.fillColor.getX();
        currentY = state.fillColor.getY();
        // A single row starts a full gap in from the spacing, matching the columns + 1 split; a
        // grid starts half a gap in.
        itemX = currentX + labelSpacing + (columnWidth / (singleRow ? 1 : 2));
        rowY = currentY + (rowHeight / 2.0f);
        PageRenderer3 tempPage = null;
        RectangleF2 pageClip;
        // For a PageRenderer3 the chart style is swapped for a clone before drawing, and the
        // original is kept in tempPage so it can be restored afterwards.
        if (TypeUtil.isInstance(layout.getChartStyle(), PageRenderer3.class)) {
            tempPage = (PageRenderer3) layout.getChartStyle();
            layout.setChartStyle(tempPage.cloneRenderer());
        }
        // The current surface is saved before the frame clip is recorded, so it can be restored on
        // the path that does not use a clone.
        pageClip = layout.getChartStyle().getSurface().copy();
        layout.getChartStyle().recordClip(RectangleF2.fromRect(state.fillColor).copy());
        for (int index = 0; index < groupedItems.size(); index++) {
            TextFormatState item = groupedItems.get_Item(index);
            // The bottom check applies only when more than one row fits; otherwise every item is
            // drawn even if it overflows.
            if (columnsPerRow > 1) {
                if (MathUtils.roundHalfEven(rowY + measuredText.getHeight()) > state.fillColor.getBottom()) {
                    break;
                }
            }
            int itemStatus;
            // For chart type 73 the first series' type is used instead, and markers are left out
            // for types 58 to 61 while labels are still drawn.
            if (layout.getChartElement().getType() != 73) {
                itemStatus = layout.getChartElement().getType();
            } else {
                itemStatus = layout.getChartElement().getSeriesSource().getSeries().getItemAt(0).getType();
            }
            RectangleF2 markerRect = new RectangleF2(itemX, rowY, headerSize.getWidth(), headerSize.getHeight());
            if (!(itemStatus == 58 ||
                    itemStatus == 59 ||
                    itemStatus == 60 ||
                    itemStatus == 61)) {
                drawItem(markerRect.copy(), item, layout);
            }
            String labelText = item.getText();
            FloatPoint labelPosition = new FloatPoint(itemX + headerSize.getWidth() + minSpacing, rowY);
            if (singleRow) {
                // Single row: the label is drawn in a box of the measured text size, and x
                // advances by header + wrapped width + twice the minimum spacing + gap. The frame
                // height is raised to at least one line height plus 1 so the wrap does not
                // collapse.
                TextLayoutHelper.placeRotatedText(new RectangleF2(labelPosition.copy(), new SizeF2(measuredText.getWidth(), measuredText.getHeight())), labelText, 0, panel.getAxisLabelStyle(), panel.getLabelStyleAlt().getPaint(), 0, 2, layout);
                IntSize frameSize = state.fillColor.getSize().copy();
                if (frameSize.getHeight() < TextLayoutHelper.measureLineHeight(panel.getScaledStyle())) {
                    frameSize.setHeight(ExcelNumericHelper.roundHalfUpToInt14(TextLayoutHelper.measureLineHeight(panel.getScaledStyle()) + 1.0));
                }
                SizeF2 textSize = TextLayoutHelper.wrapTextToSize(labelText, panel.getScaledStyle(), frameSize.copy()).duplicate();
                itemX = itemX + (headerSize.getWidth() + textSize.getWidth() + (2 * minSpacing)) + columnWidth;
            } else {
                // Grid labels get a box one unit narrower than the label width computed for
                // measuring, with the height of availableHeight.
                float textWidth = ((float) (ExcelNumericHelper.truncateToInt14(maxRows.getWidth()))) - 1;
                float textHeight = ExcelNumericHelper.truncateToInt14(maxRows.getHeight());
                TextLayoutHelper.placeRotatedText(new RectangleF2(labelPosition.getX(), labelPosition.getY(), textWidth, textHeight).copy(), labelText, 0, panel.getAxisLabelStyle(), panel.getLabelStyleAlt().getPaint(), 0, 2, layout);
                itemX = itemX + totalTextWidth + columnWidth;
                // After every columns-th item, x returns to the left edge and y moves down by the
                // text height plus the row gap.
                if ((index + 1) % columns == 0) {
                    itemX = state.fillColor.getX() + labelSpacing + (columnWidth / 2.0f);
                    rowY = rowY + measuredText.getHeight() + rowHeight;
                }
            }
        }
        // The clone's drawing layer is added as a child of the original page's layer, and the
        // original style is put back.
        if (tempPage != null) {
            Shape3 drawingLayer = TypeUtil.cast(layout.getChartStyle(), PageRenderer3.class).getDrawingLayer();
            tempPage.getDrawingLayer().addChild(drawingLayer);
            layout.setChartStyle(tempPage);
        } else {
            layout.getChartStyle().recordClip(pageClip.copy());
        }
    }

    /**
     * Acts only when the settings give both X and Y. It then sets the renderer's visible flag by
     * position code (0 and 3 hide it, 1, 2 and 4 show it, other codes leave it as it is) and
     * rebuilds fillColor from fractions of the chart element. A negative origin is clamped to 0;
     * the size is not clamped.
     */
    private static void resetFrame(ChartLayout3 context) {
        ShapeFillUpdater registry = context.getPrimaryAxisRenderer().labelHelper;
        ChartSettings format = context.getChartElement().getFillFormat3();
        boolean hasPosition = (!FloatUtil.isNaN(format.getX())) && (!FloatUtil.isNaN(format.getY()));
        if (hasPosition) {
            switch (format.getPosition()) {
                case 0:
                    context.getPrimaryAxisRenderer().setVisible(false);
                    break;
                case 3:
                    context.getPrimaryAxisRenderer().setVisible(false);
                    break;
                case 1:
                    context.getPrimaryAxisRenderer().setVisible(true);
                    break;
                case 2:
                    context.getPrimaryAxisRenderer().setVisible(true);
                    break;
                case 4:
                    context.getPrimaryAxisRenderer().setVisible(true);
                    break;
                default:
                    break;
            }
            int nx = TypeUtil.toInt(context.getElementX() + (format.getX() * context.getElementWidth()), 13);
            int ny = TypeUtil.toInt(context.getElementY() + (format.getY() * context.getElementHeight()), 13);
            IntSize size = new IntSize(TypeUtil.toInt(Float.valueOf(format.getWidth() * context.getElementWidth()), 13), TypeUtil.toInt(Float.valueOf(format.getHeight() * context.getElementHeight()), 13));
            if (nx < 0) {
                nx = 0;
            }
            if (ny < 0) {
                ny = 0;
            }
            registry.fillColor = new IntRect(new IntPoint(nx, ny), size.copy());
        }
    }

    /**
     * An item of size 2 draws a line effect across the middle of the bounds using the brush's
     * paint and line format. An item of size 1 draws a marker chosen by its series type, and any
     * other size draws nothing.
     */
    static void drawItem(RectangleF2 bounds, TextFormatState renderContext, ChartLayout3 layout) {
        if (renderContext.getSize() == 2) {
            FloatPoint lineStart = new FloatPoint(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f));
            FloatPoint lineEnd = new FloatPoint(bounds.getRight(), bounds.getY() + (bounds.getHeight() / 2.0f));
            ShapeRenderer5.renderEffect(lineStart.copy(), lineEnd.copy(), renderContext.getBrush().getFillColor().getPaint(), (LineFormat4) renderContext.getBrush().getLine().getFormat().getLineFormat(), layout);
        } else if (renderContext.getSize() == 1) {
            // pen and labelPen hold the same series.
            ChartSeries pen = renderContext.getPen();
            ChartSeries labelPen = renderContext.getPen();
            if (ElementTypeUtils.isRangeSeven(pen.getModel().getType())) {
                float gap = layout.getPrimaryAxisRenderer().getLabelGap();
                RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + ((bounds.getHeight() - gap) / 2.0f), gap, gap);
                GraphicsPath path = new GraphicsPath();
                path.addRect(shape.copy());
                pen.drawOutline(path);
                pen.drawShadow(path);
            } else if (ElementTypeUtils.isGroupThree(pen.getModel().getType())) {
                if (pen.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != 0
                        || pen.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != -1) {
                    pen.drawSegment(new FloatPoint(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f)), new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() / 2.0f)));
                }
                // The label marker is positioned unless the symbol code is 4; its size is the
                // label size capped at half the bounds height, and a size of 0 gives half the
                // height.
                if (labelPen.getModel().getSeriesLabel().getSymbol() != 4) {
                    float cx = bounds.getX() + (bounds.getWidth() / 2.0f);
                    float cy = bounds.getY() + (bounds.getHeight() / 2.0f);
                    float markerSize;
                    if (labelPen.getModel().getSeriesLabel().getSize() == 0) {
                        markerSize = bounds.getHeight() * 0.5f;
                    } else {
                        if (labelPen.getModel().getSeriesLabel().getSize() <= (bounds.getHeight() * 0.5f)) {
                            markerSize = labelPen.getModel().getSeriesLabel().getSize();
                        } else {
                            markerSize = bounds.getHeight() * 0.5f;
                        }
                    }
                    labelPen.getDataLabelLayout().setPosition(cx, cy, markerSize);
                }
            } else if (!ElementTypeUtils.isRangeFive(pen.getModel().getType())) {
                float markerWidth = bounds.getWidth();
                float markerHeight = layout.getPrimaryAxisRenderer().getLabelGap();
                RectangleF2 shape = new RectangleF2(bounds.getX(), bounds.getY() + (bounds.getHeight() / 2.0f) - (markerHeight / 2.0f), markerWidth, markerHeight);
                if (!ChartFlags.isFlagged(layout.getChartElement())) {
                    pen.drawPointShadow(shape.copy());
                    pen.drawPoint(shape.copy());
                } else {
                    ShapeRenderer5.renderBackShadow(renderContext.getFontStyle().getPaint(), layout, shape.copy(), (FillFormat3) null, (Effects) null);
                }
            }
        }
    }

    /**
     * Splits the items into four lists by size (1 or 2) and include-in-layout flag, optionally
     * reverses them, and concatenates them with the size-1 lists before the size-2 lists. Within
     * each size, the not-included list goes first unless the chart's first series is included in
     * layout.
     */
    static ItemList<TextFormatState> orderGroups(
            boolean visible,
            boolean reverseColumns,
            ItemList<TextFormatState> items, ChartLayout3 layout) {
        ItemList<TextFormatState> posRows = filterGroup(1, false, items);
        ItemList<TextFormatState> posCols = filterGroup(1, true, items);
        ItemList<TextFormatState> negRows = filterGroup(2, false, items);
        ItemList<TextFormatState> negCols = filterGroup(2, true, items);
        boolean leftReverse = layout.getAxisA().getAxisFormat().isReversed();
        boolean rightReverse = layout.getAxisC().getAxisFormat().isReversed();
        boolean seriesFirst = true;
        ItemList allPoints = layout.getAllPoints();
        if (allPoints.size() > 0 && ((ChartSeries) allPoints.get_Item(0)).getModel().isIncludeInLayout()) {
            seriesFirst = false;
        }
        boolean groupedType = false;
        // The grouped case applies when the first size-1 item in either list belongs to a
        // group-six or group-eight series.
        if (posRows.size() > 0) {
            ChartSeries firstPen = ((TextFormatState) posRows.get_Item(0)).getPen();
            if (ElementTypeUtils.isGroupSix(firstPen.getModel().getType()) || ElementTypeUtils.isGroupEight(firstPen.getModel().getType())) {
                groupedType = true;
            }
        }
        if (posCols.size() > 0) {
            ChartSeries firstPen = ((TextFormatState) posCols.get_Item(0)).getPen();
            if (ElementTypeUtils.isGroupSix(firstPen.getModel().getType()) || ElementTypeUtils.isGroupEight(firstPen.getModel().getType())) {
                groupedType = true;
            }
        }
        // Reversal happens when reverseColumns is set and either a non-grouped chart has a
        // non-reversed left axis or a grouped chart has a reversed right axis; without
        // reverseColumns it applies only to grouped charts. Every case also requires visible.
        // Size-1 lists reverse within runs of the same type, while size-2 lists reverse whole.
        if (reverseColumns) {
            if (!groupedType) {
                if (!leftReverse && visible) {
                    posRows = reverseGroups(posRows);
                    posCols = reverseGroups(posCols);
                    negRows.reverse();
                    negCols.reverse();
                }
            } else if (rightReverse && visible) {
                posRows = reverseGroups(posRows);
                posCols = reverseGroups(posCols);
                negRows.reverse();
                negCols.reverse();
            }
        } else if (groupedType && visible) {
            posRows = reverseGroups(posRows);
            posCols = reverseGroups(posCols);
            negRows.reverse();
            negCols.reverse();
        }
        ItemList result = new ItemList();
        if (seriesFirst) {
            result.addRange(posRows);
            result.addRange(posCols);
            result.addRange(negRows);
            result.addRange(negCols);
        } else {
            result.addRange(posCols);
            result.addRange(posRows);
            result.addRange(negCols);
            result.addRange(negRows);
        }
        return result;
    }

    /**
     * Splits the items into runs of consecutive items with the same series type, reverses each run
     * and keeps the runs in order: types A A B B B become a2 a1 b3 b2 b1. An empty list is
     * returned as the same object.
     */
    private static ItemList<TextFormatState> reverseGroups(ItemList<TextFormatState> items) {
        ItemList grouped = new ItemList();
        ChartSeries previous = null;
        if (items.size() > 0) {
            previous = items.get_Item(0).getPen();
            ItemList firstGroup = new ItemList();
            firstGroup.addItem(items.get_Item(0));
            grouped.addItem(firstGroup);
            for (int i = 1; i < items.size(); i++) {
                int current = (items.get_Item(i)).getPen().getModel().getType();
                if (current == previous.getModel().getType()) {
                    ItemList lastGroup = (ItemList) grouped.get_Item(grouped.size() - 1);
                    lastGroup.addItem(items.get_Item(i));
                } else {
                    previous = (items.get_Item(i)).getPen();
                    ItemList newGroup = new ItemList();
                    newGroup.addItem(items.get_Item(i));
                    grouped.addItem(newGroup);
                }
            }
            ItemList result = new ItemList();
            for (int i = 0; i < grouped.size(); i++) {
                ItemList group = (ItemList) grouped.get_Item(i);
                group.reverse();
                result.addRange(group);
            }
            return result;
        } else {
            return items;
        }
    }

    /**
     * Keeps, in their original order, the items with the given size whose series include-in-layout
     * flag equals the requested value; the result is a new list.
     */
    private static ItemList<TextFormatState> filterGroup(int targetSize,
                                             boolean includeInLayout,
                                             ItemList<TextFormatState> items) {
        ItemList result = new ItemList();
        for (int i = 0; i < items.size(); i++) {
            TextFormatState renderContext = items.get_Item(i);
            if (renderContext.getSize() == targetSize) {
                boolean included = (renderContext.getPen().getModel().isIncludeInLayout());
                if (included == includeInLayout) {
                    result.addItem(renderContext);
                }
            }
        }
        return result;
    }


    public void copyInto(GridDataSource target) {
    }

    /**
     * Creates a new instance and passes it to copyInto to fill.
     */
    public GridDataSource copy() {
        GridDataSource duplicate = new GridDataSource();
        copyInto(duplicate);
        return duplicate;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(GridDataSource state) {
        return true;
    }

    /**
     * Null and other types give false and the same reference gives true; any other GridDataSource
     * is equal, since sameAs returns true.
     */
    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof GridDataSource)) {
            return false;
        }
        return sameAs((GridDataSource) value);
    }

    /**
     * Both clone and Clone return the result of copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
