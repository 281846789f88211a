/*
 * Measures, lays out and draws chart axis labels, and converts date serial numbers for date axes.
 * layoutLabels picks one of three sizing strategies: auto, rotated or straight. The auto and
 * straight strategies repeat measuring until the label count, rotation and size ratios settle; the
 * rotated one measures once. Each then adds multi-level block sizes in computeLabelExtents and
 * stores the result through applyLabelOffsets. The steps share state through mutable ChartAxis2
 * members (count, rotation, anchorX, max and total label sizes, start and end offsets) and through
 * single-element arrays used as out parameters, so the order of calls inside each loop matters.
 * drawLabelLevels and drawLabelColumns draw nested label cells with their dividers, spacing each
 * cell by its leaf count, and the date helpers turn serials into DateTimeValue and back through
 * ExcelNumericHelper.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.shapes3.system.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Carries no instance state; all layout and drawing work is done in static methods taking the
 * axis, and the instance members only satisfy the copy and equality contract of
 * AbstractValueProvider.
 */
class AxisLabelLayout extends AbstractValueProvider {
    /**
     * Scales a style value by 0.4 and the DPI factor; with value 10 and DPI scale 1 the result is
     * 4. measureLabels uses it to pad the label band.
     */
    static float scaleLargeText(float value) {
        return value * 0.4f * ShapeRenderer5.getDpiScale();
    }

    /**
     * Scales a style value by 0.28 and the DPI factor; with value 10 and DPI scale 1 the result is
     * 2.8.
     */
    static float scaleSmallText(float value) {
        return value * 0.28f * ShapeRenderer5.getDpiScale();
    }

    /**
     * Draws nested labels for an axis running along y: each level becomes a column of cells
     * stacked from y0, and each cell is as tall as its leaf count times levelSpacing. Text is
     * measured rotated by 90 inside the plot size and centred on the cell's span. Lines are drawn
     * between cells, and child dividers are added when the cross type is not 2. After each level,
     * y is reset and the indent moves outward by the measured text width plus the gap.
     */
    static void drawLabelLevels(ItemList<Cell>[] levels, boolean verticalLayout, double levelSpacing, IntRect plotArea,
            float gapBetweenLevels, float axisLeft, float levelIndentStart, float y0, ChartAxis2 axis) {
        // Kept so that every level starts again from the same baseline after its cells have moved
        // y0 along the axis.
        float startY = y0;
        for (int levelIndex = 0; levelIndex < levels.length; levelIndex++) {
            // Reused for every cell in the level; after the loop it still holds the size of the
            // last cell measured, and that size drives the indent step at the end of the level.
            IntSize textSize = new IntSize(0, 0);
            ItemList<Cell> levelCells = levels[levelIndex];
            for (int cellIndex = 0; cellIndex < levelCells.size(); cellIndex++) {
                Cell level = levelCells.get_Item(cellIndex);
                // A cell's span follows the number of leaves below it; a cell with 3 leaves and
                // spacing 20 spans 60.
                float tickHeight = (float) (countLeafItems(level) * levelSpacing);
                String drawText = LabelTextBuilder.format(level.getValue(), level.getText(),
                        level.isExpanded());
                TextLayoutHelper.measureTextFit(drawText, 90, axis.getScaledStyle(),
                        new SizeF2(plotArea.getSize().getWidth(), plotArea.getSize().getHeight()), 1, 1)
                        .copyTo(textSize);
                // In vertical layout the text starts at the indent and grows outward; otherwise it
                // ends at the indent, so its left edge is moved back by its width.
                float textLeft = verticalLayout ? levelIndentStart : levelIndentStart - textSize.getWidth();
                // Centres the text on the cell's span. Cells grow toward smaller y unless the axis
                // is reversed. With y0 200, span 60 and text height 10, the top is 200-30-5=165,
                // or 200+30-5=225 when reversed.
                float textTop = (float) (!axis.getElement().isReversed() ? y0 - tickHeight / 2.0 - textSize.getHeight() / 2.0
                                : y0 + tickHeight / 2.0 - textSize.getHeight() / 2.0);
                // Rounding through IntRect snaps the text box to whole pixels before it is handed
                // to the text placer.
                RectangleF2 textBounds = RectangleF2.fromRect(IntRect.round(new RectangleF2(textLeft, textTop,
                        textSize.getWidth(), textSize.getHeight()).copy()));
                textBounds = textBounds.copy();
                TextLayoutHelper.placeRotatedText(textBounds, drawText, 90, axis.getStyleRef(),
                        axis.getStyleCopy().duplicate(), 1, 1, axis.getContext());
                // Marks the cell's starting boundary with a line from the axis edge to the current
                // indent.
                axis.drawLine(axisLeft, y0, levelIndentStart, y0);
                if (axis.getElement().getCrossType() != 2) {
                    // The dividers reach past this level's text and the gap, so they end at the
                    // start of the next level.
                    float dividerX = verticalLayout ? levelIndentStart + (gapBetweenLevels + textSize.getWidth())
                                    : levelIndentStart - (gapBetweenLevels + textSize.getWidth());
                    drawLevelDividers(level.getChildren(), axisLeft, dividerX, y0, levelSpacing, axis);
                }
                // Moves to the start of the next cell in the direction the axis runs.
                if (!axis.getElement().isReversed()) {
                    y0 -= tickHeight;
                } else {
                    y0 += tickHeight;
                }
            }
            // Closes the last cell of the level with a boundary line at the final cursor position.
            axis.drawLine(axisLeft, y0, levelIndentStart, y0);
            y0 = startY;
            // Steps outward for the next level; in vertical layout the indent grows, otherwise it
            // shrinks by the same amount.
            levelIndentStart = verticalLayout ? levelIndentStart + textSize.getWidth() + gapBetweenLevels : levelIndentStart - textSize.getWidth() - gapBetweenLevels;
        }
    }

    /**
     * Draws a line at the far end of each child cell, advancing a cursor by each child's leaf
     * count times the padding. With children of 2 and 1 leaves, padding 20 and y0 200 on a
     * non-reversed axis, lines fall at 160 and 140.
     */
    private static void drawLevelDividers(ItemList<Cell> cells, float left, float right, float y0,
            double cellPadding, ChartAxis2 axis) {
        float cursorY = y0;
        for (int index = 0; index < cells.size(); index++) {
            float cellHeight = (float) (countLeafItems(cells.get_Item(index)) * cellPadding);
            if (!axis.getElement().isReversed()) {
                cursorY -= cellHeight;
            } else {
                cursorY += cellHeight;
            }
            axis.drawLine(left, cursorY, right, cursorY);
        }
    }

    /**
     * Draws nested labels for an axis running along x: cells advance along x by leaf count times
     * levelSpacing, and levels stack in y from levelIndentStart. Each level is measured once as a
     * block through measureLabelBlock at rotation 0, so all cells of a level share one text box.
     * Text is drawn with the axis rotation and labelRotation, and lines and child dividers are
     * drawn as in drawLabelLevels.
     */
    static void drawLabelColumns(ItemList<Cell>[] levels, float x0, float levelIndentStart, float gapBetweenLevels,
            boolean verticalLayout, double levelSpacing, int labelRotation, float axisTop, IntRect plotArea,
            boolean reverseAxis, ChartAxis2 axis) {
        int blockRotation = 0;
        float levelPos = levelIndentStart;
        for (int levelIndex = 0; levelIndex < levels.length; levelIndex++) {
            ItemList<Cell> levelCells = levels[levelIndex];
            SizeF2 availableSize = new SizeF2(0.0f, 0.0f);
            // reverseAxis swaps which side is shared among the cells. With plot width 400, height
            // 300 and 4 cells, the normal box is 100 wide and 150 high; reversed, it is 75 high
            // and 200 wide.
            if (reverseAxis) {
                availableSize.setHeight((float) plotArea.getHeight() / levelCells.size());
                availableSize.setWidth(plotArea.getWidth() * 0.5f);
            } else {
                availableSize.setWidth((float) plotArea.getWidth() / levelCells.size());
                availableSize.setHeight(plotArea.getHeight() * 0.5f);
            }
            // The block size is the largest width and height over every cell of the level, so
            // narrow labels still get the widest box.
            IntSize textSize = measureLabelBlock(levelCells, blockRotation, availableSize.duplicate(), axis)
                    .copy();
            float cellStart = x0;
            for (int cellIndex = 0; cellIndex < levelCells.size(); cellIndex++) {
                Cell level = levelCells.get_Item(cellIndex);
                String drawText = LabelTextBuilder.format(level.getValue(), level.getText(),
                        level.isExpanded());
                float tickHeight = (float) (countLeafItems(level) * levelSpacing);
                // Centres the shared box on the cell's span; with cellStart 50, span 100 and box
                // width 40, the left edge is 50+50-20=80, or 50-50-20=-20 when the axis is
                // reversed.
                float textLeft = (float) (!axis.getElement().isReversed()
                        ? cellStart + tickHeight / 2.0 - textSize.getWidth() / 2.0
                        : cellStart - tickHeight / 2.0 - textSize.getWidth() / 2.0);
                // In vertical layout the text hangs below levelPos; otherwise it sits above it,
                // ending at levelPos.
                float textTop = verticalLayout ? levelPos : levelPos - textSize.getHeight();
                RectangleF2 textBounds = RectangleF2.fromRect(IntRect.round(new RectangleF2(textLeft, textTop,
                        textSize.getWidth(), textSize.getHeight()).copy()));
                textBounds = textBounds.copy();
                TextLayoutHelper.placeRotatedText(textBounds, drawText, axis.getRotation(),
                        axis.getStyleRef(), axis.getStyleCopy().duplicate(), 1,
                        labelRotation, axis.getContext());
                // Draws the cell's leading boundary from the axis edge down or up to the current
                // level.
                axis.drawLine(cellStart, axisTop, cellStart, levelPos);
                if (axis.getElement().getCrossType() != 2) {
                    float lineStart = levelPos;
                    // The divider end lies past this level's text and gap, where the next level
                    // begins.
                    float lineY = verticalLayout ? levelPos + (gapBetweenLevels + textSize.getHeight())
                                    : levelPos - (gapBetweenLevels + textSize.getHeight());
                    drawRowDividers(level.getChildren(), cellStart, axisTop, lineY, levelSpacing, axis);
                }
                // Advances to the next cell start; a reversed axis runs toward smaller x.
                if (!axis.getElement().isReversed()) {
                    cellStart += tickHeight;
                } else {
                    cellStart -= tickHeight;
                }
            }
            // Closes the level with a boundary after its last cell.
            axis.drawLine(cellStart, axisTop, cellStart, levelPos);
            // Moves to the next level by the block height plus the gap, downward in vertical
            // layout and upward otherwise.
            if (verticalLayout) {
                levelPos += gapBetweenLevels + textSize.getHeight();
            } else {
                levelPos -= gapBetweenLevels + textSize.getHeight();
            }
        }
    }

