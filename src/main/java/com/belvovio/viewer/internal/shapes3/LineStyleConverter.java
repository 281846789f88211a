/*
 * Translates an effective line format into stroke properties on a GraphicProperties object, adding
 * marker and dash definitions to the export document's styles when needed. apply checks its two
 * required arguments and hands off to applyLineFormat. That method sets stroke width and color
 * from a solid or gradient fill, arrowhead markers through findOrCreateMarker, and a stroke-dash
 * element whose lengths applyDashPattern fills in. Markers are reused when an identical shape
 * exists, while every dashed line appends a new dash element.
 */
package com.belvovio.viewer.internal.shapes3;

class LineStyleConverter
{
	/**
	 * Rejects null line data or graphic properties with ArgumentNullException3 naming the
	 * argument; context is not checked and is read only when arrowheads or a dash style other than
	 * 0 or -1 are set.
	 */
	public static void apply(EffectiveLineData lineFormatEffectiveData, com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties graphicProperties, ExportContext context)
	{
		if (lineFormatEffectiveData == null)
		{
			throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException3("lineFormatEffectiveData");
		}
		if (graphicProperties == null)
		{
			throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException3("graphicProperties");
		}

		applyLineFormat(lineFormatEffectiveData, graphicProperties, context);
	}


	private static void applyLineFormat(EffectiveLineData lineFormatEffectiveData, com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties graphicProperties, ExportContext exportContext)
	{
		// No fill, or fill type -1 or 0, sets stroke 1 and nothing else: no width, color, markers
		// or dash are written.
		if (lineFormatEffectiveData.getFillFormat() == null || lineFormatEffectiveData.getFillFormat().getFillType() == -1 || lineFormatEffectiveData.getFillFormat().getFillType() == 0)
		{
			graphicProperties.setStroke(1);
		}
		else
		{
			// A NaN width is written as 0, but the marker and dash sizes below still use the raw
			// width.
			graphicProperties.setStrokeWidth(StringChecks.formatCentimeters(com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(lineFormatEffectiveData.getWidth()) ? 0.0 : lineFormatEffectiveData.getWidth()));

			if (lineFormatEffectiveData.getFillFormat().getFillType() == 1)
			{
				graphicProperties.setStrokeColor(StringChecks.formatColor(((FillFormat)lineFormatEffectiveData.getFillFormat()).getColor().duplicate()));

				// Opacity is written only for alpha below 255; e.g. alpha 128 gives 12800 in
				// integer arithmetic, divided by 255 about 50.2, rounded half-even to 50.
				if ((((FillFormat)lineFormatEffectiveData.getFillFormat()).getColor().getAlpha() & 0xff) < 255)
				{
					graphicProperties.setStrokeOpacity(StringChecks.formatPercentage(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((((FillFormat)lineFormatEffectiveData.getFillFormat()).getColor().getAlpha() & 0xff) * 100 / 255.0F), 14)));
				}
			}
			else if (lineFormatEffectiveData.getFillFormat().getFillType() == 2)
			{
				// A gradient takes color and opacity from its first stop only; with no stops the
				// stroke color stays unset, and other fill types set no color at all.
				if (lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().size() > 0)
				{
					graphicProperties.setStrokeColor(StringChecks.formatColor(((ColorStop)lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().getItem(0)).getColor().duplicate()));

					if ((((ColorStop)lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().getItem(0)).getColor().getAlpha() & 0xff) < 255)
					{
						graphicProperties.setStrokeOpacity(StringChecks.formatPercentage(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((((ColorStop)lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().getItem(0)).getColor().getAlpha() & 0xff) * 100 / 255.0F), 14)));
					}
				}
			}

			// Styles 0 and -1 mean no arrowhead; any other value gets both a marker name and a
			// marker width.
			if (lineFormatEffectiveData.getBeginArrowheadStyle() != 0 && lineFormatEffectiveData.getBeginArrowheadStyle() != -1)
			{
				graphicProperties.setMarkerStart(getMarkerName(lineFormatEffectiveData.getBeginArrowheadStyle(), lineFormatEffectiveData.getBeginArrowheadLength(), lineFormatEffectiveData.getBeginArrowheadWidth(), exportContext));
				// Marker width is (1 + 2^|width code|) * line width * 1.2; e.g. code 1 and width
				// 0.5 give 3 * 0.5 * 1.2 = 1.8.
				graphicProperties.setMarkerStartWidth(StringChecks.formatCentimeters((1 + (1 << com.belvovio.viewer.internal.arrays2.MathUtils.absInt(lineFormatEffectiveData.getBeginArrowheadWidth()))) * lineFormatEffectiveData.getWidth() * 1.2));
			}

