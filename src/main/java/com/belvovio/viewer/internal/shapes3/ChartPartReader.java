/*
 * Moves charts between a chart XML part and shape objects. read scans the part for chartSpace
 * elements, resolves a target chart for each and writes its series into that chart through
 * ChartPartWriter. writeChart does the reverse, filling a new ChartExSpace from a chart and
 * writing it out as a chartSpace element between beginWrite and endWrite. For reading, exactly one
 * of the shape collection and the template chart must be given.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * The chart part reader
 * <p>
 */
class ChartPartReader extends ChartXmlElementBase {
    /**
     * The chart part reader
     * <p>
     *
     * @param part   The part.
     * @param client The renderer.
     */
    public ChartPartReader(RelationshipOwnerPart part, SlideRenderContext client) {
        super(part, client);
    }

    /**
     * The chart part reader
     * <p>
     *
     * @param part   The part.
     * @param client The renderer.
     */
    public ChartPartReader(RelationshipOwnerPart part, SlideExportContext client) {
        super(part, client);
    }

    /**
     * The result is the chart resolved for the last chartSpace element; it is null when there is
     * none or when that element has no series.
     */
    final ShapeNode4 read(ShapeContainer2 shapeCollection, ShapeNode4 chart, GraphicFrame frame, ObjectRegistry cache) {
        ShapeNode4 outChart = null;
        SourceContext context = new SourceContext(cache);
        beginRead();
        while (getXmlReader().hasMore()) {
            // Only nodes of type 1 named chartSpace are handled; every other node is skipped.
            if (getXmlReader().getNodeType() != 1 ||
                    !"chartSpace".equals(getXmlReader().getName())) {
                continue;
            }

            ChartExSpace spaceData = new ChartExSpace(getXmlReader());
            // The shape container is cast to ShapeCollection6, which the chart creation below
            // needs.
            outChart = resolveChart((ShapeCollection6) shapeCollection, chart, spaceData);
            if (outChart == null) {
                continue;
            }
            ChartPartWriter.writeSeries(outChart, frame, spaceData, context);
        }

        // The part is marked dirty after the scan whether or not any chart was read.
        markDirty();
        return outChart;
    }

    private ShapeNode4 resolveChart(ShapeCollection6 shapes, ShapeNode4 templateChart, ChartExSpace data) {
        ShapeNode4 chart;
        // Exactly one source is allowed: both given or both null throws.
        if ((shapes != null && templateChart != null) || (shapes == null && templateChart == null)) {
            throw new InvalidStateException(StringUtil.concat("Wrong use of ChartPartParser.ReadPart() - ",
                    "only parameter 'chartOfTemplateTo' or only paramenter 'shapes' must be not null."));
        }

        if (templateChart != null) {
            chart = templateChart;
        } else {
            // A chart group with no series yields null, so read skips writing series for this
            // element.
            if (data.getChart().getPlotArea().getChartGroup().getSeries().length == 0) {
                return null;
            }
            // The new shape's type is derived from the plot area and the first series only.
            chart = shapes.addShapeByType(ChartPartWriter.seriesTypeToCode(data.getChart().getPlotArea(),
                    data.getChart().getPlotArea().getChartGroup().getSeries()[0]));
        }
        return chart;
    }

    /**
     * The chart body is filled into a fresh ChartExSpace before writing, so nothing from an
     * earlier read is reused.
     */
    final void writeChart(ShapeNode4 chart, GraphicFrame frame, RenderContext3 cache) {
        ShapeIdCache idCache = new ShapeIdCache(cache);
        beginWrite();
        ChartExSpace data = new ChartExSpace();
        ChartPartWriter.writeChartBody(chart, data, frame, idCache);
        data.writeTo(null, getXmlWriter(), "chartSpace");
        endWrite();
    }
}
