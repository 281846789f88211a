/*
 * Places and draws the data labels of a chart. layoutLabels walks a list of PositionInfo entries,
 * measures each label, positions it around its anchor point, places it with
 * LabelLayoutHelper.placeLabel, and then passes the label's series renderer bounds to layoutLabel.
 * layoutLabelBox picks the text for the value, percentage and category parts from axis items,
 * references or point values and formats them. It then writes padded bounds back onto
 * dataLabel.seriesRenderer, can lay out a marker to the left of the text, and draws the composed
 * text rotated. dataLabel.seriesRenderer.bounds is the state these steps share: the placement
 * steps write it and the later steps read it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.convert.Converter;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class DataLabelLayouter {

    /**
     * Performs layout of labels from list of position information, using given layout.
     */
    static void layoutLabels(ItemList<PositionInfo> labels, ChartLayout3 layout) {
        // All series of the layout; the entry at seriesIndex is later cast to ChartSeries, so each
        // PositionInfo must hold indices that are in range for this list.
        ItemList series = layout.getAllPoints();
        for (int labelNo = 0; labelNo < labels.size(); labelNo++) {
            PositionInfo labelInfo = labels.get_Item(labelNo);
            // In this list the left and top fields of a PositionInfo hold the series index and the
            // point index, not coordinates; the anchor point comes from getScope.
            int seriesIndex = labelInfo.getLeft();
            int ptIndex = labelInfo.getTop();
            FloatPoint dataPointLocation = labelInfo.getScope().copy();

            boolean hasFlag = labelInfo.isHasFlag();
            boolean flagged = labelInfo.isFlagged();
            float width = labelInfo.getWidth();
            ChartLabelLayout2 dataLabel =
                    ((ChartPoint2) ((ChartSeries) layout.getAllPoints().get_Item(seriesIndex)).getPoints()
                            .get_Item(ptIndex)).getDataLabel();

            // The label spacing from the layout's label settings is converted to an int before
            // measuring, and the label is measured against axis A of the layout.
            SizeF2 labelSize = LabelLayoutHelper.measureLabel(series, seriesIndex, ptIndex,
                    Converter.toInt(Float.valueOf(layout.getLabelSettings().getSpacing()), 13), layout,
                    layout.getAxisA()).duplicate();

            // By default the label is centred on the anchor: an anchor (100, 50) and a size of 40
            // by 20 give x = 80 and y = 40.
            float x = dataPointLocation.getX() - labelSize.getWidth()
                    / 2;
            float y = (dataPointLocation.getY() - labelSize.getHeight() / 2);
            // With the flag set, the label sits wholly above the anchor when flagged (y = 30 in
            // the example) or wholly below it otherwise (y = 50); x stays centred in both cases.
            if (hasFlag) {
                if (flagged) {
                    y = dataPointLocation.getY() - labelSize.getHeight();
                } else {
                    y = dataPointLocation.getY();
                }
            }

            // layoutLabel reads the label's series renderer bounds after this call, so placement
            // must come first.
            LabelLayoutHelper.placeLabel(x, y, dataLabel, labelSize.duplicate(), layout);
            layoutLabel(series, seriesIndex, ptIndex, dataLabel.seriesRenderer.bounds.copy(), layout,
                    layout.getAxisA(), width);
        }
    }

    /**
     * Computes label point.
     */
    static FloatPoint computeLabelPoint(float left, float width, float top, float height, boolean positive) {
        // x is the horizontal centre of the box; y lies 4 units inside the bottom edge when
        // positive and 4 units below it otherwise, so left 10, width 20, top 0 and height 50 give
        // (20, 46) or (20, 54).
        float x = left + width / 2;
        float cly = 4;

        float y = (positive) ? top + (height - cly) : top + (height + cly);

        return new FloatPoint(x, y);
    }

    /**
     * Layouts label using the position of the label renderer's bounds.
     *
     * @param seriesIndex Series index
     * @param labelIndex  Label index
     * @param bounds      Bounds to position label properly
     * @param layout      Layout to get overall information.
     */
    static void layoutLabel(ItemList<ChartSeries> series, int seriesIndex, int labelIndex,
                            IntRect bounds, ChartLayout3 layout, ShapeLayout4 parentAxis, float width) {
        // Only converts the integer bounds to float bounds; all of the work happens in
        // layoutLabelBox.
        layoutLabelBox(series, seriesIndex, labelIndex, new RectangleF2(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight()).copy(), layout, parentAxis, width);
    }

    /**
     * Layouts the label box using position of the bounds provided.
     */
    static void layoutLabelBox(ItemList<ChartSeries> series, int seriesIndex,
                               int labelIndex, RectangleF2 bounds, ChartLayout3 layout,
                               ShapeLayout4 parentAxis, float width) {

        ChartSeries serie = series.get_Item(seriesIndex);
        // labelIndex is used as the point index in the series, and it also indexes the axis label
        // items further down.
        ChartPoint2 point = (ChartPoint2) serie.getPoints().get_Item(labelIndex);
        ChartLabelLayout2 dataLabel = point.getDataLabel();

        // A label is skipped only when its data point is not visible and it has no text of its
        // own.
        if (!dataLabel.getDataPoint().isVisible()
                && StringUtil.isEmpty(dataLabel.buildLabelText().getText())) {
            return;
        }
        // A point with no Y value is skipped when its bounds reach above 0 or below the bottom of
        // the element.
        if (FloatUtil.isNaN(dataLabel.getDataPoint().getY())
                && (bounds.getY() < 0 || bounds.getBottom() > layout.getElementY()
                + layout.getElementHeight())) {
            return;
        }

        // For numeric chart types the label is placed again at the origin of the given bounds, and
        // the bounds produced by positionLabel replace the incoming ones.
        if (ChartTypes.isNumericType(layout.getChartElement().getType())) {
            positionLabel(bounds.getX(), bounds.getY(), dataLabel, bounds
                    .getSize().duplicate(), layout);
            IntRect newBounds = dataLabel.seriesRenderer.bounds
                    .copy();
            bounds = new RectangleF2(newBounds.getX(), newBounds.getY(),
                    newBounds.getWidth(), newBounds.getHeight());
        }

        boolean userText;
        ItemList items;
        // An axis of type 0 takes the category references and category labels; every other type
        // takes the value references and value labels. userText is true only when the chosen
        // reference list is non-null and not empty.
        if (parentAxis.getType() == 0) {
            PropertyList categoryRefs = layout.getChartElement().getChartData().getCategoryRefs();
            userText = (categoryRefs != null && categoryRefs.size() > 0);
            items = layout.getCategoryLabels();
        } else {
            PropertyList valueRefs = layout.getChartElement().getChartData().getValueRefs();
            userText = (valueRefs != null && valueRefs.size() > 0);
            items = layout.getValueLabels();
        }

        String formatCode = dataLabel.getDataPoint().getParagraphFormat()
                .getFormatCode();
        // sourceLinked stays false unless the user-text branch below sets it from the label item.
        boolean sourceLinked = false;
        // The number formats of the source data apply when the label has no own format.
        boolean useSourceFormat = dataLabel.getDataPoint().getParagraphFormat().isDefaultFormat()
                || "General".equals(dataLabel.getDataPoint()
                .getParagraphFormat().getFormatCode());
        String seriesName = serie.getName();
        boolean IsNumericValueFormat = false;
        String valueText;
        // For series of an isRangeNine type the value text comes from the point's X value; when
        // the source format applies, the point's own X value format replaces the label's format
        // code.
        if (ChartTypes.isRangeNine(serie.getModel().getType())) {
            Double data = point.getXValue();
            valueText = LabelLayoutHelper.formatText(data, formatCode, sourceLinked);
            if (useSourceFormat) {
                valueText = LabelLayoutHelper.formatText(data,
                        point.getXValueFormat(), false);
                IsNumericValueFormat = LabelLayoutHelper.isNumericFormat(data,
                        point.getXValueFormat());
            }
        } else {
            if (userText) {
                // A labelIndex past the end of the items gives empty text and a non-numeric flag.
                String userLabelText = (labelIndex < items.size()) ? ((TreeNode2) items
                        .get_Item(labelIndex)).getText() : "";
                boolean userLabelIsNumeric = (labelIndex < items.size())
                        && ((TreeNode2) items.get_Item(labelIndex)).isExpanded();
                if (useSourceFormat) {
                    // With the source format, the item's text becomes the format code and its
                    // isExpanded flag decides sourceLinked.
                    formatCode = userLabelText;
                    sourceLinked = userLabelIsNumeric;
                }
                // When there is still no format code, the format code of the parent axis element
                // is used.
                if (formatCode == null)
                    formatCode = parentAxis.getElement().getFormatCode();
                if (labelIndex < items.size()) {

                    Object data2 = ((TreeNode2) items.get_Item(labelIndex)).getValue();
                    int data = AxisTicks.parseLabelValue(data2, false);
                    Object LabelValue = ((TreeNode2) items.get_Item(labelIndex)).getValue();
                    // parseLabelValue returning -1 leaves the value text empty, and the item value
                    // is then not formatted at all.
                    if (data == -1)
                        valueText = StringUtil.EMPTY;
                    else {
                        valueText = LabelLayoutHelper.formatText(LabelValue, formatCode,
                                sourceLinked);
                    }

                    if (useSourceFormat)
                        IsNumericValueFormat = LabelLayoutHelper.isNumericFormat(data2, formatCode);
                } else {
                    valueText = StringUtil.EMPTY;
                }
            } else {
                // Without user references the text comes from the parent axis's valueItems; an
                // index past the end gives an empty string.
                valueText = (labelIndex >= parentAxis.valueItems
                        .size()) ? StringUtil.EMPTY : LabelLayoutHelper.formatText(
                        parentAxis.valueItems.get_Item(labelIndex),
                        formatCode, sourceLinked);
                if ((labelIndex < parentAxis.valueItems
                        .size()) && (useSourceFormat))
                    IsNumericValueFormat = LabelLayoutHelper.isNumericFormat(
                            parentAxis.valueItems.get_Item(labelIndex),
                            formatCode);
            }
        }

        // The secondary axis decides the scaling: with a manual scale the point value is
        // multiplied by the axis label scale, and with auto scale it is passed through
        // limitBottom.
        ShapeLayout4 limitsAxis = AxisHelper.getSecondaryAxis(parentAxis);

        double textToFormat = point.getValue();
        if (!limitsAxis.getElement().isAutoScale()) {
            textToFormat *= AxisHelper.getLabelScale(limitsAxis);
        } else {
            textToFormat = limitsAxis.limitBottom(textToFormat);
        }

        // The percentage text is the point value after that scaling, formatted with the label's
        // format code.
        String percentage = LabelLayoutHelper.formatText(textToFormat, formatCode,
                sourceLinked);
        boolean IsPercentNumericFormat = false;
        if (useSourceFormat) {
            String percentageFormat;
            // With the source format, the linked value format is used when the text number format
            // is the default; otherwise the point's value format is used.
            if (dataLabel.getDataPoint().getTextOptions().getFormat().getNumberFormat()
                    .isDefaultFormat()) {
                percentageFormat = point.getLinkedValueFormat();
            } else {
                percentageFormat = point.getValueFormat();
            }
            percentage = LabelLayoutHelper.formatText(textToFormat,
                    percentageFormat, false);
            IsPercentNumericFormat = LabelLayoutHelper.isNumericFormat(textToFormat,
                    point.getValueFormat());
        }

        // With the source format, the category text that has already been formatted is formatted a
        // second time with the point's category format.
        String categoryName = LabelLayoutHelper.formatText(point.getCategoryValue(), formatCode,
                sourceLinked);
        if (useSourceFormat) {
            categoryName = LabelLayoutHelper.formatText(categoryName, point.getCategoryFormat(),
                    false);
        }
        // The separator defaults to a comma and is replaced by the paragraph format's separator
        // whenever that is non-empty.
        String separator = ",";
        if (!StringUtil.isEmpty(dataLabel.getDataPoint()
                .getParagraphFormat().getSeparator())) {
            separator = dataLabel.getDataPoint().getParagraphFormat()
                    .getSeparator();
        }
        FontValue labelFont = dataLabel.getLabelFont();
        ArgbColor labelColor = dataLabel.getLabelColor().duplicate();
        int labelRotation = Converter.toInt(dataLabel.getRotationAngle(), 13);
        // This size is the marker slot size from MarkerLayouter, not the size of the text; it is
        // used to lay out the marker and to shift the text.
        SizeF2 labelSize = MarkerLayouter.computeSlotSize(layout).duplicate();
        int x = Converter.toInt(bounds.getX(), 13);
        int y = Converter.toInt(bounds.getY(), 13);
        int w = Converter.toInt(bounds.getWidth(), 13);
        int h = Converter.toInt(bounds.getHeight(), 13);

        ParagraphFormat pf = dataLabel.getDataPoint()
                .getParagraphFormat();
        // The renderer bounds are always padded by 3 at the top and bottom, and also at the left
        // and right when the format has an offset: x 100, y 50, w 60 and h 20 give (97, 47, 66,
        // 26) with an offset and (100, 47, 60, 26) without one.
        int LabelSpacing = 3;
        int boundsX = (pf.hasOffset()) ? x - LabelSpacing : x;
        int boundsY = y - LabelSpacing;
        int boundsW = (pf.hasOffset()) ? w + (2 * LabelSpacing) : w;
        dataLabel.seriesRenderer.bounds = new IntRect(boundsX, boundsY, boundsW, h + (2 * LabelSpacing));
        // The renderer is invalidated right after its bounds are replaced.
        dataLabel.seriesRenderer.invalidate();

        // move marker into left object...
        if (pf.hasOffset()) {
            // The marker takes the slot at the left of the unpadded bounds, and the text box then
            // starts after it: a slot 12 wide turns x 100 and w 60 into x 112 and w 48.
            MarkerLayouter.layoutItemMarker(new RectangleF2(bounds.getX(),
                    bounds.getY(), labelSize.getWidth(),
                    labelSize.getHeight()).copy(), serie, point);

            x += Converter.toInt(labelSize.getWidth(), 13);
            w -= Converter.toInt(labelSize.getWidth(), 13);
        }

        String labelText = StringUtil.EMPTY;

        // The text is composed only when the label has no text of its own. The parts go in the
        // order name, value, percentage and category, and the category is added only for
        // isRangeSeven series types. A separator is added only after a non-empty prefix, so a name
        // "Sales" and a value "42" give "Sales,42".
        if (StringUtil.isEmpty(dataLabel.buildLabelText().getText())) {
            if (pf.hasNameFlag()) {
                labelText = StringUtil.concat(labelText, seriesName);
            }
            if (pf.hasValueFlag()) {
                if (!StringUtil.isEmpty(labelText)) {
                    labelText = StringUtil.concat(labelText, separator);
                }
                labelText = StringUtil.concat(labelText, valueText);
            }
            if (pf.hasPercentFlag()) {
                if (!StringUtil.isEmpty(labelText)) {
                    labelText = StringUtil.concat(labelText, separator);
                }
                labelText = StringUtil.concat(labelText, percentage);
            }
            if (pf.hasCategoryFlag() && ChartTypes.isRangeSeven(serie.getModel().getType())) {
                if (!StringUtil.isEmpty(labelText)) {
                    labelText = StringUtil.concat(labelText, separator);
                }
                labelText = StringUtil.concat(labelText, categoryName);
            }
        } else {
            labelText = dataLabel.buildLabelText().getText();
        }

        // The drawn box uses the unpadded y and height together with the x and width shifted past
        // the marker.
        IntRect finalLabelRect = new IntRect(x, y, w, h);

        // A label whose value or percentage has a numeric source format is drawn in
        // ArgbColor.namedColor141 instead of its own colour.
        if (IsNumericValueFormat || IsPercentNumericFormat)
            ArgbColor.namedColor141().copyTo(labelColor);

        // The text is drawn with the label's rotation and font, the final colour, and the width
        // passed in from layoutLabels.
        ChartRenderer2.drawRotatedShape(
                RectangleF2.fromRect(finalLabelRect).copy(), labelText,
                labelRotation, labelFont, labelColor.duplicate(), 1,
                2, layout, width);
    }

    private static void positionLabel(float x, float y,
                                      ChartLabelLayout2 dataLabel, SizeF2 labelSize, ChartLayout3 layout) {

        // A label with an unset location is placed directly at (x, y) with the label size, after
        // rounding the position half up and truncating the size.
        if (dataLabel.hasUnsetLocation()) {
            dataLabel.seriesRenderer.bounds = new IntRect(RoundingUtil.roundHalfUpToInt14(x),
                    RoundingUtil.roundHalfUpToInt14(y),
                    RoundingUtil.truncateToInt14(labelSize.getWidth()), RoundingUtil.truncateToInt14(labelSize
                    .getHeight()));

            // Shrink the label so that it does not pass the right edge of the chart.
            float right = (float) dataLabel.seriesRenderer.bounds.getX()
                    + dataLabel.seriesRenderer.bounds.getWidth();
            // If the label passes the right edge of the chart, its width is cut by the overflow: x
            // 380 and width 50 against a chart that spans 0 to 400 give a width of 20.
            float chartRight = layout.getChartElement().getX() + layout.getChartElement().getWidth();
            if (right > chartRight) {
                dataLabel.seriesRenderer.bounds
                        .setWidth(Converter.toInt(dataLabel.seriesRenderer.bounds
                                .getWidth()
                                - (right - chartRight), 13));
            }
        } else {
            // A negative coordinate falls back to the origin of the element.
            x = (x >= 0) ? x : layout.getElementX();
            y = (y >= 0) ? y : layout.getElementY();

            // A label that passes the right or bottom edge of the element is moved back so that it
            // ends on that edge: element x 10, width 200, label width 50 and x 180 give x 160.
            x = (x + labelSize.getWidth() <= layout.getElementX() + layout.getElementWidth()) ? x
                    : (layout.getElementWidth() - labelSize.getWidth())
                    + layout.getElementX();
            y = (y + labelSize.getHeight() <= layout.getElementY() + layout
                    .getElementHeight()) ? y : (layout.getElementHeight() - labelSize
                    .getHeight()) + layout.getElementY();
            // The X and Y of the data point act as offsets in fractions of the element's width and
            // height.
            float offsetX = dataLabel.getDataPoint().getX();
            float offsetY = dataLabel.getDataPoint().getY();
            // For isRangeTwo types an inverted axis A flips the vertical offset and an inverted
            // axis C flips the horizontal one; the check is skipped when the axis has no element.
            if (ChartTypes.isRangeTwo(dataLabel.getChartContext().getChartElement().getType())) {
                if (dataLabel.getChartContext().getAxisA().getElement() != null
                        && dataLabel.getChartContext().getAxisA().getElement()
                        .isInverted()) {
                    offsetY *= -1;
                }

                if (dataLabel.getChartContext().getAxisC().getElement() != null
                        && dataLabel.getChartContext().getAxisC().getElement()
                        .isInverted()) {
                    offsetX *= -1;
                }
            }

            // For isGroupOne types the roles are swapped: an inverted axis A flips the horizontal
            // offset and an inverted axis C flips the vertical one.
            if (ChartTypes.isGroupOne(dataLabel.getChartContext().getChartElement().getType())) {
                if (dataLabel.getChartContext().getAxisA().getElement() != null
                        && dataLabel.getChartContext().getAxisA().getElement()
                        .isInverted()) {
                    offsetX *= -1;
                }

                if (dataLabel.getChartContext().getAxisC().getElement() != null
                        && dataLabel.getChartContext().getAxisC().getElement()
                        .isInverted()) {
                    offsetY *= -1;
                }
            }

            // The final position adds the scaled offsets to the clamped point: x 160, element
            // width 200 and offsetX 0.1 give 180.
            dataLabel.seriesRenderer.bounds = new IntRect(Converter.toInt(Float.valueOf(RoundingUtil.roundHalfUpToInt14(x)
                    + layout.getElementWidth() * offsetX), 13), RoundingUtil.roundHalfUpToInt14(y)
                    + Converter.toInt(Float.valueOf(layout.getElementHeight() * offsetY), 13),
                    RoundingUtil.truncateToInt14(labelSize.getWidth()),
                    RoundingUtil.truncateToInt14(labelSize.getHeight()));
        }
    }
}
