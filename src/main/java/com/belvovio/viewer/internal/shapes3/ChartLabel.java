/*
 * Lays out a chart label as four children added in order: a text line holding the label text, an
 * element renderer for the same formatter, then the inherited plot and title boxes. The text comes
 * from the value or category labels of the formatter's chart, chosen by the series model, with a
 * label cell's parent chain joined by spaces.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ChartLabel extends ChartLayout {

    ChartLabel(ShapeBase6 shape, ShapeFormatter4 formatter) {
        super(shape);
        addChild(new TextLineLayout(buildLabelText(formatter)));
        addChild(new ElementRenderer3(formatter));
        addChild((LayoutNode2) getPlotBox());
        addChild((LayoutNode2) getTitleBox());
    }

    /**
     * A negative index returns the starting value untouched. Otherwise each pass of the loop puts
     * the current cell's formatted text in front of what is already built, so ancestors end up
     * first: a cell "B" whose parent is "A" yields "A B" followed by the starting value.
     */
    private String buildLabelText(ShapeFormatter4 formatter) {
        String result = StringUtil.DEFAULT_FONT;
        if (formatter.getIndex() < 0) {
            return result;
        }

        ChartSeries chartSeries = formatter.getContext();
        ChartSeries4 seriesData = chartSeries.getModel();
        ChartLayout3 chartLayout = chartSeries.getChart();
        ItemList<Cell3> labels = seriesData.isIncludeInLayout() ? chartLayout.getValueLabels() : chartLayout.getCategoryLabels();

        // With no labels the text becomes the one-based rank, so index 2 gives "3"; the range
        // check below then fails and the chain walk is skipped.
        if (labels.size() == 0) //no labels, put index ranking.
        {
            result = IntUtils.toStringInvariant(formatter.getIndex() + 1);
        }

        // An index past the end of a non-empty label list keeps the starting value.
        if (formatter.getIndex() < labels.size()) {
            Cell3 labelCell = labels.getItem(formatter.getIndex());

            do {
                //add the number format
                result = StringUtil.concat(TextBoxRenderer.formatText(labelCell.getValue(), labelCell.getText()), result);
                labelCell = labelCell.getParent();

                //add a space
                if (labelCell != null) {
                    result = StringUtil.concat(" ", result);
                }
            }
            while (labelCell != null);
        }

        return result;
    }
}
