/*
 * Builds, measures and draws the text of a chart data label for one point of one category.
 * computeCellSize and drawCellContent derive the label text the same way: a category text from the
 * axis value or "Other", a value text and a percentage text, joined by the label's separator in a
 * fixed order, unless the point's own text body replaces them. The measuring method pads the
 * measured text for the legend key and margins. The drawing method clamps the target rectangle,
 * stores it on the label layout, draws the legend key and places the rotated text in the remaining
 * area. CellRenderer declares no fields, so its copies and equality comparisons treat every
 * instance alike.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class CellRenderer extends AbstractValueProvider {
    /**
     * Returns the width and height the label for one point needs, or 0 by 0 when its text is
     * empty. The text is measured with rotation 0 against a cellWidth by cellHeight area. A
     * pointIndex of -1 takes the value text from categoryValue instead of from the point.
     */
    static SizeF2 computeCellSize(ItemList<ChartCategory> categories, int categoryIndex, int pointIndex, double percent, float cellWidth, float cellHeight, double categoryValue, ChartLayout3 chartLayout) {
        ChartCategory chartCategory = categories.get_Item(categoryIndex);
        ChartPoint2 chartPoint = (ChartPoint2) chartCategory.getPoints().get_Item(pointIndex);
        // A point slot without a point falls back to the category's dummy point, so the label
        // options below can still be read.
        if (chartPoint == null) {
            chartPoint = chartCategory.getDummyPoint();
        }
        ItemList<Cell3> cellValues = null;
        ChartAxis2 axis = null;
        // Categories on the secondary axis read cell labels and values from the value-label list
        // and axis B; all others use the category-label list and axis A.
        if (!chartCategory.getModel().usesSecondaryAxis()) {
            cellValues = chartLayout.getCategoryLabels();
            axis = chartLayout.getAxisA();
        } else {
            cellValues = chartLayout.getValueLabels();
            axis = chartLayout.getAxisB();
        }
        Cell2 dataLabel = chartPoint.getDataLabel().getLabelOptions();
        String categoryName = chartCategory.getName();
        String categoryValueMember = "";
        // Percentage mode is on when the number format is source-linked or percentages are shown.
        // In that mode the category text is formatted with the matching cell label's text as its
        // format instead of the label's number format.
        boolean isPercentage = dataLabel.getFormat().isSourceLinked();
        if (dataLabel.getFormat().isShowPercent()) {
            isPercentage = true;
        }
        // When percentages are shown the category text gets no number format, because the number
        // format is applied to the percentage text further down.
        String categoryValueFormat = dataLabel.getFormat().isShowPercent() ? "" : dataLabel.getFormat().getNumberFormat();
        if (isPercentage) {
            // An index outside the cell-label list gives an empty format text and a false expanded
            // flag. An index outside the axis values gives the text "Other".
            String cellValue = (pointIndex >= 0) && (pointIndex < cellValues.size()) ? cellValues.get_Item(pointIndex).getText() : "";
            boolean percented = (pointIndex >= 0) && (pointIndex < cellValues.size()) && cellValues.get_Item(pointIndex).isExpanded();
            categoryValueMember = ((pointIndex >= 0) && (pointIndex < axis.values.size()) ? LabelTextBuilder.formatValue(axis.values.get_Item(pointIndex), cellValue, percented) : "Other");
        } else {
            // Outside percentage mode only -1 maps to "Other"; every other index reads the axis
            // value directly with the label's number format.
            categoryValueMember = (pointIndex == -1 ? "Other" : LabelTextBuilder.formatValue(axis.values.get_Item(pointIndex), categoryValueFormat, dataLabel.getFormat().isShowCategoryName()));
        }
        String valueMember = "";
        boolean isPercentage2 = dataLabel.getFormat().isSourceLinked();
        if (dataLabel.getFormat().isShowPercent()) {
            isPercentage2 = true;
        }
        String valueFormat = dataLabel.getFormat().isShowPercent() ? "" : dataLabel.getFormat().getNumberFormat();
        if (isPercentage2) {
            // For -1 the value text comes from categoryValue. Otherwise it comes from the point's
            // computed value, and in percentage mode the point's own computed text serves as the
            // format.
            valueMember = (pointIndex == -1 ? LabelTextBuilder.formatValue(Double.valueOf(categoryValue), valueFormat, false) : LabelTextBuilder.formatValue(Double.valueOf(chartPoint.computeValue()), chartPoint.computeText(), false));
        } else {
            valueMember = (pointIndex == -1 ? LabelTextBuilder.formatValue(Double.valueOf(categoryValue), valueFormat, false) : LabelTextBuilder.formatValue(Double.valueOf(chartPoint.computeValue()), valueFormat, false));
        }
        // Source-linked labels format the percentage with "0%". Otherwise the label's number
        // format is used, but an empty format or "General" also falls back to "0%". For example
        // "0.0%" is passed through, while "General" gives "0%".
        String cellPercentage = "";
        if (dataLabel.getFormat().isSourceLinked()) {
            cellPercentage = LabelTextBuilder.formatValue(percent, "0%", false);
        } else {
            String percentageFormat = (!"".equals(dataLabel.getFormat().getNumberFormat()) && !"General".equals(dataLabel.getFormat().getNumberFormat()) ? dataLabel.getFormat().getNumberFormat() : "0%");
            cellPercentage = LabelTextBuilder.formatValue(percent, percentageFormat, false);
        }
        String tabNewLine = LabelTextBuilder.getSeparator(dataLabel);
        TypeUtil.toInt(chartPoint.getDataLabel().getTextRotation(), 13);
        int alignment = 1;
        // The legend key size only widens the result, and only when the key is shown.
        SizeF2 markerSize = ItemLayoutHelper.getLegendKeySize(chartCategory, chartLayout).duplicate();
        String text = "";
        // Parts are joined in the order series name, category, value, percentage, with the
        // separator only after text that is already present. For example category "East" and value
        // "12" with separator ", " give "East, 12". A non-empty text body on the label replaces
        // all of this.
        if (StringUtil.isNullOrEmpty(chartPoint.getDataLabel().getTextBody().getText())) {
            if (dataLabel.getFormat().isShowSeriesName()) {
                text = StringUtil.concat(text, categoryName);
            }
            if (dataLabel.getFormat().isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, categoryValueMember);
            }
            if (dataLabel.getFormat().isShowValue()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, valueMember);
            }
            if (dataLabel.getFormat().isShowPercent()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, cellPercentage);
            }
        } else {
            text = chartPoint.getDataLabel().getTextBody().getText();
        }
        SizeF2 textLayoutArea = new SizeF2(cellWidth, cellHeight);
        IntSize blockSize = TextLayoutHelper.measureAngledText(text, 0.0f, chartPoint.getDataLabel().getFont(), 1, chartLayout, textLayoutArea.duplicate()).toSizeI();
        SizeF2 usedSize = new SizeF2();
        // Empty text takes no space, even when a legend key is enabled.
        if ("".equals(text)) {
            return new SizeF2(0.0f, 0.0f);
        }
        // Worked example: text measured 50 by 12 with a legend key 8 wide gives 50 + 8 + 6 + 1 =
        // 65 wide and 12 + 4 = 16 high. Without the key the same text gives 51 by 16.
        if (dataLabel.getFormat().isShowLegendKey()) {
            usedSize = new SizeF2(blockSize.getWidth() + markerSize.getWidth(), blockSize.getHeight());
        } else {
            usedSize = new SizeF2(blockSize.getWidth(), blockSize.getHeight());
        }
        if (dataLabel.getFormat().isShowLegendKey()) {
            usedSize.setWidth(usedSize.getWidth() + 6.0f);
        }
        usedSize.setWidth(usedSize.getWidth() + 1);
        usedSize.setHeight(usedSize.getHeight() + 4.0f);
        return usedSize;
    }

    /**
     * Draws the label for one point into rectChartArea. The category comes from the layout's point
     * list rather than from a parameter. rectChartArea itself is overwritten with its clamped
     * form, so the caller sees that change.
     */
    static void drawCellContent(int categoryIndex, int pointIndex, double percent, RectangleF2 rectChartArea, double categoryValue, ChartLayout3 chartLayout) {
        // clampToBounds works on an array slot so it can replace the rectangle, and the result is
        // copied back into the caller's rectangle.
        RectangleF2[] tempRect = {rectChartArea};
        chartLayout.clampToBounds(tempRect);
        tempRect[0].copyTo(rectChartArea);
        ChartCategory chartCategory = (ChartCategory) chartLayout.getAllPoints().get_Item(categoryIndex);
        ChartPoint2 chartPoint = (ChartPoint2) chartCategory.getPoints().get_Item(pointIndex);
        if (chartPoint == null) {
            chartPoint = chartCategory.getDummyPoint();
        }
        ItemList<Cell3> cellValues = null;
        ChartAxis2 axis = null;
        if (!chartCategory.getModel().usesSecondaryAxis()) {
            cellValues = chartLayout.getCategoryLabels();
            axis = chartLayout.getAxisA();
        } else {
            cellValues = chartLayout.getValueLabels();
            axis = chartLayout.getAxisB();
        }
        Cell2 dataLabel = chartPoint.getDataLabel().getLabelOptions();
        ParagraphFormat categoryFormat = dataLabel.getFormat();
        // A label that would only show a zero percentage is not drawn.
        if (!categoryFormat.isShowBubbleSize()
                && !(categoryFormat.isShowCategoryName()
                || categoryFormat.isShowLegendKey()
                || categoryFormat.isShowSeriesName()
                || categoryFormat.isShowValue())
                && categoryFormat.isShowPercent()
                && percent == 0.0) {
            return;
        }
        boolean isCellNamed = false;
        String categoryName = chartCategory.getName();
        String categoryValueMember = "";
        boolean isPercentage = categoryFormat.isSourceLinked();
        if (categoryFormat.isShowPercent()) {
            isPercentage = true;
        }
        String categoryValueFormat = categoryFormat.isShowPercent() ? "" : categoryFormat.getNumberFormat();
        if (isPercentage) {
            String toolTipText = (pointIndex >= 0) && (pointIndex < cellValues.size())
                    ? cellValues.get_Item(pointIndex).getText()
                    : "";
            boolean percented = (pointIndex >= 0) && (pointIndex < cellValues.size()) && cellValues.get_Item(pointIndex).isExpanded();
            categoryValueMember =
                    ((pointIndex >= 0) && (pointIndex < axis.values.size())
                            ? LabelTextBuilder.formatValue(axis.values.get_Item(pointIndex), toolTipText, percented)
                            : "Other");
            // These flags record whether the category or value format carries a color. Either one
            // later switches the text to a fixed named color.
            if (pointIndex >= 0 && pointIndex < axis.values.size()) {
                isCellNamed = LabelTextBuilder.hasColorFormat(axis.values.get_Item(pointIndex), toolTipText);
            }
        } else {
            categoryValueMember = pointIndex == -1
                    ? "Other"
                    : LabelTextBuilder.formatValue(axis.values.get_Item(pointIndex), categoryValueFormat, categoryFormat.isShowCategoryName());
        }
        String valueMember = "";
        boolean isPercentage2 = categoryFormat.isSourceLinked();
        if (categoryFormat.isShowPercent()) {
            isPercentage2 = true;
        }
        String valueFormat = categoryFormat.isShowPercent() ? "" : categoryFormat.getNumberFormat();
        boolean isValueNamed = false;
        if (isPercentage2) {
            valueMember = pointIndex == -1
                    ? LabelTextBuilder.formatValue(Double.valueOf(categoryValue), valueFormat, false)
                    : LabelTextBuilder.formatValue(Double.valueOf(chartPoint.computeValue()), chartPoint.computeText(), false);
            if (pointIndex != -1) {
                isValueNamed = LabelTextBuilder.hasColorFormat(chartPoint.computeValue(), chartPoint.computeText());
            }
        } else {
            valueMember = (pointIndex == -1 ? LabelTextBuilder.formatValue(Double.valueOf(categoryValue), valueFormat, false) : LabelTextBuilder.formatValue(Double.valueOf(chartPoint.computeValue()), valueFormat, false));
        }
        String categoryNameValue = "";
        if (categoryFormat.isSourceLinked()) {
            // Source-linked percentages are rounded to two digits before formatting, for example
            // 0.1249 becomes 0.12.
            categoryNameValue = LabelTextBuilder.formatValue(MathUtils.roundToDigits(percent, 2), "0%", false);
        } else {
            String percentageFormat = (!"".equals(categoryFormat.getNumberFormat()) && !"General".equals(categoryFormat.getNumberFormat()) ? categoryFormat.getNumberFormat() : "0%");
            categoryNameValue = LabelTextBuilder.formatValue(percent, percentageFormat, false);
        }
        String tabNewLine = LabelTextBuilder.getSeparator(dataLabel);
        FontValue font = chartPoint.getDataLabel().getFont();
        ArgbColor textColor = chartPoint.getDataLabel().getTextColor().duplicate();
        int textDirection = TypeUtil.toInt(chartPoint.getDataLabel().getTextRotation(), 13);
        int alignment = 1;
        int alignment0 = 2;
        SizeF2 markerSize = ItemLayoutHelper.getLegendKeySize(chartCategory, chartLayout).duplicate();
        // The clamped area, converted to integers, is stored on the label layout and refreshed
        // before any drawing.
        chartPoint.getDataLabel().labelLayout.empty = new IntRect(TypeUtil.toInt(Float.valueOf(rectChartArea.getX()), 13),
                TypeUtil.toInt(Float.valueOf(rectChartArea.getY()), 13),
                TypeUtil.toInt(Float.valueOf(rectChartArea.getWidth()), 13),
                TypeUtil.toInt(Float.valueOf(rectChartArea.getHeight()), 13));
        chartPoint.getDataLabel().labelLayout.refresh();
        // The text area is inset 3 on top and 6 in height. With a legend key it is also inset 3 on
        // the left and 6 in width, then moved right and narrowed by the key width. Example: x 10,
        // y 20, width 100, height 30 and a key 8 wide give left 13 + 8 = 21, top 23, width 94 - 8
        // = 86 and height 24, if whole-number inputs convert unchanged.
        int dataLabelLeft = categoryFormat.isShowLegendKey()
                ? TypeUtil.toInt(Float.valueOf(rectChartArea.getX() + 3.0f), 13)
                : TypeUtil.toInt(Float.valueOf(rectChartArea.getX()), 13);
        int dataLabelTop = TypeUtil.toInt(rectChartArea.getY(), 13) + 3;
        int dataLabelWidth = categoryFormat.isShowLegendKey() ? TypeUtil.toInt(Float.valueOf(rectChartArea.getWidth() - 6.0f), 13) : TypeUtil.toInt(Float.valueOf(rectChartArea.getWidth()), 13);
        int dataLabelHeight = TypeUtil.toInt(rectChartArea.getHeight(), 13) - 6;
        if (categoryFormat.isShowLegendKey()) {
            // The key is drawn at the area's left edge, 3 below its top, at the legend key size.
            ItemLayoutHelper.drawLegendKey(new RectangleF2(rectChartArea.getX(), rectChartArea.getY() + 3.0f,
                            markerSize.getWidth(), markerSize.getHeight()).copy(),
                    chartCategory,
                    pointIndex,
                    chartLayout);
            dataLabelLeft += TypeUtil.toInt(markerSize.getWidth(), 13);
            dataLabelWidth -= TypeUtil.toInt(markerSize.getWidth(), 13);
        }
        String text = "";
        if (StringUtil.isNullOrEmpty(chartPoint.getDataLabel().getTextBody().getText())) {
            if (categoryFormat.isShowSeriesName()) {
                text = StringUtil.concat(text, categoryName);
            }
            if (categoryFormat.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, categoryValueMember);
            }
            if (categoryFormat.isShowValue()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, valueMember);
            }
            if (categoryFormat.isShowPercent()) {
                if (!"".equals(text)) {
                    text = StringUtil.concat(text, tabNewLine);
                }
                text = StringUtil.concat(text, categoryNameValue);
            }
        } else {
            text = chartPoint.getDataLabel().getTextBody().getText();
        }
        // Empty text draws nothing more, although the legend key above has already been drawn.
        if (!"".equals(text)) {
            IntRect cellRect = new IntRect(dataLabelLeft, dataLabelTop, dataLabelWidth, dataLabelHeight);
            if (isCellNamed || isValueNamed) {
                ArgbColor.namedColor141().copyTo(textColor);
            }
            // The text goes into the computed integer rectangle with the label's rotation and
            // font, the possibly replaced color, and alignment values 1 and 2.
            TextLayoutHelper.placeRotatedText(RectangleF2.fromRect(cellRect).copy(),
                    text,
                    textDirection,
                    font,
                    textColor.duplicate(), alignment, alignment0, chartLayout);
        }
    }

    public CellRenderer() {
    }

    public void copyInto(CellRenderer target) {
    }

    /**
     * Returns a new instance after copyInto has run on it; clone and Clone both return this
     * result.
     */
    public CellRenderer createCopy() {
        CellRenderer memberwiseClone = new CellRenderer();
        copyInto(memberwiseClone);
        return memberwiseClone;
    }

    @Override
    public Object clone() {
        return createCopy();
    }

    private boolean sameAs(CellRenderer other) {
        return true;
    }

    /**
     * Equality depends only on type, because sameAs returns true: any two CellRenderer instances
     * compare equal, and null or other types do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CellRenderer)) {
            return false;
        }
        return sameAs((CellRenderer) obj);
    }

    @Override
    public Object Clone() {
        return createCopy();
    }
}
