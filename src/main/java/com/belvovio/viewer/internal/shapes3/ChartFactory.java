/*
 * Reads and writes chart graphic frames. Reading resolves the frame's relationship id to a chart
 * part and parses it with the chart or chartEx parser the caller picks. It then loads any linked
 * color-style and chart-style parts into the chart's layout context. Writing picks chartEx or
 * legacy format from the series types, creates a numbered part linked from the slide, then creates
 * colors and style parts linked from that chart part.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ChartColorStyleContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ChartExPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ChartPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ChartStylePart;
import com.belvovio.viewer.internal.shapes3.core.packaging.PartNaming;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ChartFactory
{
	/**
	 * Returns null for a null frame. Otherwise the chartEx flag must match the frame's content,
	 * since it selects both which reference is read and which parser runs.
	 */
	public static ShapeNode4 createChart(ShapeContainer2 container, GraphicFrame frame, ObjectRegistry registry, boolean chartEx)
	{
		if (frame == null)
			return null;

		String relId = chartEx ? frame.getGraphicData().getContent().getChartEx().getRelId() : frame.getGraphicData().getContent().getChart().getRelationId();
		// The id is looked up in the package relationships held by the registry options. The
		// resolved part is both parsed and searched for style relationships below.
		RelationshipOwnerPart part = registry.getOptions().getPackageRelationships().getById(relId).resolvePart();

		Object chart = null;
		ShapeNode4 result;

		if (chartEx)
			result = new ChartExPartParser(part, registry.getOptions()).parseChart(container, null, frame, registry);
		else
			result = new ChartPartParser(part, registry.getOptions()).parseChart(container, null, frame, registry);

		if (result != null)
		{
			Relationship[] relationships = part.getRelationships().findByType(ChartColorStyleContentType.chartColorStyleRelType);
			// The parsed shape is cast to Chart to reach its layout context, so both parsers must
			// return a Chart whenever they return non-null.
			LayoutContext layout = ((Chart) result).getScaling();

			// Only the first color-style relationship is read; any further ones are ignored.
			if (relationships.length > 0)
			{
				new ColorStyleSerializer(relationships[0].resolvePart(), registry.getOptions()).readColorStyles(layout);
			}

			relationships = part.getRelationships().findByType(ChartStylePart.relationshipType);

			if (relationships.length > 0)
			{
				new ChartStyleSerializer(relationships[0].resolvePart(), registry.getOptions()).readChartStyle(layout);
			}
		}

		return result;
	}

	/**
	 * The scan stops at the first series item whose type isTrailingType accepts. An empty series
	 * source is written in the legacy format.
	 */
	public static void writeChart(ShapeNode4 shape, GraphicFrame frame, RenderContext3 context)
	{
		boolean trailingTypes = false;

		// Charts with any chartEx-only series type are written as chartEx parts.
		{
			Iterator<Element3> tempVar = shape.getSeriesSource().getItems().getIterator();
			try
			{
				while (tempVar.hasNext())
				{
					Element3 data = tempVar.next();
					if (ElementTypeUtils.isTrailingType(data.getType()))
					{
						trailingTypes = true;
						break;
					}
				}
			}
			finally
			{
				// The iterator is disposed only if it implements Disposable, and the finally block
				// does so even when the loop breaks early or throws.
				if (TypeUtil.isAssignable(tempVar, Disposable.class))
					((Disposable) tempVar).dispose();
			}
		}

		if (trailingTypes)
			writeChartEx(shape, frame, context);
		else
			writeChartLegacy(shape, frame, context);
	}

	private static void writeChartEx(final ShapeNode4 shape, GraphicFrame frame, RenderContext3 context)
	{
		// The chartEx reference is added to the frame before the part exists. Its relId is filled
		// in only after the part is registered with the slide.
		ChartExReference reference = frame.getGraphicData().getContent().addChartEx();
		final SlideExportContext slideContext = context.getViewport();

		// The part name takes its number from nextConnectorId, so a returned 3 fills the {0} slot
		// to give /ppt/charts/chartEx3.xml.
		RelationshipOwnerPart part = slideContext.getSlideContext().createPart("/ppt/charts/chartEx{0}.xml", new PartNaming.NumberSource()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(slideContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartExFileNumber()";
			}

			@Override
			public int getNextNumber()
			{
				return slideContext.nextConnectorId();
			}
		}, new ChartExPart());
		new ChartExPartParser(part, slideContext).writeChart(shape, frame, context);
		// Adding the part to the slide's relationships yields the id the frame reference needs.
		// writeChartParts runs last and links its parts from the chart part, not the slide.
		reference.setRelId(slideContext.getRelationships().add(part).getRelId());
		writeChartParts(shape, slideContext, part);
	}

	private static void writeChartLegacy(final ShapeNode4 shape, GraphicFrame frame, RenderContext3 context)
	{
		ChartReference chartRef = frame.getGraphicData().getContent().addChart();
		final SlideExportContext slideContext = context.getViewport();

		// Legacy chart parts take numbers from nextSheetId rather than nextConnectorId; a returned
		// 2 yields /ppt/charts/chart2.xml.
		RelationshipOwnerPart part = slideContext.getSlideContext().createPart("/ppt/charts/chart{0}.xml", new PartNaming.NumberSource()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(slideContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartFileNumber()";
			}

			@Override
			public int getNextNumber()
			{
				return slideContext.nextSheetId();
			}
		}, new ChartPart());
		new ChartPartParser(part, slideContext).writeChart(shape, frame, context);
		chartRef.setRelationId(slideContext.getRelationships().add(part).getRelId());
		writeChartParts(shape, slideContext, part);
	}

	private static void writeChartParts(ShapeNode4 shape, final SlideExportContext slideContext, RelationshipOwnerPart part)
	{
		// The shape is cast to Chart for its layout context. Each style part is created only if
		// the layout holds the matching data, so a chart with neither gets no extra parts.
		LayoutContext layout = ((Chart) shape).getScaling();

		if (layout.getShadingSpec() != null)
		{
			RelationshipOwnerPart colorsStylePart = slideContext.getSlideContext().createPart("/ppt/charts/colors{0}.xml", new PartNaming.NumberSource()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(slideContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartColorsFileNumber()";
				}

				@Override
				public int getNextNumber()
				{
					return slideContext.nextTextId();
				}
			}, new ChartColorStyleContentType());
			new ColorStyleSerializer(colorsStylePart, slideContext).writeColorStyle(layout);
			// The colors part is related from the chart part, which is where createChart looks for
			// it by relationship type.
			part.getRelationships().add(colorsStylePart);
		}

		if (layout.getStyleSheet() != null)
		{
			RelationshipOwnerPart stylePart = slideContext.getSlideContext().createPart("/ppt/charts/style{0}.xml", new PartNaming.NumberSource()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(slideContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartStyleFileNumber()";
				}

				@Override
				public int getNextNumber()
				{
					return slideContext.nextSlideId();
				}
			}, new ChartStylePart());
			new ChartStyleSerializer(stylePart, slideContext).writeChartStyle(layout);
			part.getRelationships().add(stylePart);
		}
	}
}
