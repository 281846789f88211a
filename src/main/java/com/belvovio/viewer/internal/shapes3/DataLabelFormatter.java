/*
 * Builds the text of a chart data label from the label format flags. formatLabel gathers up to
 * five parts in a fixed order (value, category, number, currency, percent) and joins them with a
 * separator built from the current culture's default number pattern. The number and currency parts
 * each choose a format code by the same precedence but read different point values and axes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.office.shapes3.system.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class DataLabelFormatter extends LabelFormatterBase {

    public DataLabelFormatter(ChartPoint2 point) {
        super(point);
    }

    @Override
    protected String formatLabel() {
        ItemList<String> parts = new ItemList<String>();
        Cell2 parentLabel = getPoint().getDataLabel().getOwner();
        DataFormat format = parentLabel.getFormat();
        String localeName = CultureInfo2.current().getNumberFormat().getDefaultPattern();

        if (format.isShowValue()) {
            // When the series source's owner has file format 2, the value part comes from the
            // label's bounds value. Otherwise it comes from the label's text.
            if (((SheetRange) parentLabel.getDataType().getSeriesSource()).getOwner().getFileFormat() == 2) {
                parts.addItem(parentLabel.getBounds().getValue().toString());
            } else {
                parts.addItem(parentLabel.getText());
            }
        }
        if (format.isShowCategory()) {
            parts.addItem(getCategoryName());
        }
        if (format.isShowNumber()) {
            parts.addItem(buildNumberText());
        }
        if (format.isShowCurrency()) {
            parts.addItem(buildCurrencyText());
        }
        // The percent part is added only when the series type passes isRangeSeven and showPercent
        // is set. Either condition alone adds nothing.
        if (ElementTypeUtils.isRangeSeven(getPoint().getContext().getSeries().getType()) && format.isShowPercent()) {
            parts.addItem(buildPercentText());
        }

        String prefix = buildPrefix(localeName);

        // The separator is the built prefix followed by one space, and parts keep the order they
        // were added in.
        return StringUtil.join(StringUtil.concat(prefix, " "), (String[]) parts.toArray(new String[0]));
    }

    private String buildPercentText() {
        getPoint().getDataLabel().getOwner();
        double value = getPoint().computeStart();

        return formatNumber(value, getPoint().getSuffix());
    }

    private String buildNumberText() {
        DataFormat format = getPoint().getDataLabel().getOwner().getFormat();
        boolean isSourceLinked = format.isSourceLinked() || format.hasThousandsSeparator();
        ShapeLayout4 labelLayout = ((AbstractChartLayout) TypeUtil.cast(getParent().getParent(), AbstractChartLayout.class)).getChart().primaryAxis.getLayout();
        double value = getPoint().computeEnd();
        // The format code is chosen by precedence. A point prefix other than "General" wins first;
        // next, a source-linked format or one with a thousands separator uses computeLabelText. A
        // built-in format code is delegated to the primary axis layout, and any other code is
        // applied directly.
        if (!"General".equals(getPoint().getPrefix())) {
            return formatNumber(value, getPoint().getPrefix());
        }
        if (isSourceLinked) {
            return formatNumber(value, getPoint().computeLabelText());
        }
        String formatCode = format.getFormatCode();
        if (NumberFormatter.BUILT_IN_FORMATS.containsItem(formatCode)) {
            return AxisLabelLayout.formatValueFor(Double.valueOf(value), labelLayout);
        }
        return formatNumber(value, formatCode);
    }

    /**
     * Follows the same precedence as buildNumberText, but reads computeValue and computeText, and
     * delegates built-in codes to the secondary axis layout.
     */
    private String buildCurrencyText() {
        DataFormat format = getPoint().getDataLabel().getOwner().getFormat();
        boolean isSourceLinked = format.isSourceLinked() || format.hasThousandsSeparator();
        ShapeLayout4 labelLayout = ((AbstractChartLayout) TypeUtil.cast(getParent().getParent(), AbstractChartLayout.class)).getChart().secondaryAxis.getLayout();
        double value = getPoint().computeValue();
        if (!"General".equals(getPoint().computeText())) {
            return formatNumber(value, getPoint().computeText());
        }
        if (isSourceLinked) {
            return formatNumber(value, getPoint().computeLabelText());
        }
        String formatCode = format.getFormatCode();
        if (NumberFormatter.BUILT_IN_FORMATS.containsItem(formatCode)) {
            return AxisLabelLayout.formatValueFor(Double.valueOf(value), labelLayout);
        }
        return formatNumber(value, formatCode);
    }
}
