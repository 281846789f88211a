/*
 * Maps a series' leader-line visibility and subtotal flags to and from its data layout element:
 * the first visit reads them into the series, and the second writes them out.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeSerializer extends ElementVisitor
{
    @Override
    void visit(ChartSeries4 series, com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout dataLabels)
    {
        if (dataLabels.getVisibility() != null)
            series.setShowLeaderLines(dataLabels.getVisibility().getConnectorLines() == 1);

        if (dataLabels.getSubtotals() != null)
        {
            for (int i = 0; i < dataLabels.getSubtotals().getIndices().length; i++)
            {
                long idx = dataLabels.getSubtotals().getIndices()[i];
                // The mask reads the index as unsigned 32-bit, so a stored -1 becomes 4294967295
                // and, like any index at or past the point count, is skipped.
                if ((idx & 0xFFFFFFFFL) < series.getDataPointCollection().size())
                    com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(series.getDataPointCollection().get((int)idx), CellStyleHolder.class).setSubtotal(true);
            }
        }
    }

    @Override
    void visit(ChartSeries4 series, com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries dataModel)
    {
        com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout layout = new com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout();
        // Visibility is written only when leader lines are hidden, the counterpart of the read
        // side, where a missing element leaves the setting unchanged.
        if (!series.isShowLeaderLines())
        {
            com.belvovio.viewer.internal.c.a.s.c.elements.BoxWhiskerStyle bwStyle = new com.belvovio.viewer.internal.c.a.s.c.elements.BoxWhiskerStyle();
            bwStyle.setConnectorLines((byte)0);
            layout.setVisibility(bwStyle);
        }

        com.belvovio.viewer.internal.c.a.s.c.elements.IndexList indexList = new com.belvovio.viewer.internal.c.a.s.c.elements.IndexList();
        for (int i = 0; i < series.getDataPointCollection().size(); i++)
        {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(series.getDataPointCollection().get(i), CellStyleHolder.class).isSubtotal())
                indexList.addIndex(i & 0xFFFFFFFFL);
        }
        // An empty index list is left out rather than written.
        if (indexList.getIndices().length > 0)
            layout.setSubtotals(indexList);
        dataModel.setLayoutPr(layout);
    }
}
