/*
 * Maps an svg element's viewBox, converted from pixels to points, onto its viewport rectangle,
 * fitting it with the element's preserveAspectRatio. The viewport takes x and y from this
 * context's CSS settings, and width and height from this context or the nearest ancestor that has
 * them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgtransform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransformbase.Transform;

public class SvgViewportTransform implements Transform {

	@Override
	public TransformState transform(RenderContext2 context) {
		SVGRect targetViewportRect;
		SVGSVGElement svgSvgElement = (SVGSVGElement) context.getElement();
		// Every edge of the target rectangle is in points, matching the converted viewBox.
		targetViewportRect = new SVGRect(
				(float) context.getCssSettings().getX().getValue(UnitType.PT),
				(float) context.getCssSettings().getY().getValue(UnitType.PT),
				resolveWidth(context),
				resolveHeight(context));

		return MatrixConverter.toInternalMatrix(SvgGeometry.computeViewBoxTransform(
				new SVGRect(
						UnitConverter.pixelsToPoints(svgSvgElement.getViewBox().getAnimVal().getX()),
						UnitConverter.pixelsToPoints(svgSvgElement.getViewBox().getAnimVal().getY()),
						UnitConverter.pixelsToPoints(svgSvgElement.getViewBox().getAnimVal().getWidth()),
						UnitConverter.pixelsToPoints(svgSvgElement.getViewBox().getAnimVal().getHeight())),
				targetViewportRect,
				svgSvgElement.getPreserveAspectRatio().getAnimVal()).Matrix);
	}

	// Without an own width the parent context's width is used
	private float resolveWidth(RenderContext2 context) {
		// A null width means none was set here, so the lookup climbs one parent context per call
		// until one has a width; a child with no width under a 200pt-wide parent yields 200.
		if (context.getCssSettings().getWidth() != null) {
			return (float) context.getCssSettings().getWidth().getValue(UnitType.PT);
		} else {
			return resolveWidth(context.getParentContext());
		}
	}

	// Without an own height the parent context's height is used
	private float resolveHeight(RenderContext2 context) {
		// Height follows the same upward walk independently, so width and height can come from
		// different ancestors.
		if (context.getCssSettings().getHeight() != null) {
			return (float) context.getCssSettings().getHeight().getValue(UnitType.PT);
		} else {
			return resolveHeight(context.getParentContext());
		}
	}
}
