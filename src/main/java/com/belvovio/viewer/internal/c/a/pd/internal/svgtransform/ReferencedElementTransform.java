/*
 * Maps a pattern's viewBox onto the pattern's own x, y, width and height rectangle and returns
 * that mapping as an internal matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgtransform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ElementLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransformbase.Transform;
import com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient.SvgPatternPaint;

public class ReferencedElementTransform implements Transform {

	@Override
	public TransformState transform(RenderContext2 context) {
		// The pattern is found by looking up "#" plus the context element's id in the element's
		// owning document, so id "p1" resolves "#p1". The result is cast to SvgPatternPaint, so
		// the lookup must yield a pattern paint.
		SvgPatternPaint pattern = (SvgPatternPaint) context.getElement().nodeDocument.getContext()
				.getService(ElementLookup.class)
				.resolve(StringHelper.format("#{0}", new Object[]{context.getElement().getId()}), context.getElement().nodeDocument);

		// The target rectangle is the pattern's x, y, width and height, each converted to points.
		SVGRect targetSvgRect = new SVGRect(
				(float) UnitConverter.convertSvgLength(pattern.getX()).getValue(UnitType.PT),
				(float) UnitConverter.convertSvgLength(pattern.getY()).getValue(UnitType.PT),
				(float) UnitConverter.convertSvgLength(pattern.getWidth()).getValue(UnitType.PT),
				(float) UnitConverter.convertSvgLength(pattern.getHeight()).getValue(UnitType.PT));

		// The source viewBox is stored in pixels and converted to points, so both rectangles share
		// one unit before the fit, which uses the pattern's preserveAspectRatio.
		return MatrixConverter.toInternalMatrix(SvgGeometry.computeViewBoxTransform(
				new SVGRect(
						UnitConverter.pixelsToPoints(pattern.getViewBox().getX()),
						UnitConverter.pixelsToPoints(pattern.getViewBox().getY()),
						UnitConverter.pixelsToPoints(pattern.getViewBox().getWidth()),
						UnitConverter.pixelsToPoints(pattern.getViewBox().getHeight())),
				targetSvgRect, pattern.getPreserveAspectRatio()).Matrix);
	}
}
