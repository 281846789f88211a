/*
 * Builds a data point's label text from up to four parts, in this order: category, series name,
 * value and unit. Each part is added only when the cell's DataFormat flag enables it. The parts
 * are joined with the current culture's list separator, passed through normalizeNumberText and
 * extended with a space. Value text comes from the chart's value or category labels at the point's
 * index; unit text formats the point's own value after axis scaling.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class PointLabelText extends LabelTextBase {
    public PointLabelText(ChartPoint2 chartPoint) {
        super(chartPoint);
    }

    @Override
    protected String buildLabelText() {
        ItemList<String> parts = new ItemList<>();
        Cell2 cell = getChartPoint().getDataLabel().getCell();
        DataFormat dataFormat = cell.getFormat();
        String baseUnitLabel = CultureInfo2.getCurrent().getNumberFormat().getListSeparator();
        if (dataFormat.isShowCategory()) {
            // When the data range's owner kind is 2, the category is the string of the bound
            // value; otherwise it is the cell's text.
            if (((SheetRange) cell.getDataType().getRange()).getOwner().getKind() == 2) {
                parts.addItem(cell.getBounds().getValue().toString());
            } else {
                parts.addItem(cell.getText());
            }
        }

        if (dataFormat.isShowSeriesName()) {
            parts.addItem(getSeriesName());
        }

        if (dataFormat.isShowValue()) {
            parts.addItem(buildValueLabel());
        }

        if (dataFormat.isShowUnit()) {
            parts.addItem(buildUnitLabel());
        }

        baseUnitLabel = normalizeNumberText(baseUnitLabel);
        return StringUtil.join(StringUtil.appendWithSeparator(baseUnitLabel, " "), (String[]) parts.toArray(new String[0]));
    }

    private String buildValueLabel() {
        ChartSeries4 m = getChartPoint().getContext().getModel();
        ChartLayout3 chart = getChartPoint().getContext().getChart();
        ItemList<TreeNode2> labels = m.isIncludeInLayout() ? chart.getValueLabels() : chart.getCategoryLabels();
        // An index beyond the chosen label list returns StringUtil.DEFAULT_FONT and does not read
        // past the end.
        if (getChartPoint().getIndex() >= labels.size()) {
            return StringUtil.DEFAULT_FONT;
        } else {
            TreeNode2 item = (TreeNode2) labels.get_Item(getChartPoint().getIndex());
            DataFormat format = getChartPoint().getDataLabel().getCell().getFormat();
            String formatCode = format.getFormatCode();
            // A non-empty format code that is not in BUILT_IN_FORMATS formats the label value
            // directly. Built-in or empty codes defer to the matching axis: axis B with value
            // labels, axis A with category labels.
            if (!NumberFormatter.BUILT_IN_FORMATS.containsItem(formatCode) && !StringUtil.isEmpty(formatCode)) {
                return this.formatNumber(item.getValue(), formatCode);
            } else {
                ShapeLayout4 axisLayout = m.isIncludeInLayout() ? chart.getAxisB() : chart.getAxisA();
                return AxisLabelLayout.formatValueFor(item.getValue(), axisLayout);
            }
        }
    }

    private String buildUnitLabel() {
        DataFormat format = getChartPoint().getDataLabel().getCell().getFormat();
        boolean isFormatFromCondition = format.isLinkedToSource() || format.isCustomText();
        // The grandparent layout must be an AbstractChartLayout. Its model type picks the
        // secondary or the primary style's axis, whose scale factor multiplies the value before
        // toDisplayValue.
        AbstractChartLayout layout = TypeUtil.cast(getParent().getParent(), AbstractChartLayout.class);
        ShapeLayout4 typeAxisLayout = ElementTypeUtils.isRangeTwo(layout.getModel().getModel().getType()) ? layout.getChart().secondaryStyle.getContext() : layout.getChart().primaryStyle.getContext();
        double pointValue = this.toDisplayValue(getChartPoint().getValue() * typeAxisLayout.getScaleFactor());
        String resultLabel;
        // For linked or custom-text formats, the point's custom text is the format, falling back
        // to its default label when it is empty or itself a built-in code. Otherwise a built-in
        // code uses axis formatting and any other code uses formatNumber.
        if (isFormatFromCondition) {
            resultLabel = getChartPoint().getCustomText();
            if ("".equals(resultLabel) || NumberFormatter.BUILT_IN_FORMATS.containsItem(resultLabel)) {
                resultLabel = getChartPoint().getDefaultLabel();
            }

            return this.formatNumber(pointValue, resultLabel);
        } else {
            resultLabel = format.getFormatCode();
            return NumberFormatter.BUILT_IN_FORMATS.containsItem(resultLabel) ? AxisLabelLayout.formatValueFor(Double.valueOf(pointValue), typeAxisLayout) : this.formatNumber(pointValue, resultLabel);
        }
    }
}