    /**
     * Draws a vertical line at the far end of each child cell. With children of 1 and 3 leaves,
     * padding 25 and left 100 on a non-reversed axis, lines fall at x 125 and 200.
     */
    private static void drawRowDividers(ItemList<Cell> cells, float left, float top, float bottom,
            double cellPadding, ChartAxis2 axis) {
        float cursorX = left;
        for (int index = 0; index < cells.size(); index++) {
            float cellWidth = (float) (countLeafItems(cells.get_Item(index)) * cellPadding);
            if (!axis.getElement().isReversed()) {
                cursorX += cellWidth;
            } else {
                cursorX -= cellWidth;
            }
            axis.drawLine(cursorX, top, cursorX, bottom);
        }
    }

    /**
     * Draws one slanted label whose box ends at the anchor's x and is centred on its y. The
     * rotation must be non-zero and within -90 to 90, or InvalidStateException is thrown. The text
     * is measured unrotated, and its width is reduced when the rotated footprint would exceed
     * maxSize. The label is then built as an AutoShape rotated by the negated angle.
     */
    static void drawRotatedText(String content, FloatPoint anchor, SizeF2 maxSize, ArgbColor color,
            ChartAxis2 axis) {
        float rotationAngle = axis.getRotation();
        // A one-pixel bitmap is enough to get a Graphics2 for string measurement; nothing is drawn
        // on it.
        Graphics2 g = Graphics2.create(new RasterBitmap(1, 1));
        // only slanted labels (neither horizontal nor beyond a right angle) are drawn here
        if (rotationAngle > 90.0f || rotationAngle < -90.0f || rotationAngle == 0.0f) {
            throw new InvalidStateException("You are calling wrong method!");
        }
        new StringFormat2(StringFormat2.getGenericTypographic()).setLanguage(3);
        SizeF2 fontSize = g
                .measureString(content, axis.getScaledStyle(), anchor.copy(),
                        new StringFormat2(StringFormat2.getGenericTypographic())).duplicate();
        // Converts the absolute angle to radians, so positive and negative slants of the same size
        // get the same footprint.
        double rotationRadian = MathUtils.absFloat(rotationAngle) / 180.0 * 3.141592653589793;
        // Horizontal footprint of the rotated box: width·cos + height·sin. For 100×20 at 45
        // degrees this is 70.7+14.1≈84.9.
        float textWidth = (float) (fontSize.getWidth() * MathUtils.cos(rotationRadian)
                + fontSize.getHeight() * MathUtils.sin(rotationRadian));
        float width1;
        // When the footprint is too wide, the text width is solved back from the limit; with limit
        // 60 in the example above, (60-14.1)/0.707≈64.9.
        if (textWidth <= maxSize.getWidth()) {
            width1 = fontSize.getWidth();
        } else {
            width1 = (float) ((maxSize.getWidth() - fontSize.getHeight() * MathUtils.sin(rotationRadian))
                    / MathUtils.cos(rotationRadian));
        }
        float height = fontSize.getHeight();
        int orientation = 0;
        RectangleF2 rect = RectangleF2.EMPTY.copy();
        // Every branch right-aligns the box to the anchor's x and centres it on the anchor's y.
        // Only the orientation changes: position 0 uses 2 when rotation is negative, position 3
        // uses 2 when it is positive, position 1 uses 0, and any other position uses 2.
        if (axis.getElement().getPosition() == 0) {
            if (rotationAngle > 0.0f) {
                rect = new RectangleF2(anchor.getX() - width1, anchor.getY(), width1, height);
            } else {
                rect = new RectangleF2(anchor.getX() - width1, anchor.getY(), width1, height);
                orientation = 2;
            }
            rect.setY(rect.getY() - fontSize.getHeight() / 2.0f);
        } else if (axis.getElement().getPosition() == 3) {
            if (rotationAngle < 0.0f) {
                rect = new RectangleF2(anchor.getX() - width1, anchor.getY(), width1, height);
            } else {
                rect = new RectangleF2(anchor.getX() - width1, anchor.getY(), width1, height);
                orientation = 2;
            }
            rect.setY(rect.getY() - fontSize.getHeight() / 2.0f);
        } else if (axis.getElement().getPosition() == 1) {
            rect = new RectangleF2(anchor.getX() - width1, anchor.getY() - fontSize.getHeight() / 2.0f, width1,
                    height);
        } else {
            rect = new RectangleF2(anchor.getX() - width1, anchor.getY() - fontSize.getHeight() / 2.0f, width1,
                    height);
            orientation = 2;
        }
        rect.setHeight(rect.getHeight() + 1.0f);
        RectangleF2 drawRect = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        AutoShape shape = TextLayoutHelper.createTextBlock(content, axis.getStyleRef(), color.duplicate(),
                orientation, 2, axis.getContext());
        shape.setX(drawRect.getX());
        shape.setY(drawRect.getY());
        shape.setWidth(drawRect.getWidth() * 2.0f);
        shape.setHeight(drawRect.getHeight());
        // The shape turns opposite to the axis rotation value.
        shape.setRotation(-rotationAngle);
        // The chart style's matrix is saved before the shape applies its style and restored
        // afterwards, so any transform left by that drawing does not carry into later chart
        // drawing.
        Matrix2 originalMatrix = axis.getContext().getChartStyle().saveMatrix();
        shape.getContext().applyStyle(axis.getContext().getChartStyle(), axis.getContext().getChartOptions(),
                StrokeStyle.getEmptyInstance());
        axis.getContext().getChartStyle().restoreMatrix(originalMatrix);
    }

    /**
     * Computes the largest formatted label size over axis.values and pads it by twice
     * scaleLargeText of the style's brightness. Padding goes to the height in vertical layout and
     * to the width otherwise, and the result is also stored in axis.labelWidth and
     * axis.labelHeight. A missing or hidden element, or display mode 3, yields 0×0 and leaves the
     * axis fields untouched.
     */
    static IntSize measureLabels(ChartAxis2 axis, ChartSeries series, boolean verticalLayout) {
        ChartLayout3 chart = axis.getContext();
        if (axis.getElement() == null || !axis.getElement().isVisible()
                || axis.getElement().getDisplayMode() == 3) {
            return new IntSize(0, 0);
        }
        // Reads the first point of the series, so the series needs at least one point.
        String numberFormat = ((ChartPoint2) series.getPoints().get_Item(0)).computeLabelText();
        boolean useGeneralFormat = false;
        int maxWidth = 0;
        int maxHeight = 0;
        ItemList labelValues = axis.values;
        // On a log scale the extent is passed through limitTop before it is used as a reference in
        // the skip test.
        double axisExtent = axis.getElement().isLogScale() ? axis.limitTop(axis.getExtentY()) : axis.getExtentY();
        // Fixed reference used as the divisor when the first labels are compared with their next
        // neighbour.
        double previousValue = 1e-10;
        for (int index = 0; index < axis.values.size(); index++) {
            double currentValue = TypeUtil.convertTo(labelValues.get_Item(index), double.class).doubleValue();
            double scaledValue = axis.getElement().isLogScale() ? axis.limitBottom(currentValue) : currentValue;
            boolean skipLabel = false;
            // A label is left out of the maximum when |extent − |gap to a neighbour|| over a
            // reference exceeds 1E10. From index 2 on, the neighbour is the previous value and the
            // reference is the extent; indices 0 and 1 use the next value and previousValue.
            if (index - 1 > 0) {
                skipLabel = MathUtils.absDouble(ExcelNumericHelper.subtractRounded(axisExtent,
                        MathUtils.absDouble(ExcelNumericHelper.subtractRounded(currentValue,
                                TypeUtil.convertTo(labelValues.get_Item(index - 1), double.class).doubleValue()))))
                        / axisExtent > 1E10;
            } else if (index + 1 < labelValues.size()) {
                skipLabel = MathUtils.absDouble(ExcelNumericHelper.subtractRounded(axisExtent,
                        MathUtils.absDouble(ExcelNumericHelper.subtractRounded(currentValue,
                                TypeUtil.convertTo(labelValues.get_Item(index + 1), double.class).doubleValue()))))
                        / previousValue > 1E10;
            }
            if (skipLabel) {
                continue;
            }
            // For series of group-eight types the value is divided by 100 and the format is forced
            // to "0%" for this and every later label.
            if (ElementTypeUtils.isGroupEight(series.getModel().getType())) {
                scaledValue /= 100.0;
                numberFormat = "0%";
            }
            // Linear axes apply the precision scale; with precision 2 a value of 5000 becomes
            // 5000·10^-3=5.
            if (!axis.getElement().isLogScale()) {
                scaledValue *= getLabelScale(axis);
            }
            String labelText = axis.isGeneral() ? LabelTextBuilder.format(Double.valueOf(scaledValue), numberFormat, useGeneralFormat)
                            : formatValueFor(Double.valueOf(scaledValue), axis);
            IntSize labelSize = TextLayoutHelper.measureTextFitInSize(labelText, axis.getRotation(),
                    axis.getScaledStyle(), chart.plotLayout.bounds.getSize().copy(), 1, 1).copy();
            if (labelSize.getWidth() > maxWidth) {
                maxWidth = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxHeight) {
                maxHeight = labelSize.getHeight();
            }
        }
        float labelSpacing = scaleLargeText(axis.getScaledStyle().getBrightness());
        if (verticalLayout) {
            // With brightness 10 at DPI scale 1, labelSpacing is 4 and 2·4+0.5=8.5 is converted to
            // an int for the padding.
            maxHeight += TypeUtil.toInt(2.0f * labelSpacing + 0.5, 14);
        } else {
            maxWidth += TypeUtil.toInt(2.0f * labelSpacing + 0.5, 14);
        }
        axis.labelWidth = maxWidth;
        axis.labelHeight = maxHeight;
        return new IntSize(maxWidth, maxHeight);
    }

    /**
     * Returns 1 when the element is missing or precision is 0; otherwise 10^-(precision+1), so
     * precision 2 gives 0.001.
     */
    static double getLabelScale(ChartAxis2 axis) {
        int precision = 0;
        if (axis.getElement() != null) {
            precision = axis.getElement().getPrecision() == 0 ? 0 : axis.getElement().getPrecision() + 1;
        }
        return MathUtils.pow(10.0, -precision);
    }

    /**
     * Chooses the label layout strategy and returns the label band size. It returns 0×0 for a
     * missing, hidden or display-mode-3 element, or an empty plot rectangle. Auto-size is used
     * only on horizontal layouts; other rotations outside 0 and ±90 go to the rotated layout, and
     * everything else to the straight layout.
     */
    static IntSize layoutLabels(ChartAxis2 axis, IntRect plotArea, int plotSize, boolean verticalLayout, ChartSeries series) {
        if (axis.getElement() == null || !axis.getElement().isVisible() || axis.getElement().getDisplayMode() == 3
                || ExcelNumericHelper.isEmptyRect(plotArea.copy())) {
            return new IntSize(0, 0);
        }
        // Auto-size is switched off on the axis itself for vertical layouts, so later calls for
        // the same axis also skip the auto path.
        if (verticalLayout && axis.isAutoSize()) {
            axis.setAutoSize(false);
        }
        if (axis.isAutoSize()) {
            return layoutAutoLabels(axis, plotArea.copy(), plotSize, verticalLayout, series);
        }
        if (axis.getRotation() != 0 && axis.getRotation() != 90 && axis.getRotation() != -90) {
            return layoutRotatedLabels(axis, plotArea.copy(), plotSize, verticalLayout, series);
        }
        return layoutStraightLabels(axis, plotArea.copy(), plotSize, verticalLayout, series);
    }

