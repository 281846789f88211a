/*
 * Computes the scaling part of a marker's viewBox mapping. The viewBox is fitted into a rectangle
 * at the origin sized to the marker width and height, using the marker's preserveAspectRatio, and
 * the translation of the result is dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgtransform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransformbase.Transform;

public class MarkerViewBoxTransform implements Transform {

	@Override
	public TransformState transform(RenderContext2 context) {
		SVGMarkerElement markerSvgElement = (SVGMarkerElement) context.getElement();

		// Marker width and height are resolved against the render context and read in pixels,
		// while the viewport and pattern transforms in this package build their rectangles in
		// points.
		float measuredWidth = (float) UnitConverter
				.convertSvgLengthInContext(markerSvgElement.getMarkerWidth().getAnimVal(), context, "width")
				.getValue(UnitType.PX);
		float measuredHeight = (float) UnitConverter
				.convertSvgLengthInContext(markerSvgElement.getMarkerHeight().getAnimVal(), context, "height")
				.getValue(UnitType.PX);

		Matrix2 viewBoxMatrix = SvgGeometry.computeViewBoxTransform(
				markerSvgElement.getViewBox().getAnimVal(),
				new SVGRect(0, 0, measuredWidth, measuredHeight),
				markerSvgElement.getPreserveAspectRatio().getAnimVal()).Matrix;

		// We only care about rotation and scaling.
		viewBoxMatrix.setTranslateX(0);
		// Clearing both translation terms after the fit keeps only the linear part, so neither a
		// viewBox offset nor an alignment shift moves the marker.
		viewBoxMatrix.setTranslateY(0);

		return MatrixConverter.toInternalMatrix(viewBoxMatrix);
	}
}
