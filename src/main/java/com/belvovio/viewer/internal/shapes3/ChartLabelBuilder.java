/*
 * Builds the text of a chart data label from the parts that the source cell's format switches on,
 * always in this order: cell range, series name, category, value, percentage. Each part comes from
 * a helper that reads the data point or the connector shape's source and formats a number through
 * formatValue. The collected parts are joined with a separator that getSeparator derives from a
 * newline or from a comma and space.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ChartLabelBuilder extends LabelBuilderBase {
    public ChartLabelBuilder(ShapeFormatter4 shapeFormatter) {
        super(shapeFormatter);
    }

    @Override
    protected String buildText() {
        ItemList elements = new ItemList();
        Cell2 sourceCell = this.getDataPoint().getParent().getSourceCell();
        ParagraphFormat format = sourceCell.getFormat();
        // The newline is used only when category and percentage are both shown and series name and
        // value are both hidden, so such a label reads category above percentage. Any other mix,
        // for example value alone, gets ", ". The cell range flag plays no part in this choice.
        String sep = !format.showSeriesName() && format.showCategoryName() && !format.showValue() &&
                format.showPercentage() ? "\n" : ", ";
        if (format.showCellRange()) {
            // When the data range owner's type is 2, the text comes from the bounds value of the
            // cell; for any other type it is the cell's own text.
            if (((SheetRange) sourceCell.getChartPart().getDataRange()).getOwner().getType() ==
                    2) {
                elements.addItem(sourceCell.getBounds().getValue().toString());
            } else {
                elements.addItem(sourceCell.getText());
            }
        }

        if (format.showSeriesName()) {
            elements.addItem(this.getSeriesNameText());
        }

        if (format.showCategoryName()) {
            elements.addItem(this.getCategoryText());
        }

        if (format.showValue()) {
            elements.addItem(this.getValueText());
        }

        if (format.showPercentage()) {
            elements.addItem(this.getPercentageText());
        }

        return StringUtil.join(this.getSeparator(sep),
                (String[]) elements.toArray(new String[0]));
    }

    private String getCategoryText() {
        ArcShape start = TypeUtil.tryCast(((ConnectorShape) this.getShape()).getSource(),
                ArcShape.class);
        // "Other" is returned when the index is negative, or when the source is an ArcShape that
        // is visible. A source that is not an ArcShape counts as null here.
        if (this.getDataPoint().getIndex() >= 0 && (start == null || !start.isVisible())) {
            ChartSeries4 group = this.getDataPoint().getChartData().getSeriesGroup();
            ChartLayout3 layout = this.getDataPoint().getChartData().getLayout();
            // The group's value labels replace the category labels when the group uses them. An
            // index past the end of the list falls back to the one-based index, so index 4 with
            // three labels gives "5".
            ItemList labels = group.usesValueLabels() ? layout.getValueLabels() :
                    layout.getCategoryLabels();
            if (this.getDataPoint().getIndex() < labels.size()) {
                TreeNode2 text = (TreeNode2) labels.get_Item(this.getDataPoint()
                        .getIndex());
                return this.formatValue(text.getValue(), text.getText());
            } else {
                return IntUtils.toStringInvariant(this.getDataPoint().getIndex() + 1);
            }
        } else {
            return "Other";
        }
    }

    private String getValueText() {
        ParagraphFormat format = this.getDataPoint().getParent().getSourceCell().getFormat();
        boolean isTextOnlyFormat = format.isLinkedToSource();
        // Showing the percentage forces the source-format branch even when the format is not
        // linked to source.
        if (format.showPercentage()) {
            isTextOnlyFormat = true;
        }

        double percentage = this.getDataPoint().getValue();
        if (isTextOnlyFormat) {
            String fmt = this.getDataPoint().getSourceNumberFormat();
            // An empty source format, or one listed among the built-in formats, is replaced by the
            // data point's general number format.
            if ("".equals(fmt) ||
                    NumberFormatter.BUILT_IN_FORMATS.containsItem(fmt)) {
                fmt = this.getDataPoint().getGeneralNumberFormat();
            }

            return this.formatValue(percentage, fmt);
        } else {
            String percentageFormat = format.showPercentage() ? "" : format.getNumberFormat();
            return this.formatValue(this.getDataPoint().getValue(), percentageFormat);
        }
    }

    private String getPercentageText() {
        ParagraphFormat format = this.getDataPoint().getParent().getSourceCell().getFormat();
        String percentageFormat = "";
        // The label's own number format counts only when it is not linked to source. A linked,
        // null, empty or built-in format falls back to "0%", so a linked label with a fraction of
        // 0.25 would get that pattern.
        if (!format.isLinkedToSource()) {
            percentageFormat = format.getNumberFormat();
        }

        if (StringUtil.isNullOrEmpty(percentageFormat) ||
                NumberFormatter.BUILT_IN_FORMATS.containsItem(percentageFormat)) {
            percentageFormat = "0%";
        }

        // The percentage is read from the connector's source shape, not from the data point's
        // value.
        return this.formatValue(((ConnectorShape) this.getShape()).getSource().getPercentValue()
                , percentageFormat);
    }
}