			if (lineFormatEffectiveData.getEndArrowheadStyle() != 0 && lineFormatEffectiveData.getEndArrowheadStyle() != -1)
			{
				graphicProperties.setMarkerEnd(getMarkerName(lineFormatEffectiveData.getEndArrowheadStyle(), lineFormatEffectiveData.getEndArrowheadLength(), lineFormatEffectiveData.getEndArrowheadWidth(), exportContext));
				graphicProperties.setMarkerEndWidth(StringChecks.formatCentimeters((1 + (1 << com.belvovio.viewer.internal.arrays2.MathUtils.absInt(lineFormatEffectiveData.getEndArrowheadWidth()))) * lineFormatEffectiveData.getWidth() * 1.2));
			}

			// Dash style 0 sets stroke 3, -1 leaves the stroke kind unset, and any other value
			// builds a dash element and sets stroke 2.
			if (lineFormatEffectiveData.getDashStyle() == 0)
			{
				graphicProperties.setStroke(3);
			}
			else if (lineFormatEffectiveData.getDashStyle() != -1)
			{
				// A new stroke-dash child is appended on every call, even when an equal pattern
				// already exists.
				com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles styles = exportContext.getDocument().getStyles();
				com.belvovio.viewer.internal.c.a.s.c.elements.DashStyle dashStyle = (com.belvovio.viewer.internal.c.a.s.c.elements.DashStyle)styles.getStyleElement().appendChild("stroke-dash").getValue();
				// The suffix is the child count after the append and counts every style child,
				// markers included; e.g. 3 existing children give Dashes_4.
				dashStyle.setName(com.belvovio.viewer.internal.arrays2.StringUtil.format("Dashes_{0}", styles.getStyleElement().getChildren().size()));
				dashStyle.setStyle(1);

				graphicProperties.setStrokeDash(dashStyle.getName());
				graphicProperties.setStroke(2);

				// Runs after the name and style are set, so the element keeps its name even when
				// the pattern writes no lengths.
				applyDashPattern(lineFormatEffectiveData, dashStyle);
			}
		}
	}


	/**
	 * Writes dash lengths as multiples of the line width; e.g. style 2 at width 0.5 gives a dash
	 * length of 2 and a distance of 1.5. Styles 4 to 6, 9 and 10 add a second dot run, which 6 and
	 * 10 repeat twice, and values outside 1 to 11 write nothing.
	 */
	private static void applyDashPattern(EffectiveLineData lineFormatEffectiveData, com.belvovio.viewer.internal.c.a.s.c.elements.DashStyle dashStyle)
	{
		switch (lineFormatEffectiveData.getDashStyle())
		{
		case 1:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			break;
		case 2:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(4.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			break;
		case 3:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			break;
		case 4:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(4.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots2Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			dashStyle.setDots2(1);
			break;
		case 5:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots2Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			dashStyle.setDots2(1);
			break;
		case 6:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots2Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			dashStyle.setDots2(2);
			break;
		case 7:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			break;
		case 8:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			break;
		case 9:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots2Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			dashStyle.setDots2(1);
			break;
		case 10:
			dashStyle.setDots1Length(StringChecks.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots2Length(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDistance(StringChecks.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
			dashStyle.setDots1(1);
			dashStyle.setDots2(2);
			break;
		case 11:
			// With fewer than two entries the element gets no lengths or counts; otherwise entry 1
			// sets the distance and entry 0 the first dash length.
			if (lineFormatEffectiveData.getCustomDashPattern() != null && lineFormatEffectiveData.getCustomDashPattern().length >= 2)
			{
				// Custom pattern: count the repeats of the first dash length, then of the second one.

				dashStyle.setDistance(StringChecks.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[1] * lineFormatEffectiveData.getWidth()));
				// Counts restart at zero because the loop below counts entry 0 itself.
				dashStyle.setDots1(0);
				dashStyle.setDots2(0);
				dashStyle.setDots1Length(StringChecks.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[0] * lineFormatEffectiveData.getWidth()));

				byte phase = 1;
				float value = lineFormatEffectiveData.getCustomDashPattern()[0];

				// Only even indices are visited, so gap entries after index 1 are ignored and a
				// trailing unpaired entry is skipped; e.g. length 3 visits index 0 only.
				for (int i = 0; i < lineFormatEffectiveData.getCustomDashPattern().length - 1; i = i + 2)
				{
					// Example: [4,3,4,3,1,3] gives dots1 of 2 at length 4, then 1 opens the second
					// run with dots2 of 1 at length 1.
					if (lineFormatEffectiveData.getCustomDashPattern()[i] == value && phase == 1)
					{
						dashStyle.setDots1(dashStyle.getDots1() + 1);
					}
					else if (lineFormatEffectiveData.getCustomDashPattern()[i] == value && phase == 2)
					{
						dashStyle.setDots2(dashStyle.getDots2() + 1);
					}
					else if (lineFormatEffectiveData.getCustomDashPattern()[i] != value && phase == 1)
					{
						// The first differing value becomes both the second run's length and the
						// value later entries are compared with.
						phase = 2;
						value = lineFormatEffectiveData.getCustomDashPattern()[i];
						dashStyle.setDots2Length(StringChecks.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[i] * lineFormatEffectiveData.getWidth()));
						dashStyle.setDots2(dashStyle.getDots2() + 1);
					}
					else if (lineFormatEffectiveData.getCustomDashPattern()[i] != value)
					{
						// In the second run any other value ends counting, a return to the first
						// value included.
						break;
					}
				}
			}
			break;
		}
	}


	/**
	 * applyLineFormat calls this only for styles other than 0 and -1, so findOrCreateMarker never
	 * returns null here.
	 */
	private static String getMarkerName(byte webMarkerType, byte webMarkerSize, byte ssMarkerType, ExportContext exportContext)
	{
		return findOrCreateMarker(webMarkerType, webMarkerSize, ssMarkerType, exportContext).getName();
	}


	private static com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath findOrCreateMarker(byte webMarkerType, byte webMarkerSize, byte ssMarkerType, ExportContext exportContext)
	{
		// Style -1 or 0 yields null without touching the styles.
		if (webMarkerType == (byte)-1 || webMarkerType == (byte)0)
			return null;

		com.belvovio.viewer.internal.c.a.s.c.elements.DocumentStyles styles = exportContext.getDocument().getStyles();
		// Missing document styles raise ImageFormatException.
		if (styles == null)
			throw new com.belvovio.viewer.internal.exceptions.ImageFormatException();

		// Each style child collected under the marker name is cast to DrawNamedPath; the array
		// length also numbers a new marker.
		Object[] markerValues = StringChecks.collectNamedValues("marker", styles.getStyleElement().getChildren());
		com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath[] allMarkers = new com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath[markerValues.length];
		for (int i = 0; i < markerValues.length; i++)
		{
			allMarkers[i] = (com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath)markerValues[i];
		}

		String pathData = ShapeCatalog.getPathData(webMarkerType, webMarkerSize, ssMarkerType);
		String viewBox = ShapeCatalog.getViewBox(webMarkerType, webMarkerSize, ssMarkerType);
		// Built before the search but used only for a new marker; e.g. with 2 existing markers the
		// suffix is 2.
		String name = com.belvovio.viewer.internal.arrays2.StringUtil.format("{0}{1}", new Object[] { ShapeCatalog.getArrowName(webMarkerType), allMarkers.length });

		// Try to find marker in the existing set of markers

		for (com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath other : allMarkers)
		{
			// A match needs equal path data and view box and ignores names, so lines with the same
			// arrowhead shape share one marker.
			if (com.belvovio.viewer.internal.arrays2.StringUtil.equals(other.getPathData(), pathData)
					&& com.belvovio.viewer.internal.arrays2.StringUtil.equals(other.getViewBox(), viewBox))
			{
				return other;
			}
		}

		// Not found => create new marker

		com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath newMarker = (com.belvovio.viewer.internal.c.a.s.c.elements.DrawNamedPath)styles.getStyleElement().appendChild("marker").getValue();
		// The new marker is appended to the style element, so later calls find and reuse it.
		newMarker.setPathData(pathData);
		newMarker.setViewBox(viewBox);
		newMarker.setName(name);
		return newMarker;
	}
}