    /**
     * Sizes labels for an auto-sized axis by repeating a measure-and-adjust pass. Each pass sizes
     * the per-label box through advanceLabelCursor, which may raise the count and ask for a retry.
     * It then measures every value, caching text and metrics after the first pass. Afterwards it
     * may rotate the labels, shrink a size ratio, or change the count through tryAdjustLabelCount.
     * The loop stops when none of these asks for a retry, when the axis is disabled, or on the
     * pass after a count decrement.
     */
    private static IntSize layoutAutoLabels(ChartAxis2 axis, IntRect plotArea, int plotSize, boolean verticalLayout,
            ChartSeries series) {
        ChartLayout3 chart = axis.getContext();
        boolean fixedCount = false;
        // Label mode 1 shows every value: the count is pinned to 1 and the label count becomes the
        // number of values rather than one derived from plotSize.
        if (axis.getElement().getLabelMode() == 1) {
            fixedCount = true;
            axis.setAutoCount(false);
            axis.setCount(1);
        }
        ItemList<Object> labelValues = new ItemList<Object>(axis.values);
        // Log-scale values are replaced in the working list by their limitBottom results before
        // they are formatted or measured.
        if (axis.getElement().isLogScale()) {
            for (int index = 0; index < labelValues.size(); index++) {
                double value = ObjectConverter.objectToDouble(labelValues.get_Item(index));
                labelValues.set_Item(index, axis.limitBottom(value));
            }
        }
        ItemList labelCells;
        ItemList[] levelArrays;
        boolean hasAxisLabels;
        // Type 0 reads category labels, levels and data; every other type reads the value ones.
        if (axis.getType() == 0) {
            labelCells = chart.getCategoryLabels();
            levelArrays = chart.getCategoryLevelArrays();
            PropertyList dataList = chart.getChartElement().getDataSource().getCategoryData();
            // True only when the data list exists and is non-empty. It chooses fit-measuring over
            // plain measuring, and it gates the attempts to rotate labels.
            hasAxisLabels = dataList != null && dataList.size() > 0;
        } else {
            labelCells = chart.getValueLabels();
            levelArrays = chart.getValueLevelArrays();
            PropertyList dataList = chart.getChartElement().getDataSource().getValueData();
            hasAxisLabels = dataList != null && dataList.size() > 0;
        }
        boolean hasCategoryLabels = levelArrays != null && levelArrays.length > 0;
        int labelGroupSize = computeLabelGroupSize(axis);
        // Divisor for the anchor offset; a character 7 wide with alignment 100 gives an anchor of
        // 7·100/300.
        int maxLabels = 300;
        String prefix = ((ChartPoint2) series.getPoints().get_Item(0)).getPrefix();
        boolean generalFormat = axis.isGeneral();
        SizeF2 availableSize = new SizeF2(0.0f, 0.0f);
        int labelCount;
        if (!fixedCount) {
            labelCount = ChartAxis2.adjustIndex(axis, plotSize);
        } else {
            labelCount = labelValues.size();
        }
        // Step by which the count grows or shrinks in this layout, from getLabelIncrement: 1, 10
        // or 100.
        int startTrail = getLabelIncrement(plotArea.copy(), verticalLayout, series, labelCount);
        float baseHeightRatio = 0.5f;
        float baseWidthRatio = 0.5f;
        float previousWidth = 0.0f;
        float previousHeight = 0.0f;
        float previousExtent = 0.0f;
        boolean rangeNine = false;
        boolean skipLongestText = ElementTypeUtils.isNumericType(chart.getChartElement().getType());
        IntSize singleCharSize = TextLayoutHelper.measureTextSize("a", axis.getScaledStyle()).copy();
        int labelIndex = 0;
        // Per-label caches filled on the first pass (labelIndex 0): longest-line and unbounded
        // widths, plain sizes, and formatted text. Later passes read them instead of measuring
        // again.
        float[][] labelMetrics = new float[labelValues.size()][2];
        IntSize[] lblSizes = (IntSize[]) SystemArray.castArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(IntSize.class), labelValues.size()));
        String[] labelCache = new String[labelValues.size()];
        float maxLabelWidth;
        float maxLabelHeight;
        int firstLabelOffset;
        int lastLabelOffset;
        for (;;) {
            maxLabelWidth = 0.0f;
            maxLabelHeight = 0.0f;
            firstLabelOffset = 0;
            lastLabelOffset = 0;
            // The same availableSize object is passed in and copied back, so it carries the box
            // computed in this pass.
            SizeF2[] resultRef = new SizeF2[] { availableSize };
            float[] stepRef = new float[] { 0.0f };
            boolean increment = advanceLabelCursor(axis, plotArea.copy(), verticalLayout, series, resultRef,
                    labelValues, baseWidthRatio, baseHeightRatio, labelCount, startTrail, labelGroupSize, stepRef);
            resultRef[0].copyTo(availableSize);
            // Per-label extent along the axis, reported by advanceLabelCursor and compared below
            // with the longest label line.
            float areaHeight = stepRef[0];
            // advanceLabelCursor raised the count because a slot was smaller than one character,
            // so the box is recomputed before any measuring.
            if (increment) {
                continue;
            }
            float labelStep = 0.0f;
            // At 45 degrees each label gets its own box from positionLabel, based on how much plot
            // remains past its slot.
            if (axis.getRotation() == 45) {
                labelStep = getLabelStep(plotArea.copy(), verticalLayout, series, labelValues, labelCount);
            }
            float maxLabelLengthPx = 0.0f;
            float uniformLabelHeight = 0.0f;
            for (int i = 0; i < labelValues.size(); i++) {
                if (axis.getRotation() == 45) {
                    resultRef[0] = availableSize;
                    positionLabel(axis, plotArea.copy(), verticalLayout, labelValues, i, resultRef,
                            baseWidthRatio, labelStep, baseHeightRatio);
                    resultRef[0].copyTo(availableSize);
                }
                // The anchor is set once, on the first label of the first pass.
                if (i == 0 && labelIndex <= 0) {
                    axis.setAnchorX(singleCharSize.getWidth() * axis.getAlignment() / maxLabels);
                }
                String drawText = formatLabelText(axis, series, labelIndex, generalFormat, i, labelCells, labelValues,
                        prefix, labelCache);
                float longestLinePx;
                float textUnboundPx;
                // On the first pass both widths are measured and cached per index; later passes
                // reuse them, since the text does not change between passes.
                if (labelIndex <= 0) {
                    longestLinePx = TextLayoutHelper.measureLongestLine(drawText, axis.getScaledStyle(),
                            !skipLongestText);
                    textUnboundPx = TextLayoutHelper.measureTextUnbounded(drawText, axis.getScaledStyle())
                            .getWidth();
                    labelMetrics[i][0] = longestLinePx;
                    labelMetrics[i][1] = textUnboundPx;
                } else {
                    longestLinePx = labelMetrics[i][0];
                    textUnboundPx = labelMetrics[i][1];
                }
                if (longestLinePx > maxLabelLengthPx) {
                    maxLabelLengthPx = longestLinePx;
                }
                if (textUnboundPx > uniformLabelHeight) {
                    uniformLabelHeight = textUnboundPx;
                }
                IntSize lblSize = new IntSize(0, 0);
                // With axis data the text is fit-measured on every pass because the box can
                // change; without it the plain size is measured once and then reused.
                if (hasAxisLabels) {
                    TextLayoutHelper.measureTextFit(drawText, axis.getRotation(), axis.getScaledStyle(),
                            availableSize.duplicate(), 1, 1).copyTo(lblSize);
                } else if (labelIndex <= 0) {
                    TextLayoutHelper.measureTextSize(drawText, axis.getScaledStyle()).copyTo(lblSize);
                    lblSize.copyTo(lblSizes[i]);
                } else {
                    lblSizes[i].copyTo(lblSize);
                }
                if (lblSize.getWidth() > maxLabelWidth) {
                    maxLabelWidth = lblSize.getWidth();
                }
                if (lblSize.getHeight() > maxLabelHeight) {
                    maxLabelHeight = lblSize.getHeight();
                }
                // First-label overhang: half the height in vertical layout. At 45 degrees it is
                // width − 0.6·step, so 80 and 50 give 50; otherwise it is 0.65·width, so 80 gives
                // 52.
                if (i == 0) {
                    if (verticalLayout) {
                        firstLabelOffset = lblSize.getHeight() / 2;
                    } else {
                        if (axis.getRotation() == 45) {
                            firstLabelOffset = TypeUtil.toInt(Double.valueOf(lblSize.getWidth() - labelStep * 0.6), 14);
                        } else {
                            firstLabelOffset = TypeUtil.toInt(Double.valueOf(lblSize.getWidth() * 0.65), 14);
                        }
                    }
                }
                // Last-label overhang is half the label's size along the axis.
                if (i == labelValues.size() - 1) {
                    if (verticalLayout) {
                        lastLabelOffset = lblSize.getHeight() / 2;
                    } else {
                        lastLabelOffset = lblSize.getWidth() / 2;
                    }
                }
            }
            labelIndex++;
            // At 45 degrees the per-label room becomes (plot width − widest label + char width) /
            // labelCount, so 600, 80, 7 and 10 labels give 52.7. The length compared against it
            // becomes the fitted width of a single "a".
            if (axis.getRotation() == 45) {
                areaHeight = (plotArea.getWidth() - maxLabelWidth + singleCharSize.getWidth())
                        / labelCount;
                maxLabelLengthPx = TextLayoutHelper.measureTextFit("a", 45, axis.getScaledStyle(),
                        availableSize.duplicate(), 1, 1).getWidth();
            }
            // Stored on every pass so later steps and the drawing code see the latest maxima.
            axis.maxLabelHeight = maxLabelHeight;
            axis.maxLabelWidth = maxLabelWidth;
            // When the longest line does not fit its per-label room, the next rotation step is
            // tried; a change of rotation restarts the pass.
            if (hasAxisLabels && maxLabelLengthPx > areaHeight) {
                if (tryRotateLabels(axis, verticalLayout, maxLabelHeight, singleCharSize.copy(), uniformLabelHeight,
                        maxLabelWidth, hasCategoryLabels)) {
                    continue;
                }
            } else if (verticalLayout) {
                // A vertical box holding more than 2.5 label heights, with width to spare, shrinks
                // the height ratio by 0.8. The ratio goes 0.5, 0.4, 0.32, 0.256, 0.2048, 0.16384,
                // and it stops once it is no longer above 0.2.
                if (availableSize.getHeight() / maxLabelHeight > 2.5 && baseHeightRatio > 0.2
                        && availableSize.getWidth() * 0.8 > maxLabelLengthPx) {
                    baseHeightRatio *= 0.8f;
                    continue;
                }
            } else if (axis.getRotation() != 45 && availableSize.getWidth() / maxLabelWidth > 2.0f
                    && baseWidthRatio > 0.3) {
                baseWidthRatio = baseWidthRatio * 4.0f / 5.0f;
                continue;
            }
            // rangeNine is set when tryAdjustLabelCount lowered the count; the pass after that
            // decrement is the last one.
            if (!axis.isEnabled() || rangeNine) {
                break;
            }
            // Single-element arrays let tryAdjustLabelCount update the remembered width, height
            // and extent from the previous adjustment.
            float[] widthRef = new float[] { previousWidth };
            float[] heightRef = new float[] { previousHeight };
            float[] extentRef = new float[] { previousExtent };
            boolean[] fixedRef = new boolean[] { rangeNine };
            boolean adjusted = tryAdjustLabelCount(axis, verticalLayout, maxLabelWidth, widthRef, maxLabelHeight,
                    availableSize.duplicate(), labelCount, startTrail, heightRef, extentRef, fixedRef);
            previousWidth = widthRef[0];
            previousHeight = heightRef[0];
            previousExtent = extentRef[0];
            rangeNine = fixedRef[0];
            if (!adjusted) {
                break;
            }
        }
        // On a reversed axis the first value sits at the far end, so the end overhangs are
        // swapped.
        if (axis.getElement().isReversed()) {
            int tmp = firstLabelOffset;
            firstLabelOffset = lastLabelOffset;
            lastLabelOffset = tmp;
        }
        float[] labelWidthRef = new float[] { maxLabelWidth };
        float[] labelHeightRef = new float[] { maxLabelHeight };
        // Adds the block sizes of any multi-level labels to the measured maxima before they are
        // stored.
        computeLabelExtents(axis, plotArea.copy(), verticalLayout, availableSize.duplicate(),
                labelWidthRef, labelHeightRef);
        maxLabelWidth = labelWidthRef[0];
        maxLabelHeight = labelHeightRef[0];
        applyLabelOffsets(axis, verticalLayout, series, maxLabelWidth, maxLabelHeight, firstLabelOffset,
                lastLabelOffset);
        // Converts the final float sizes to ints for the returned band size.
        return new IntSize(TypeUtil.toInt(Float.valueOf(maxLabelWidth), 13), TypeUtil.toInt(Float.valueOf(maxLabelHeight), 13));
    }

    /**
     * Sizes labels at rotation 0 or ±90 when auto-size is off, by repeating a measure-and-adjust
     * pass. placeLabelsAlongAxis sizes the per-label box and may raise the count, and
     * fillLabelSizes measures every count-th label. A size ratio may then shrink, or
     * tryAdjustLabelCount may change the count. Multi-level extents and offsets are then applied
     * as in the auto layout.
     */
    private static IntSize layoutStraightLabels(ChartAxis2 axis, IntRect plotArea, int plotSize, boolean verticalLayout,
            ChartSeries series) {
        boolean fixedCount = false;
        if (axis.getElement().getLabelMode() == 1) {
            fixedCount = true;
            axis.setAutoCount(false);
            axis.setCount(1);
        }
        ItemList<Object> labelValues = new ItemList<Object>(axis.values);
        if (axis.getElement().isLogScale()) {
            for (int idx = 0; idx < labelValues.size(); idx++) {
                double v = ObjectConverter.objectToDouble(labelValues.get_Item(idx));
                labelValues.set_Item(idx, axis.limitBottom(v));
            }
        }
        ChartLayout3 chart = axis.getContext();
        ItemList labelCells;
        ItemList[] levelArrays;
        if (axis.getType() == 0) {
            labelCells = chart.getCategoryLabels();
            levelArrays = chart.getCategoryLevelArrays();
        } else {
            labelCells = chart.getValueLabels();
            levelArrays = chart.getValueLevelArrays();
        }
        int labelGroupSize = computeLabelGroupSize(axis);
        int maxLabels = 300;
        String prefix = ((ChartPoint2) series.getPoints().get_Item(0)).getPrefix();
        boolean skipLongestText = false;
        // For types other than range4 and range7, the flag is set when nested labels or level
        // arrays exist alongside cells; for range4 and range7 it follows axis.isGeneral().
        // formatLabelText uses it to choose cell-text formatting over the axis number format.
        if (!ElementTypeUtils.isRange4(series.getModel().getType())
                && !ElementTypeUtils.isRange7(series.getModel().getType())) {
            if (axis.getElement().hasNestedLabels() && labelCells.size() > 0) {
                skipLongestText = true;
            }
            if (levelArrays != null && levelArrays.length > 0 && labelCells.size() > 0) {
                skipLongestText = true;
            }
        } else {
            skipLongestText = axis.isGeneral();
        }
        SizeF2 availableSize = new SizeF2(0.0f, 0.0f);
        int axisIndex;
        if (!fixedCount) {
            axisIndex = ChartAxis2.adjustIndex(axis, plotSize);
        } else {
            // With label mode 1 every value is a slot; otherwise the slot count is derived from
            // plotSize by ChartAxis2.adjustIndex.
            axisIndex = labelValues.size();
        }
        int startTrail = getLabelIncrement(plotArea.copy(), verticalLayout, series, axisIndex);
        float baseWidthRatio = 0.5f;
        float previousWidth = 0.0f;
        float previousHeight = 0.0f;
        boolean countFixed = false;
        // Number of completed passes; once above 0, fillLabelSizes reads cached text instead of
        // formatting again.
        int labelVariant = 0;
        String[] labelCache = new String[labelValues.size()];
        float maxLabelWidth;
        float maxLabelHeight;
        int firstLabelOffset;
        int lastLabelOffset;
        for (;;) {
            SizeF2[] resultRef = new SizeF2[] { availableSize };
            boolean increment = placeLabelsAlongAxis(axis, plotArea.copy(), verticalLayout, series, resultRef,
                    labelValues, baseWidthRatio, axisIndex, startTrail, labelGroupSize);
            resultRef[0].copyTo(availableSize);
            if (increment) {
                continue;
            }
            float[] widthRef = new float[] { 0.0f };
            float[] heightRef = new float[] { 0.0f };
            int[] firstRef = new int[] { 0 };
            int[] lastRef = new int[] { 0 };
            fillLabelSizes(axis, verticalLayout, series, labelValues, labelVariant, maxLabels, skipLongestText,
                    labelCells, prefix, labelCache, availableSize.duplicate(), widthRef, heightRef, firstRef, lastRef);
            maxLabelWidth = widthRef[0];
            maxLabelHeight = heightRef[0];
            firstLabelOffset = firstRef[0];
            lastLabelOffset = lastRef[0];
            labelVariant++;
            axis.maxLabelHeight = maxLabelHeight;
            axis.maxLabelWidth = maxLabelWidth;
            if (verticalLayout) {
                // A vertical box more than 2.5 label heights tall shrinks the ratio by 0.8 while
                // it is above 0.2.
                if (availableSize.getHeight() / maxLabelHeight > 2.5 && baseWidthRatio > 0.2) {
                    baseWidthRatio *= 0.8f;
                    continue;
                }
            } else if (axis.getRotation() != 0 && maxLabelHeight <= plotArea.getHeight() * baseWidthRatio) {
                availableSize.setHeight(plotArea.getHeight() - maxLabelHeight);
            } else if (availableSize.getWidth() / maxLabelWidth > 2.0f && baseWidthRatio > 0.3) {
                baseWidthRatio = baseWidthRatio * 4.0f / 5.0f;
                continue;
            }
            if (!axis.isEnabled() || countFixed) {
                break;
            }
            // Seeds the remembered extent with the current box height before the count is
            // adjusted.
            float areaHeight = availableSize.getHeight();
            float[] lastWidthRef = new float[] { previousWidth };
            float[] lastHeightRef = new float[] { previousHeight };
            float[] extentRef = new float[] { areaHeight };
            boolean[] fixedRef = new boolean[] { countFixed };
            boolean adjusted = tryAdjustLabelCount(axis, verticalLayout, maxLabelWidth, lastWidthRef, maxLabelHeight,
                    availableSize.duplicate(), axisIndex, startTrail, lastHeightRef, extentRef, fixedRef);
            previousWidth = lastWidthRef[0];
            previousHeight = lastHeightRef[0];
            countFixed = fixedRef[0];
            if (!adjusted) {
                break;
            }
        }
        // A reversed axis puts the first value at the far end, so the overhangs are swapped.
        if (axis.getElement().isReversed()) {
            float tmp = firstLabelOffset;
            firstLabelOffset = lastLabelOffset;
            lastLabelOffset = TypeUtil.toInt(tmp, 13);
        }
        float[] labelWidthRef2 = new float[] { maxLabelWidth };
        float[] labelHeightRef2 = new float[] { maxLabelHeight };
        computeLabelExtents(axis, plotArea.copy(), verticalLayout, availableSize.duplicate(),
                labelWidthRef2, labelHeightRef2);
        maxLabelWidth = labelWidthRef2[0];
        maxLabelHeight = labelHeightRef2[0];
        applyLabelOffsets(axis, verticalLayout, series, maxLabelWidth, maxLabelHeight, firstLabelOffset,
                lastLabelOffset);
        return new IntSize(TypeUtil.toInt(Float.valueOf(maxLabelWidth), 13), TypeUtil.toInt(Float.valueOf(maxLabelHeight), 13));
    }

    /**
     * Measures every count-th label, tracking the largest width and height and the overhangs of
     * the first and last label into the caller's single-element arrays. The arrays must start at
     * 0. The last overhang is set only when the step lands on the final index: 10 items with count
     * 3 visit 9, while count 4 stops at 8 and leaves it 0.
     */
    private static void fillLabelSizes(ChartAxis2 axis, boolean verticalLayout, ChartSeries series,
            ItemList<Object> labelItems, int labelVariant, int maxLabels, boolean skipLongestText,
            ItemList<Cell> labelCells, String prefix, String[] labelCache, SizeF2 availableSize,
            float[] maxLabelWidth, float[] maxLabelHeight, int[] firstLabelOffset, int[] lastLabelOffset) {
        ChartLayout3 chart = axis.getContext();
        IntSize singleCharSize = TextLayoutHelper.measureTextSize("a", axis.getScaledStyle()).copy();
        for (int i = 0; i < labelItems.size(); i += axis.getCount()) {
            // On the first pass, unrotated labels get an anchor of char width·alignment/300
            // rounded half up; rotated ones get 0.
            if (i == 0 && labelVariant <= 0) {
                if (axis.getRotation() == 0) {
                    axis.setAnchorX(ExcelNumericHelper
                            .roundHalfUpToInt14((double) (singleCharSize.getWidth() * axis.getAlignment()) / maxLabels));
                } else {
                    axis.setAnchorX(0);
                }
            }
            // The cache is read only when this index already has text; otherwise the label is
            // formatted and stored.
            String drawText = formatLabelText(axis, series, labelCache[i] != null ? labelVariant : 0,
                    skipLongestText, i, labelCells, labelItems, prefix, labelCache);
            if (drawText == null) {
                drawText = "";
            }
            SizeF2 labelSize = new SizeF2();
            // Unrotated horizontal labels go through layoutTextToFit with the style reference and
            // chart; all others are fit-measured at the axis rotation.
            if (axis.getRotation() == 0 && !verticalLayout) {
                TextLayoutHelper.layoutTextToFit(drawText, axis.getStyleRef(), chart, availableSize.duplicate(),
                        axis.getRotation()).copyTo(labelSize);
            } else {
                IntSize.toSizeF(TextLayoutHelper.measureTextFit(drawText, axis.getRotation(),
                        axis.getScaledStyle(), availableSize.duplicate(), 1, 1)).copyTo(labelSize);
            }
            if (labelSize.getWidth() > maxLabelWidth[0]) {
                maxLabelWidth[0] = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxLabelHeight[0]) {
                maxLabelHeight[0] = labelSize.getHeight();
            }
            // Overhang is half the label's size along the axis, truncated to an int before
            // halving.
            if (i == 0) {
                if (verticalLayout) {
                    firstLabelOffset[0] = TypeUtil.toInt(labelSize.getHeight(), 13) / 2;
                } else {
                    firstLabelOffset[0] = TypeUtil.toInt(labelSize.getWidth(), 13) / 2;
                }
            }
            if (i == labelItems.size() - 1) {
                if (verticalLayout) {
                    lastLabelOffset[0] = TypeUtil.toInt(labelSize.getHeight(), 13) / 2;
                } else {
                    lastLabelOffset[0] = TypeUtil.toInt(labelSize.getWidth(), 13) / 2;
                }
            }
        }
    }

    /**
     * Sets the per-label box for the straight layout and returns true after raising the count when
     * a slot is smaller than one character. For range9 types, each item gets an equal share plus
     * the rounded-up size of one digit. Otherwise the slot along the axis is plot extent /
     * axisIndex · count, and the cross side is a ratio of the plot, or, for vertical layouts, the
     * element width when layout is manual and the context is clipped.
     */
    private static boolean placeLabelsAlongAxis(ChartAxis2 axis, IntRect plotArea, boolean verticalLayout,
            ChartSeries series, SizeF2[] availableSize, ItemList<Object> labelItems, float ratio,
            int axisIndex, int startTrail, int leading) {
        ChartLayout3 chart = axis.getContext();
        IntSize singleCharSize = TextLayoutHelper.measureTextSize("a", axis.getScaledStyle()).copy();
        if (ElementTypeUtils.isRange9(series.getModel().getType())) {
            SizeF2 allLabelsSize = TextLayoutHelper.measureTextOverflow("3", axis.getScaledStyle())
                    .duplicate();
            if (verticalLayout) {
                availableSize[0].setHeight((float) plotArea.getHeight() / labelItems.size());
                availableSize[0].setWidth(plotArea.getWidth() * ratio);
                availableSize[0].setHeight(availableSize[0].getHeight()
                        + ExcelNumericHelper.ceiling(allLabelsSize.getHeight()));
            } else {
                availableSize[0].setWidth((float) plotArea.getWidth() / labelItems.size());
                availableSize[0].setHeight(plotArea.getHeight() * ratio);
                availableSize[0].setWidth(availableSize[0].getWidth()
                        + ExcelNumericHelper.ceiling(allLabelsSize.getWidth()));
            }
        } else if (verticalLayout) {
            // With height 300, 200 slots and count 1 the slot is 1.5, below a 12-high character,
            // so the count grows by startTrail.
            availableSize[0].setHeight((float) plotArea.getHeight() / axisIndex * axis.getCount());
            if (!TypeUtil.cast(chart.getChartElement().getLayout(), ChartElementLayout.class).isAutoLayout()
                    && axis.getContext().isClipped()) {
                availableSize[0].setWidth(axis.getContext().getElementWidth());
            } else {
                availableSize[0].setWidth(plotArea.getWidth() * ratio);
            }
            if (axis.isEnabled()) {
                // Unrotated labels compare the slot with the character height and rotated ones
                // with its width. The count only grows while it is below axisIndex.
                if (MathUtils.absInt(axis.getRotation()) == 0 && axis.getCount() < axisIndex) {
                    if (availableSize[0].getHeight() < singleCharSize.getHeight()) {
                        axis.setCount(axis.getCount() + startTrail);
                        return true;
                    }
                } else if (MathUtils.absInt(axis.getRotation()) == 90
                        && availableSize[0].getHeight() < singleCharSize.getWidth()
                        && axis.getCount() < axisIndex) {
                    axis.setCount(axis.getCount() + startTrail);
                    return true;
                }
            }
        } else {
            // A label group wider than the count widens the slot; width 600, 60 slots and group 3
            // give 30.
            if (leading > axis.getCount()) {
                availableSize[0].setWidth((float) plotArea.getWidth() / axisIndex * leading);
            } else {
                availableSize[0].setWidth((float) plotArea.getWidth() / axisIndex * axis.getCount());
            }
            availableSize[0].setHeight(plotArea.getHeight() * ratio);
            if (axis.isEnabled()) {
                if (MathUtils.absInt(axis.getRotation()) == 0) {
                    if (availableSize[0].getWidth() < singleCharSize.getWidth()) {
                        axis.setCount(axis.getCount() + startTrail);
                        return true;
                    }
                } else if (MathUtils.absInt(axis.getRotation()) == 90
                        && availableSize[0].getWidth() < singleCharSize.getHeight()) {
                    axis.setCount(axis.getCount() + startTrail);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sizes slanted labels in a single pass without changing the count. Each label is fit-measured
     * in the box positionLabel gives for its slot, and the running maximum is tracked. The method
     * records how far that maximum reaches past the centre of the slot on the side the label leans
     * toward. Those leading and trailing overflows become the start and end offsets.
     */
    private static IntSize layoutRotatedLabels(ChartAxis2 axis, IntRect plotArea, int plotSize, boolean verticalLayout,
            ChartSeries series) {
        ChartLayout3 chart = axis.getContext();
        boolean fixedCount = false;
        if (axis.getElement().getLabelMode() == 1) {
            fixedCount = true;
            axis.setAutoCount(false);
            axis.setCount(1);
        }
        ItemList<Object> labelValues = new ItemList<Object>(axis.values);
        if (axis.getElement().isLogScale()) {
            for (int idx = 0; idx < labelValues.size(); idx++) {
                double v = ObjectConverter.objectToDouble(labelValues.get_Item(idx));
                labelValues.set_Item(idx, axis.limitBottom(v));
            }
        }
        ItemList labelCells;
        ItemList[] levelArrays;
        if (axis.getType() == 0) {
            labelCells = chart.getCategoryLabels();
            levelArrays = chart.getCategoryLevelArrays();
        } else {
            labelCells = chart.getValueLabels();
            levelArrays = chart.getValueLevelArrays();
        }
        int maxLabels = 300;
        String prefix = ((ChartPoint2) series.getPoints().get_Item(0)).getPrefix();
        boolean generalFormat = false;
        if (!ElementTypeUtils.isRange4(series.getModel().getType())
                && !ElementTypeUtils.isRange7(series.getModel().getType())) {
            if (axis.getElement().hasNestedLabels() && labelCells.size() > 0) {
                generalFormat = true;
            }
            if (levelArrays != null && levelArrays.length > 0 && labelCells.size() > 0) {
                generalFormat = true;
            }
        } else {
            generalFormat = axis.isGeneral();
        }
        SizeF2 availableSize = new SizeF2(0.0f, 0.0f);
        int labelCount;
        if (!fixedCount) {
            // For non-top-level axes that are not cross-between, labels sit between plotSize
            // points, so one fewer slot is used, but never fewer than 1.
            if (!axis.isTopLevel() && !axis.getContext().getChartElement().isCrossBetween()) {
                labelCount = plotSize - 1;
                if (labelCount == 0) {
                    labelCount = 1;
                }
            } else {
                labelCount = plotSize;
            }
        } else {
            labelCount = labelValues.size();
        }
        float maxLabelWidth = 0.0f;
        float maxLabelHeight = 0.0f;
        int leadingOverflow = 0;
        int trailingOverflow = 0;
        float baseRatio = 0.5f;
        float labelStep;
        // Slot size along the axis. For range9 types it is each item's share plus one digit's
        // size; otherwise it is plot extent / labelCount · count, so 600, 12 labels and count 1
        // give 50.
        if (ElementTypeUtils.isRange9(series.getModel().getType())) {
            SizeF2 digitSize = TextLayoutHelper.measureTextOverflow("3", axis.getScaledStyle()).duplicate();
            if (verticalLayout) {
                labelStep = (float) plotArea.getHeight() / labelValues.size() + digitSize.getHeight();
            } else {
                labelStep = (float) plotArea.getWidth() / labelValues.size() + digitSize.getWidth();
            }
        } else if (verticalLayout) {
            labelStep = (float) plotArea.getHeight() / labelCount * axis.getCount();
        } else {
            labelStep = (float) plotArea.getWidth() / labelCount * axis.getCount();
        }
        IntSize singleCharSize = new IntSize(0, 0);
        for (int index = 0; index < labelValues.size(); index++) {
            int invertedIndex = labelValues.size() - 1 - index;
            SizeF2[] resultRef = new SizeF2[] { availableSize };
            positionLabel(axis, plotArea.copy(), verticalLayout, labelValues, index, resultRef, baseRatio,
                    labelStep, baseRatio);
            resultRef[0].copyTo(availableSize);
            if (index == 0) {
                TextLayoutHelper.measureTextSize("a", axis.getScaledStyle()).copyTo(singleCharSize);
                axis.setAnchorX(singleCharSize.getWidth() * axis.getAlignment() / maxLabels);
            }
            IntSize labelSize = TextLayoutHelper.measureTextFit(
                    formatLabelText(axis, series, 0, generalFormat, index, labelCells, labelValues, prefix, null),
                    axis.getRotation(), axis.getScaledStyle(), availableSize.duplicate(), 1, 1).copy();
            if (labelSize.getWidth() > maxLabelWidth) {
                maxLabelWidth = labelSize.getWidth();
            }
            if (labelSize.getHeight() > maxLabelHeight) {
                maxLabelHeight = labelSize.getHeight();
            }
            // Uses the running maximum rather than this label's size, so the overflow never
            // shrinks for later labels.
            float extent = maxLabelWidth;
            if (verticalLayout) {
                extent = maxLabelHeight;
            }
            // whether the slanted label leans out past the start of the axis
            boolean leadingSide;
            // Positions 0 and 1 lean toward the start for positive rotation, positions 2 and 3 for
            // negative. Other positions skip the overflow check for this label.
            switch (axis.getElement().getPosition()) {
                case 0:
                case 1:
                    leadingSide = axis.getRotation() > 0;
                    break;
                case 2:
                case 3:
                    leadingSide = axis.getRotation() < 0;
                    break;
                default:
                    continue;
            }
            // Counts slots from the end the label leans toward. With step 50, slot 0 has centre
            // 25, and an extent of 80 overflows by 55.
            int slot = axis.getElement().isReversed() == leadingSide ? invertedIndex : index;
            float center = slot * labelStep + labelStep / 2.0f;
            if (extent > center) {
                float overflow = extent - center;
                if (leadingSide) {
                    if (overflow > leadingOverflow) {
                        leadingOverflow = TypeUtil.toInt(overflow, 13);
                    }
                } else if (overflow > trailingOverflow) {
                    trailingOverflow = TypeUtil.toInt(overflow, 13);
                }
            }
        }
        axis.maxLabelWidth = maxLabelWidth;
        axis.maxLabelHeight = maxLabelHeight;
        float[] labelWidthRef = new float[] { maxLabelWidth };
        float[] labelHeightRef = new float[] { maxLabelHeight };
        // Adds multi-level block sizes; the result is stored through applyLabelOffsets using the
        // overflows as offsets.
        computeLabelExtents(axis, plotArea.copy(), verticalLayout, availableSize.duplicate(),
                labelWidthRef, labelHeightRef);
        float totalWidth = labelWidthRef[0];
        float totalHeight = labelHeightRef[0];
        applyLabelOffsets(axis, verticalLayout, series, totalWidth, totalHeight, leadingOverflow, trailingOverflow);
        return new IntSize(TypeUtil.toInt(Float.valueOf(totalWidth), 13), TypeUtil.toInt(Float.valueOf(totalHeight), 13));
    }

    /**
     * Slot size along the axis, without the count factor: for range9 types the plot extent over
     * the number of items, otherwise over axisIndex; 600 over 12 gives 50.
     */
    private static float getLabelStep(IntRect plotArea, boolean verticalLayout, ChartSeries series,
            ItemList<Object> labelItems, int axisIndex) {
        float labelStep;
        if (ElementTypeUtils.isRange9(series.getModel().getType())) {
            if (verticalLayout) {
                labelStep = (float) plotArea.getHeight() / labelItems.size();
            } else {
                labelStep = (float) plotArea.getWidth() / labelItems.size();
            }
        } else if (verticalLayout) {
            labelStep = (float) plotArea.getHeight() / axisIndex;
        } else {
            labelStep = (float) plotArea.getWidth() / axisIndex;
        }
        return labelStep;
    }

    /**
     * Sets the per-label box for the auto layout and reports the slot size along the axis through
     * ratioMetric. ratioStart sets the vertical box width and ratioStep the horizontal box height.
     * Only vertical non-range9 layouts can raise the count and return true, under the same checks
     * as placeLabelsAlongAxis. For range9 types the range9 branch applies in both orientations.
     */
    private static boolean advanceLabelCursor(ChartAxis2 axis, IntRect plotArea, boolean verticalLayout,
            ChartSeries series, SizeF2[] availableSize, ItemList<Object> labelItems, float ratioStart,
            float ratioStep, int axisIndex, int startTrail, int leading, float[] ratioMetric) {
        IntSize singleCharSize = TextLayoutHelper.measureTextSize("a", axis.getScaledStyle()).copy();
        if (ElementTypeUtils.isRange9(series.getModel().getType())) {
            SizeF2 allLabelsSize = TextLayoutHelper.measureTextOverflow("3", axis.getScaledStyle())
                    .duplicate();
            if (verticalLayout) {
                availableSize[0].setHeight((float) plotArea.getHeight() / labelItems.size());
                availableSize[0].setWidth(plotArea.getWidth() * ratioStart);
                availableSize[0].setHeight(availableSize[0].getHeight()
                        + ExcelNumericHelper.ceiling(allLabelsSize.getHeight()));
                ratioMetric[0] = availableSize[0].getHeight();
            } else {
                availableSize[0].setWidth((float) plotArea.getWidth() / labelItems.size());
                availableSize[0].setHeight(plotArea.getHeight() * ratioStep);
                availableSize[0].setWidth(availableSize[0].getWidth()
                        + ExcelNumericHelper.ceiling(allLabelsSize.getWidth()));
                ratioMetric[0] = availableSize[0].getWidth();
            }
        } else if (verticalLayout) {
            // With height 300, 200 slots and count 1 the slot is 1.5, so a 12-high character
            // raises the count by startTrail.
            availableSize[0].setHeight((float) plotArea.getHeight() / axisIndex * axis.getCount());
            availableSize[0].setWidth(plotArea.getWidth() * ratioStart);
            if (axis.isEnabled()) {
                if (MathUtils.absInt(axis.getRotation()) == 0 && axis.getCount() < axisIndex) {
                    if (availableSize[0].getHeight() < singleCharSize.getHeight()) {
                        axis.setCount(axis.getCount() + startTrail);
                        return true;
                    }
                } else if (MathUtils.absInt(axis.getRotation()) == 90
                        && availableSize[0].getHeight() < singleCharSize.getWidth()
                        && axis.getCount() < axisIndex) {
                    axis.setCount(axis.getCount() + startTrail);
                    return true;
                }
            }
            ratioMetric[0] = availableSize[0].getHeight();
        } else {
            // A label group wider than the count widens the slot in the same way as in
            // placeLabelsAlongAxis.
            if (leading > axis.getCount()) {
                availableSize[0].setWidth((float) plotArea.getWidth() / axisIndex * leading);
            } else {
                availableSize[0].setWidth((float) plotArea.getWidth() / axisIndex * axis.getCount());
            }
            availableSize[0].setHeight(plotArea.getHeight() * ratioStep);
            ratioMetric[0] = availableSize[0].getWidth();
        }
        return false;
    }

    /**
     * Tunes the count after a pass. If any measure differs from the last stored one, the label is
     * within 5 px of its slot, and the count is below axisIndex, it stores the measures, raises
     * the count by increment and returns true. Otherwise, if the count exceeds 1, it lowers it by
     * increment (floor 1), sets the flag and returns true; callers then stop after the next pass.
     * It returns false only when the count is 1 and no increase applies.
     */
    private static boolean tryAdjustLabelCount(ChartAxis2 ax, boolean vertical, float ma, float[] state, float mb,
            SizeF2 lblSize, int axisIndex, int increment, float[] charLen, float[] maxLabelExt, boolean[] rangeNine) {
        if (vertical) {
            if (ma != state[0] || mb != charLen[0] || maxLabelExt[0] != lblSize.getHeight()) {
                // Vertical case: a slot 20 high and a label 18 high give 18 > 15, so the count
                // grows while below axisIndex.
                if (mb > lblSize.getHeight() - 5.0f && ax.getCount() < axisIndex) {
                    state[0] = ma;
                    charLen[0] = mb;
                    maxLabelExt[0] = lblSize.getHeight();
                    ax.setCount(ax.getCount() + increment);
                    return true;
                }
            }
            if (ax.getCount() > 1) {
                ax.setCount(ax.getCount() - increment);
                if (ax.getCount() < 1) {
                    ax.setCount(1);
                }
                rangeNine[0] = true;
                return true;
            }
        } else {
            if (ma != state[0] || mb != charLen[0] || maxLabelExt[0] != lblSize.getWidth()) {
                // Horizontal case compares the widest label with the slot width under the same 5
                // px margin.
                if (ma > lblSize.getWidth() - 5.0f && ax.getCount() < axisIndex) {
                    state[0] = ma;
                    charLen[0] = mb;
                    maxLabelExt[0] = lblSize.getWidth();
                    ax.setCount(ax.getCount() + increment);
                    return true;
                }
            }
            if (ax.getCount() > 1) {
                ax.setCount(ax.getCount() - increment);
                if (ax.getCount() < 1) {
                    ax.setCount(1);
                }
                rangeNine[0] = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the label band size on the axis and chooses the end offsets. Horizontal label layouts
     * use half the label size along the axis at both ends. Vertical label layouts use the given
     * first and last offsets. Any other case leaves the offsets as they were.
     */
    private static void applyLabelOffsets(ChartAxis2 axis, boolean verticalLayout, ChartSeries series,
            float labelWidth, float labelHeight, int firstLabelOffset, int lastLabelOffset) {
        axis.labelWidth = labelWidth;
        axis.labelHeight = labelHeight;
        if (isHorizontalLabelLayout(axis, series)) {
            if (verticalLayout) {
                axis.startLabelOffset = labelHeight / 2.0f;
            } else {
                axis.startLabelOffset = labelWidth / 2.0f;
            }
            axis.endLabelOffset = axis.startLabelOffset;
        } else if (isVerticalLabelLayout(axis, series)) {
            axis.startLabelOffset = firstLabelOffset;
            axis.endLabelOffset = lastLabelOffset;
        }
    }

    /**
     * Moves the rotation one step and returns true when the caller should measure again. In
     * vertical layout, 0 becomes 45 when labels are taller than 1.5 characters. 45 becomes 90 when
     * the rotated footprint exceeds the widest label: 100·0.707 + 12·0.707 ≈ 79.2 > 70. Horizontal
     * axes without levels step 0 to 45 to 90, and axes with levels jump straight to 90. Returning
     * false ends the stepping.
     */
    private static boolean tryRotateLabels(ChartAxis2 axis, boolean verticalLayout, float maxLabelHeight,
            IntSize singleCharSize, float uniformLabelHeight, float maxLabelWidth, boolean hasCategoryLabels) {
        if (verticalLayout) {
            if (axis.getRotation() == 0 && maxLabelHeight > singleCharSize.getHeight() * 1.5f) {
                axis.setRotation(45);
                return true;
            }
            if (axis.getRotation() == 45) {
                double rotationRadian = MathUtils.absInt(axis.getRotation()) / 180.0 * 3.141592653589793;
                if (uniformLabelHeight * MathUtils.cos(rotationRadian)
                        + singleCharSize.getHeight() * MathUtils.sin(rotationRadian) > maxLabelWidth) {
                    axis.setRotation(90);
                    return true;
                }
            }
        } else if (!hasCategoryLabels) {
            switch (axis.getRotation()) {
                case 0:
                    axis.setRotation(45);
                    return true;
                case 45:
                    axis.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (axis.getRotation() != 90) {
            axis.setRotation(90);
            return true;
        }
        return false;
    }

    /**
     * Returns the count step. It is 1, multiplied by 10 when each slot gets less than one pixel,
     * and by 100 when it gets less than a tenth. Width 600 gives 10 for 2000 slots (0.3 each) and
     * 100 for 10000 (0.06 each). Range9 types always get 1.
     */
    private static int getLabelIncrement(IntRect plotArea, boolean verticalLayout, ChartSeries series,
            int axisIndex) {
        int startTrail = 1;
        if (!ElementTypeUtils.isRange9(series.getModel().getType())) {
            if (verticalLayout) {
                if ((float) plotArea.getHeight() / axisIndex < 1.0f) {
                    float minSpacing = (float) plotArea.getHeight() / axisIndex * 10.0f;
                    startTrail *= 10;
                    if (minSpacing < 1.0f) {
                        startTrail *= 10;
                    }
                }
            } else if ((float) plotArea.getWidth() / axisIndex < 1.0f) {
                float minSpacing = (float) plotArea.getWidth() / axisIndex * 10.0f;
                startTrail *= 10;
                if (minSpacing < 1.0f) {
                    startTrail *= 10;
                }
            }
        }
        return startTrail;
    }

    /**
     * Box available to one label: along the axis, the plot extent minus the distance from the
     * chosen end to the label's slot centre; across it, a ratio of the plot. The label index
     * counts from the start or from the end depending on reversal and the sign of rotation. With
     * width 600, step 50 and index 2 the room is 600−100−25=475. Both sides are floored at their
     * ratio share; 0.5 of 600 raises anything below 300 to 300.
     */
    private static void positionLabel(ChartAxis2 axis, IntRect plotArea, boolean verticalLayout,
            ItemList<Object> labelItems, int labelIndex, SizeF2[] availableSize, float baseWidthRatio,
            float labelStep, float baseHeightRatio) {
        int invertedLabelIndex = labelItems.size() - 1 - labelIndex;
        if (verticalLayout) {
            if (axis.getElement().isReversed()) {
                if (axis.getRotation() > 0) {
                    availableSize[0].setWidth(plotArea.getWidth() * baseWidthRatio);
                    availableSize[0]
                            .setHeight(plotArea.getHeight() - labelIndex * labelStep - labelStep / 2.0f);
                } else {
                    availableSize[0].setWidth(plotArea.getWidth() * baseWidthRatio);
                    availableSize[0].setHeight(
                            plotArea.getHeight() - invertedLabelIndex * labelStep - labelStep / 2.0f);
                }
            } else {
                if (axis.getRotation() > 0) {
                    availableSize[0].setWidth(plotArea.getWidth() * baseWidthRatio);
                    availableSize[0].setHeight(
                            plotArea.getHeight() - invertedLabelIndex * labelStep - labelStep / 2.0f);
                } else {
                    availableSize[0].setWidth(plotArea.getWidth() * baseWidthRatio);
                    availableSize[0]
                            .setHeight(plotArea.getHeight() - labelIndex * labelStep - labelStep / 2.0f);
                }
            }
        } else {
            if (axis.getElement().isReversed()) {
                if (axis.getRotation() > 0) {
                    availableSize[0]
                            .setWidth(plotArea.getWidth() - labelIndex * labelStep - labelStep / 2.0f);
                    availableSize[0].setHeight(plotArea.getHeight() * baseHeightRatio);
                } else {
                    availableSize[0].setWidth(
                            plotArea.getWidth() - invertedLabelIndex * labelStep - labelStep / 2.0f);
                    availableSize[0].setHeight(plotArea.getHeight() * baseHeightRatio);
                }
            } else {
                if (axis.getRotation() > 0) {
                    availableSize[0].setWidth(
                            plotArea.getWidth() - invertedLabelIndex * labelStep - labelStep / 2.0f);
                    availableSize[0].setHeight(plotArea.getHeight() * baseHeightRatio);
                } else {
                    availableSize[0]
                            .setWidth(plotArea.getWidth() - labelIndex * labelStep - labelStep / 2.0f);
                    availableSize[0].setHeight(plotArea.getHeight() * baseHeightRatio);
                }
            }
        }
        if (availableSize[0].getWidth() < plotArea.getWidth() * baseWidthRatio) {
            availableSize[0].setWidth(plotArea.getWidth() * baseWidthRatio);
        }
        if (availableSize[0].getHeight() < plotArea.getHeight() * baseHeightRatio) {
            availableSize[0].setHeight(plotArea.getHeight() * baseHeightRatio);
        }
    }

    /**
     * When level arrays and label cells both exist, forces the count to 1 and adds each level's
     * block size to the totals in the out arrays. Widths are added in vertical layout (blocks
     * measured at rotation 90), heights otherwise, so two levels 20 high on a label 30 high give
     * 70. The availableSize argument is overwritten, so callers pass a duplicate.
     */
    private static void computeLabelExtents(ChartAxis2 axis, IntRect plotArea, boolean verticalLayout,
            SizeF2 availableSize, float[] maxLabelWidth, float[] maxLabelHeight) {
        ItemList labelCells;
        ItemList[] levelArrays;
        if (axis.getType() == 0) {
            labelCells = axis.getContext().getCategoryLabels();
            levelArrays = axis.getContext().getCategoryLevelArrays();
        } else {
            labelCells = axis.getContext().getValueLabels();
            levelArrays = axis.getContext().getValueLevelArrays();
        }
        if (levelArrays != null && levelArrays.length > 0 && labelCells.size() > 0) {
            axis.setCount(1);
            int rotation = 0;
            if (verticalLayout) {
                rotation = 90;
            }
            for (int levelIndex = 0; levelIndex < levelArrays.length; levelIndex++) {
                ItemList levelCells = levelArrays[levelIndex];
                if (verticalLayout) {
                    // Each level shares the axis length among its own cells and gets half of the
                    // other plot side.
                    availableSize.setHeight((float) plotArea.getHeight() / levelCells.size());
                    availableSize.setWidth(plotArea.getWidth() * 0.5f);
                } else {
                    availableSize.setWidth((float) plotArea.getWidth() / levelCells.size());
                    availableSize.setHeight(plotArea.getHeight() * 0.5f);
                }
                IntSize lblSize = measureLabelBlock(levelCells, rotation, availableSize.duplicate(), axis).copy();
                if (verticalLayout) {
                    maxLabelWidth[0] += (float) lblSize.getWidth();
                } else {
                    maxLabelHeight[0] += (float) lblSize.getHeight();
                }
            }
        }
    }

    /**
     * Returns the label text for index i. With labelIndex above 0 and a cache, it returns the
     * cached entry. Otherwise, when reverseAxis is set, the cell's text is used as the number
     * format, falling back to the axis format for an empty or "General" cell or an index past the
     * cells. Range9 types instead format the value times the label scale with the prefix as
     * format. Without the flag, the axis number format is used, and fresh text is stored in the
     * cache when one is given.
     */
    private static String formatLabelText(ChartAxis2 axis, ChartSeries series, int labelIndex, boolean reverseAxis,
            int i, ItemList<Cell> labelCells, ItemList<Object> labelItems, String prefix, String[] labelCache) {
        String drawText;
        if (labelIndex > 0 && labelCache != null) {
            drawText = labelCache[i];
        } else {
            if (reverseAxis) {
                String numberFormat;
                boolean isExpanded;
                if (i < labelCells.size()) {
                    numberFormat = labelCells.get_Item(i).getText();
                    isExpanded = labelCells.get_Item(i).isExpanded();
                } else {
                    numberFormat = "";
                    isExpanded = false;
                }
                if ("".equals(numberFormat) || "General".equals(numberFormat)) {
                    numberFormat = axis.getElement().getNumberFormat();
                }
                if (ElementTypeUtils.isRange9(series.getModel().getType())) {
                    drawText = LabelTextBuilder.format(TypeUtil.convertTo(labelItems.get_Item(i), double.class).doubleValue()
                            * getLabelScale(axis), prefix, false);
                } else {
                    drawText = LabelTextBuilder.format(labelItems.get_Item(i), numberFormat, isExpanded);
                }
            } else {
                drawText = formatValueFor(labelItems.get_Item(i), axis);
            }
            if (labelCache != null) {
                labelCache[i] = drawText;
            }
        }
        return drawText;
    }

    /**
     * Computes the smallest run length around filled label cells. Leading empty cells go into
     * emptyBefore, or 100 when the first filled cell is at index 0. At each later filled cell,
     * emptyAfter becomes min(emptyBefore, emptyAfter/2), emptyBefore takes that value, and the
     * group is round(2·that+1). For "A","","","B" this gives min(100, 1)=1 and a group of 3. Two
     * adjacent filled cells give a group of 1 and return at once. The result is 1 with no labels,
     * one label, or no second filled cell.
     */
    private static int computeLabelGroupSize(ChartAxis2 axis) {
        ChartLayout3 chart = axis.getContext();
        ItemList labelCells;
        boolean hasLabels;
        if (axis.getType() == 0) {
            labelCells = chart.getCategoryLabels();
            hasLabels = chart.getCategoryLabels().size() > 0;
        } else {
            labelCells = chart.getValueLabels();
            hasLabels = chart.getValueLabels().size() > 0;
        }
        if (!hasLabels) {
            return 1;
        }
        if (labelCells.size() == 1) {
            return 1;
        }
        int minGroup = Integer.MAX_VALUE;
        float emptyBefore = 0.0f;
        float emptyAfter = 0.0f;
        boolean firstFilled = true;
        for (int index = 0; index < labelCells.size(); index++) {
            Cell cell = (Cell) labelCells.get_Item(index);
            if (cell.getValue() != null && !cell.getValue().equals("")) {
                if (firstFilled) {
                    if (index == 0) {
                        emptyBefore = 100.0f;
                    }
                    if (!(emptyBefore > 0.0f)) {
                        return 1;
                    }
                    firstFilled = false;
                } else {
                    if (index == labelCells.size()) {
                        emptyAfter = 100.0f;
                    }
                    emptyAfter = emptyBefore < emptyAfter / 2.0f ? emptyBefore : emptyAfter / 2.0f;
                    emptyBefore = emptyAfter;
                    int group = ExcelNumericHelper.roundHalfUpToInt14(emptyBefore + 1.0f + emptyAfter);
                    if (group <= 1) {
                        return 1;
                    }
                    if (group < minGroup) {
                        minGroup = group;
                    }
                }
            } else if (firstFilled) {
                emptyBefore += 1.0f;
            } else {
                emptyAfter += 1.0f;
            }
        }
        return minGroup == Integer.MAX_VALUE ? 1 : minGroup;
    }

    /**
     * True for visible axes of type 2 or 3, for series of range4 or range7 types, and for a
     * non-top-level unrotated axis of a range8 series. Missing, hidden or display-mode-3 axes give
     * false.
     */
    static boolean isHorizontalLabelLayout(ChartAxis2 axis, ChartSeries series) {
        if (axis.getElement() == null || !axis.getElement().isVisible()
                || axis.getElement().getDisplayMode() == 3) {
            return false;
        }
        if (axis.getType() == 2 || axis.getType() == 3
                || ElementTypeUtils.isRange4(series.getModel().getType())
                || ElementTypeUtils.isRange7(series.getModel().getType())) {
            return true;
        }
        if (!axis.isTopLevel() && axis.getRotation() == 0) {
            if (ElementTypeUtils.isRange8(series.getModel().getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for visible type 0 or 1 top-level axes of non-range8 series whose rotation is
     * neither 0 nor ±90, and only when isHorizontalLabelLayout is false, so the two tests never
     * both hold.
     */
    static boolean isVerticalLabelLayout(ChartAxis2 axis, ChartSeries series) {
        if (axis.getElement() == null || !axis.getElement().isVisible()
                || axis.getElement().getDisplayMode() == 3) {
            return false;
        }
        if (isHorizontalLabelLayout(axis, series)) {
            return false;
        }
        if (axis.getType() != 0 && axis.getType() != 1) {
            return false;
        }
        if (axis.isTopLevel() && !ElementTypeUtils.isRange8(series.getModel().getType())
                && MathUtils.absInt(axis.getRotation()) != 90) {
            if (axis.getRotation() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the largest fitted width and height over a level's cells, or 0×0 for an empty level.
     * It widens the given box by 4 before measuring, which changes the caller's object, so callers
     * pass duplicates.
     */
    static IntSize measureLabelBlock(ItemList<Cell> levelCells, int rotation, SizeF2 availableSize,
            ChartAxis2 axis) {
        availableSize.setWidth(availableSize.getWidth() + 4.0f);
        int width = 0;
        int height = 0;
        for (int i = 0; i < levelCells.size(); i++) {
            Cell level = levelCells.get_Item(i);
            IntSize textSize = TextLayoutHelper.measureTextFit(LabelTextBuilder.format(level.getValue(), level.getText(),
                    level.isExpanded()), rotation, axis.getScaledStyle(), availableSize.duplicate(), 1, 1).copy();
            if (textSize.getWidth() > width) {
                width = textSize.getWidth();
            }
            if (textSize.getHeight() > height) {
                height = textSize.getHeight();
            }
        }
        return new IntSize(width, height);
    }

    /**
     * Converts a serial number to a date through ExcelNumericHelper, always passing false; the
     * second argument is not read.
     */
    static DateTimeValue toDateTime(double serial, boolean ignored) {
        return ExcelNumericHelper.dateFromSerial(serial, false);
    }

    /**
     * Converts a date back to an integer serial.
     */
    static int toDateNumber(DateTimeValue dt, boolean ignored) {
        return TypeUtil.toInt(ExcelNumericHelper.dateToSerial(dt.unwrap(), false), 14);
    }

    /**
     * Formats with the axis and number format carried by the label info.
     */
    static String formatValue(Object value, AxisLabelInfo info) {
        return formatValueWithPattern(value, info.getAxis(), info.getNumberFormat());
    }

    /**
     * Formats with the axis element's own number format.
     */
    static String formatValueFor(Object value, ChartAxis2 axis) {
        return formatValueWithPattern(value, axis, axis.getElement().getNumberFormat());
    }

    /**
     * Formats a label value. Only type 0 or 1 axes in label mode 1 take the date path; everything
     * else goes straight to LabelTextBuilder with the pattern. On the date path, an empty or
     * "General" pattern is replaced by the data's format code when that code is neither. A pattern
     * still "General" returns value.toString(). Otherwise the value is truncated to an int serial,
     * and an empty or rejected pattern falls back by date format type: 0 or 1 give "M/d/yyyy", 2
     * gives "MMM-yy", and others give "yyyy".
     */
    static String formatValueWithPattern(Object value, ChartAxis2 axis, String fmt) {
        String numberFormat;
        // Java groups this as (type not 0 and not 1) or (label mode not 1).
        if (axis.getType() != 0 && axis.getType() != 1 || axis.getElement().getLabelMode() != 1) {
            numberFormat = LabelTextBuilder.format(value, fmt, false);
        } else {
            if ("".equals(fmt) || "General".equals(fmt)) {
                ChartCategoryCollection categoryData = axis.getType() == 1
                        ? (ChartCategoryCollection) axis.getContext().getChartElement().getDataSource().getValueData()
                        : (ChartCategoryCollection) axis.getContext().getChartElement().getDataSource().getCategoryData();
                if (!"".equals(categoryData.getLayoutData().getFormatCode())
                        && !"General".equals(categoryData.getLayoutData().getFormatCode())) {
                    fmt = categoryData.getLayoutData().getFormatCode();
                }
            }
            if ("General".equals(fmt)) {
                return value.toString();
            }
            DateTimeValue dt = toDateTime(ObjectConverter.objectToInt32(value), false).unwrap();
            if (!"".equals(fmt)) {
                // validatePattern throwing a RuntimeException is what selects the fallback
                // pattern; the exception itself is discarded.
                try {
                    dt.validatePattern(fmt);
                } catch (RuntimeException e) {
                    CommonUtil.ignoreException(e);
                    if (axis.getElement().getDateFormatType() != 1 && axis.getElement().getDateFormatType() != 0) {
                        if (axis.getElement().getDateFormatType() == 2) {
                            fmt = "MMM-yy";
                        } else {
                            fmt = "yyyy";
                        }
                    } else {
                        fmt = "M/d/yyyy";
                    }
                }
            } else if (axis.getElement().getDateFormatType() != 1 && axis.getElement().getDateFormatType() != 0) {
                if (axis.getElement().getDateFormatType() == 2) {
                    fmt = "MMM-yy";
                } else {
                    fmt = "yyyy";
                }
            } else {
                fmt = "M/d/yyyy";
            }
            numberFormat = NumberFormatter.formatValue(dt.unwrap(), fmt, false);
        }
        return numberFormat;
    }

    /**
     * Counts the distance between two serials. Date format types 0 and 1 give the plain serial
     * difference in days. Type 2 gives 12·year difference plus month difference, so year 5 month 3
     * against year 4 month 11 gives 12+3−11=4. Other types give the year difference.
     */
    static int monthsOrDaysBetween(int dateFormatType, int num1, int num2, boolean ignored) {
        DateTimeValue dt1 = toDateTime(num1, false).unwrap();
        DateTimeValue dt2 = toDateTime(num2, false).unwrap();
        int count;
        if (dateFormatType != 1 && dateFormatType != 0) {
            if (dateFormatType == 2) {
                count = (dt1.getYear() - dt2.getYear()) * 12 + dt1.getMonth() - dt2.getMonth();
            } else {
                count = dt1.getYear() - dt2.getYear();
            }
        } else {
            count = num1 - num2;
        }
        return count;
    }

    /**
     * Same as monthsOrDaysBetween, except that for type 2 one more month is counted when the first
     * date's day is later than the second's. Year 5 month 3 day 20 against year 4 month 11 day 10
     * gives 5.
     */
    static int monthsBetweenDates(int dateFormatType, int date1Num, int date2Num, boolean ignored) {
        DateTimeValue date1 = toDateTime(date1Num, false).unwrap();
        DateTimeValue date2 = toDateTime(date2Num, false).unwrap();
        int count;
        if (dateFormatType != 1 && dateFormatType != 0) {
            if (dateFormatType == 2) {
                count = (date1.getYear() - date2.getYear()) * 12 + date1.getMonth() - date2.getMonth();
                if (date1.getDay() - date2.getDay() > 0) {
                    count++;
                }
            } else {
                count = date1.getYear() - date2.getYear();
            }
        } else {
            count = date1Num - date2Num;
        }
        return count;
    }

    /**
     * Advances a serial by datesPerTick units and returns the new serial. With date format type 1,
     * diff 0 or 1 adds days, 2 adds months through shiftDate, and anything else adds years. With
     * type 2, diff 0 to 2 adds months and anything else years. Any other type always adds years.
     */
    static int addDateUnits(int dateFormatType, int diff, int datesPerTick, int dateNum, boolean ignored) {
        DateTimeValue baseDate = toDateTime(dateNum, false).unwrap();
        DateTimeValue newDate = new DateTimeValue();
        if (dateFormatType == 1) {
            if (diff != 1 && diff != 0) {
                if (diff == 2) {
                    shiftDate(datesPerTick, baseDate.unwrap()).copyTo(newDate);
                } else {
                    baseDate.addYears(datesPerTick).copyTo(newDate);
                }
            } else {
                baseDate.addDays(datesPerTick).copyTo(newDate);
            }
        } else if (dateFormatType == 2) {
            if (diff != 2 && diff != 1 && diff != 0) {
                baseDate.addYears(datesPerTick).copyTo(newDate);
            } else {
                shiftDate(datesPerTick, baseDate.unwrap()).copyTo(newDate);
            }
        } else {
            baseDate.addYears(datesPerTick).copyTo(newDate);
        }
        return toDateNumber(newDate.unwrap(), false);
    }

    /**
     * Adds months while keeping month-end dates at the month's end. A date on the last day of a
     * 28-day month moved into a 31-day month lands on day 31; other dates use addMonths as is.
     */
    private static DateTimeValue shiftDate(int datesPerTick, DateTimeValue baseDate) {
        DateTimeValue newDate = new DateTimeValue();
        // a date on the last day of its month stays on the last day of the shifted month
        if (DateTimeValue.daysInMonth(baseDate.getYear(), baseDate.getMonth()) == baseDate.getDay()) {
            baseDate.addMonths(datesPerTick).copyTo(newDate);
            int daysInMonth = DateTimeValue.daysInMonth(newDate.getYear(), newDate.getMonth());
            newDate = new DateTimeValue(newDate.getYear(), newDate.getMonth(), daysInMonth, newDate.getHour(),
                    newDate.getMinute(), newDate.getSecond());
        } else {
            baseDate.addMonths(datesPerTick).copyTo(newDate);
        }
        return newDate;
    }

    /**
     * Returns the start of the period containing a serial: unchanged for type 1, the first day of
     * the month for type 2, and the first day of the year otherwise.
     */
    static int getDateIncrement(int dateFormatType, int num, boolean ignored) {
        if (dateFormatType == 1) {
            return num;
        }
        if (dateFormatType == 2) {
            DateTimeValue dt = toDateTime(num, false).unwrap();
            return toDateNumber(new DateTimeValue(dt.getYear(), dt.getMonth(), 1).unwrap(), false);
        }
        DateTimeValue dt = toDateTime(num, false).unwrap();
        return toDateNumber(new DateTimeValue(dt.getYear(), 1, 1).unwrap(), false);
    }

    /**
     * Counts leaves under a cell, recursing into children and skipping children whose value is
     * null. A cell without children counts as 1. A parent with a leaf child and a child holding
     * two leaves counts 3, and a parent whose children all have null values counts 0.
     */
    static int countLeafItems(Cell cell) {
        int count = 0;
        if (cell.getChildren() != null && cell.getChildren().size() != 0) {
            for (int i = 0; i < cell.getChildren().size(); i++) {
                if (((Cell) cell.getChildren().get_Item(i)).getValue() != null) {
                    count += countLeafItems((Cell) cell.getChildren().get_Item(i));
                }
            }
            return count;
        }
        return 1;
    }

    /**
     * Maps axis types 0, 1, 2 and 3 to the chart's getAxisC, getAxisD, getAxisA and getAxisB
     * results; any other type gives null.
     */
    static ChartAxis2 getSecondaryAxis(ChartAxis2 axis) {
        ChartLayout3 chart = axis.getContext();
        switch (axis.getType()) {
            case 0:
                return chart.getAxisC();
            case 1:
                return chart.getAxisD();
            case 2:
                return chart.getAxisA();
            case 3:
                return chart.getAxisB();
            default:
                return null;
        }
    }

    public AxisLabelLayout() {
    }

    public void copyFrom(AxisLabelLayout src) {
    }

    /**
     * Returns a new instance; the class holds no instance fields, so nothing needs to be carried
     * over.
     */
    public AxisLabelLayout newCopy() {
        AxisLabelLayout dst = new AxisLabelLayout();
        copyFrom(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return newCopy();
    }

    private boolean isSameAs(AxisLabelLayout o) {
        return true;
    }

    /**
     * False for null or other types, and true for the same reference; for any other
     * AxisLabelLayout the result comes from isSameAs, which returns true.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals((Object) this, obj)) {
            return true;
        }
        if (!(obj instanceof AxisLabelLayout)) {
            return false;
        }
        return isSameAs((AxisLabelLayout) obj);
    }

    /**
     * Gives the same result as clone().
     */
    @Override
    public Object Clone() {
        return newCopy();
    }
}
