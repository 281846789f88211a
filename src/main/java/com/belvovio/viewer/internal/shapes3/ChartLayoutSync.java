/*
 * Copies plot-area formatting in both directions between a chart shape row's style references and
 * an extended plot-area element. applySeriesFormat reads from the plot area into the row's styles
 * and writer. applySurfaceFormat writes the stored styles back and gives the shape writer a
 * deferred lookup of the surface shape properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotAreaEx;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

class ChartLayoutSync
{
	public static void applySeriesFormat(final ShapeRow chart, final PlotAreaEx plotArea,
			PresentationContext2 presentation)
	{
		((ChartShapeRow) chart).autoLayout = true;
		final StyleReferences shapeStyle = ((ChartShapeRow) chart).getLayout();
		shapeStyle.setPrimaryEffect(plotArea.getLength());
		shapeStyle.setSecondaryEffect(plotArea.getPlotArea().getSecondaryEffect());
		shapeStyle.setOutline(plotArea.getShapeProperties());
		// The surface is optional here. Without it, the tertiary effect and the surface shape
		// properties are left unchanged.
		if (plotArea.getPlotArea().getSurface() != null)
		{
			shapeStyle.setTertiaryEffect(plotArea.getPlotArea().getSurface().getTertiaryEffect());
			ShapeWriter.setStyle(chart.getWriter(), plotArea.getPlotArea().getSurface().getShapeProperties(),
					presentation);
		}
	}

	public static void applySurfaceFormat(ShapeRow chartPlot, ChartExSpace chartEx,
			DdeConnectionDeclsElement formatContext)
	{
		final PlotAreaEx plotArea = chartEx.getChart().getPlotAreaEx();
		final StyleReferences shapeStyle = ((ChartShapeRow) chartPlot).getLayout();
		plotArea.setShapeProperties(shapeStyle.getOutline());
		plotArea.setExtensionList(shapeStyle.getPrimaryEffect());
		plotArea.getPlotArea().setSecondaryEffect(shapeStyle.getSecondaryEffect());
		// initSurface must run before the getSurface calls below, which dereference the result
		// without a null check.
		plotArea.getPlotArea().initSurface();
		plotArea.getPlotArea().getSurface().setTertiaryEffect(shapeStyle.getTertiaryEffect());
		// The anonymous function resolves the surface properties only when it is invoked. Its id
		// joins the surface's identity hash with a fixed suffix, so each surface gets a distinct
		// key.
		ShapeWriter.writeShapeFormat(chartPlot.getWriter(), new NullaryFunction()
		{
			@Override
			public Object invoke()
			{
				return resolveShapeProperties();
			}

			public ShapeProperties2 resolveShapeProperties()
			{
				return plotArea.getPlotArea().getSurface().getSurfaceProperties();
			}

			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(plotArea.getPlotArea().getSurface())
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_PlotSurfaceElementData.AddSpPr()";
			}
		}, formatContext.getOwner().getFormatContext(), null, false);
	}
}
