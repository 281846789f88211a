/*
 * Builds a series-level label from the series name, value and unit parts that the cell's
 * DataFormat enables, in that order; there is no category part. Value text comes from the chart's
 * value or category labels at the point's index, and unit text formats the point's unscaled value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SeriesLabelText extends LabelTextBase {
    public SeriesLabelText(ChartPoint2 chartPoint) {
        super(chartPoint);
    }

    @Override
    protected String buildLabelText() {
        ItemList<String> parts = new ItemList<>();
        DataFormat dataFormat = getChartPoint().getDataLabel().getCell().getFormat();
        String baseUnitLabel = CultureInfo2.getCurrent().getNumberFormat().getListSeparator();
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
        // Parts are joined with the normalized current-culture list separator followed by a space.
        // When no flag is set, the text is built from an empty array.
        return StringUtil.join(StringUtil.appendWithSeparator(baseUnitLabel, " "), (String[]) parts.toArray(new String[0]));
    }

    private String buildValueLabel() {
        ChartSeries4 m = getChartPoint().getContext().getModel();
        ChartLayout3 chart = getChartPoint().getContext().getChart();
        // The label list is indexed directly, so the point's index must lie within the chosen
        // list. isIncludeInLayout selects value labels and axis B, otherwise category labels and
        // axis A.
        TreeNode2 item = (TreeNode2) (m.isIncludeInLayout() ? chart.getValueLabels() : chart.getCategoryLabels()).get_Item(getChartPoint().getIndex());
        DataFormat format = getChartPoint().getDataLabel().getCell().getFormat();
        String formatCode = format.getFormatCode();
        if (!NumberFormatter.BUILT_IN_FORMATS.containsItem(formatCode) && !StringUtil.isEmpty(formatCode)) {
            return this.formatNumber(item.getValue(), formatCode);
        } else {
            ShapeLayout4 axisLayout = m.isIncludeInLayout() ? chart.getAxisB() : chart.getAxisA();
            return AxisLabelLayout.formatValueFor(item.getValue(), axisLayout);
        }
    }

    /**
     * Unit text always goes through formatNumber. Linked or custom-text formats use the point's
     * custom text, or its default label when that is empty or a built-in code; all other formats
     * use the cell's format code, built-in or not.
     */
    private String buildUnitLabel() {
        DataFormat format = getChartPoint().getDataLabel().getCell().getFormat();
        boolean isFormatFromCondition = format.isLinkedToSource() || format.isCustomText();
        // The raw point value is used, with no axis scale factor or display conversion.
        double pointValue = getChartPoint().getValue();
        String resultLabel;
        if (isFormatFromCondition) {
            resultLabel = getChartPoint().getCustomText();
            if ("".equals(resultLabel) || NumberFormatter.BUILT_IN_FORMATS.containsItem(resultLabel)) {
                resultLabel = getChartPoint().getDefaultLabel();
            }

            return this.formatNumber(pointValue, resultLabel);
        } else {
            resultLabel = format.getFormatCode();
            return this.formatNumber(pointValue, resultLabel);
        }
    }
}
