/*
 * Renders the row series of a table cell properties source. For each series whose category data is
 * non-empty and visible, it prepares the helper, splits the target's indices into segments, draws
 * them with the source's border flags and adds data labels. Trendlines are drawn once, after all
 * series.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class RowRenderer extends ShapeRenderer {
    private TableCellProps source;

    public RowRenderer(MathNode2 node) {
        super(node);
        source = (TableCellProps) node;
    }

    @Override
    protected final void renderBody(RenderTarget target, TableContext context) throws Exception {
        // Series with empty or hidden category data are skipped entirely, including their data
        // labels.
        for (Series series : source.getRows()) {
            Series current = series;
            if (!current.getCategoryData().isEmpty() && current.getCategoryData().getFormat().isVisible()) {
                getHelper().prepare(target, context);
                long[] indices = target.getLongIndices(current);
                ArrayList segments = LayoutUtils.splitSegments(indices, target.getIntIndices(current));
                LayoutUtils.drawSegments(segments, context, current, false, source.hasRightBorder(), source.hasLeftBorder());
                addElements(DataLabelLayout.createAll(getWriter(), current, indices));
            }
        }

        TrendlineRenderer.renderTrendlines(source, target, context);
    }

    /**
     * Scalers get the same right-border flag as the segment drawing, along with the host's start
     * and end.
     */
    @Override
    protected final AxisScaler createSegment(int index, DataPointFormat format, ChartHost ch, TableContext context) throws Exception {
        return NodeHelper.createScaler(true, source.hasRightBorder(), index, format, ch.getStart(), ch.getEnd(), context);
    }

}
