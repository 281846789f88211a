/*
 * Builds the default label text for one statistic of a box-and-whisker series point. Up to three
 * parts are gathered in a fixed order, each only when the point's data format enables it: the
 * series owner's display name, the category label formatted as a value, and the statistic chosen
 * by kind. The parts are joined with the separator that resolveSeparator derives from the current
 * culture's list separator, followed by a space.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CellTextBuilder extends TextShapeLayout {
    private BoxWhiskerStatistics format;
    private ChartLabelLayout2 context;
    private int kind;

    CellTextBuilder(BoxWhiskerStatistics format, ChartLabelLayout2 context, int kind) {
        super(context);
        this.context = context;
        this.format = format;
        this.kind = kind;
    }

    @Override
    protected String computeDefaultText() {
        // Example: with the parts "Sales", "Q2" and "4.5" and the separator ";", the result is
        // "Sales; Q2; 4.5".
        ItemList<String> parts = new ItemList<String>();

        DataFormat dataFormat = this.context.getDataPoint().getDataFormat();
        String listSeparator = CultureInfo2.getCurrent().getNumberFormat().getListSeparator();

        if (dataFormat.hasDefaultText()) {
            parts.addItem(this.getDefaultText());
        }

        if (dataFormat.hasCellValueText()) {
            parts.addItem(this.getCellValueText());
        }

        if (dataFormat.hasFormattedKind()) {
            parts.addItem(this.getFormattedKind());
        }

        String separator = this.resolveSeparator(listSeparator);

        return StringUtil.join(StringUtil.concat(separator, " "), (String[]) parts.toArray(new String[0]));
    }

    protected final String getDefaultText() {
        return this.format.getSeries().getOwner().getDisplayName().toString();
    }

    private String getCellValueText() {
        ChartLayout3 chartContext = this.context.getChartContext();
        // The category label is picked by this statistics object's position within its series.
        TreeNode2 label = (TreeNode2) this.context.getChartContext().getCategoryLabels().get_Item(this.format.getSeries().indexOf(this.format));
        String formatCode = this.context.getDataPoint().getDataFormat().getText();

        // An empty or built-in format code uses the chart's axis A formatting. Any other code is
        // applied directly through formatText.
        if (NumberFormatter.BUILT_IN_FORMATS.containsItem(formatCode) || StringUtil.isEmpty(formatCode)) {
            ShapeLayout4 axis = chartContext.getAxisA();
            return AxisLabelLayout.formatValueFor(label.getValue(), axis);
        } else {
            return this.formatText(label.getValue(), formatCode);
        }
    }

    private String getFormattedKind() {
        // Kinds 0 to 5 select the upper whisker, lower whisker, Q3, Q1, mean and median, written
        // culture-invariant. Any other kind throws NotSupportedException2, naming the
        // StatisticType value.
        switch (this.kind) {
            case 0:
                return DoubleHelper.toStringInvariant(this.format.getUpperWhisker());
            case 1:
                return DoubleHelper.toStringInvariant(this.format.getLowerWhisker());
            case 2:
                return DoubleHelper.toStringInvariant(this.format.getQ3());
            case 3:
                return DoubleHelper.toStringInvariant(this.format.getQ1());
            case 4:
                return DoubleHelper.toStringInvariant(this.format.getMean());
            case 5:
                return DoubleHelper.toStringInvariant(this.format.getMedian());
            default:
                throw new NotSupportedException2(StringUtil.concat("Unsupported value: ", EnumConverter.toName(StatisticType.class, this.kind)));
        }
    }
}
