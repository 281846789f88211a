/*
 * Converts chart parts between XML and shape nodes. parseChart scans the whole reader, and for
 * each chartSpace element it parses it, picks a target node (the given template chart or a newly
 * added shape) and imports the chart into that node. It returns the last node filled, or null when
 * no chartSpace appears. writeChart goes the other way: it exports a node into a fresh ChartSpace
 * and writes it as a chartSpace element, with openWriter and closeWriter bracketing the output as
 * openReader and closeReader bracket parsing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;

class ChartPartParser extends ChartXmlElementBase {
	ShapeNode4 parseChart(ShapeContainer2 shapes, ShapeNode4 chartOfTemplateTo, GraphicFrame shapeTo, ObjectRegistry objectRegistry) {
		SourceContext sourceRootContext = new SourceContext(objectRegistry);
		openReader();
		ShapeNode4 chartNode = null;
		while (getReader().read()) {
			if (getReader().getNodeType() == 1 && getReader().getLocalName().equals("chartSpace")) {
				ChartSpace chartSpace = new ChartSpace(getReader());
				sourceRootContext.setCache(chartSpace.getChart().getPlotArea());
				chartNode = selectChartOfTemplate((ShapeCollection6) shapes, chartOfTemplateTo, chartSpace);
				ChartConverter.importChart(chartNode, shapeTo, chartSpace, sourceRootContext);
			}
		}
		closeReader();
		return chartNode;
	}

	private ShapeNode4 selectChartOfTemplate(ShapeCollection6 shapes, ShapeNode4 chartOfTemplateTo, ChartSpace chartSpace) {
		// Exactly one of shapes and chartOfTemplateTo may be non-null; both set or both null
		// throws InvalidStateException.
		if (shapes != null && chartOfTemplateTo != null || shapes == null && chartOfTemplateTo == null)
			throw new InvalidStateException(StringUtil.concat("Wrong use of ChartPartParser.ReadPart() - ", "only parameter 'chartOfTemplateTo' or only paramenter 'shapes' must be not null."));

		ShapeNode4 result;
		if (chartOfTemplateTo != null) {
			result = chartOfTemplateTo;
		}
		else {
			// idTo is a one-element array handed to getChartType, and its first slot is read
			// afterwards as the id for the new shape.
			int[] idTo = new int[] { 0 };
			int styleIdTo = 0;
			result = shapes.addShapeByTypeWithStyle(ChartConverter.getChartType(chartSpace.getChart().getPlotArea(), styleIdTo, idTo), idTo[0]);
		}

		return result;
	}

	void writeChart(ShapeNode4 chartNode, GraphicFrame shapeTo, RenderContext3 renderContext) {
		ShapeIdCache shapeIdCache = new ShapeIdCache(renderContext);
		openWriter();
		ChartSpace chartSpace = new ChartSpace();
		ChartConverter.exportChart(chartNode, chartSpace, shapeTo, shapeIdCache);
		chartSpace.writeTo(null, getWriter(), "chartSpace");
		closeWriter();
	}

	public ChartPartParser(RelationshipOwnerPart currentPart, SlideRenderContext context) {
		super(currentPart, context);
	}

	public ChartPartParser(RelationshipOwnerPart currentPart, SlideExportContext context) {
		super(currentPart, context);
	}
}
