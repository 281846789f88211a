/*
 * Builds a pure translation that moves a marker by minus its refX and refY, so the reference point
 * lands on the origin.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgtransform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransformbase.Transform;

public class MarkerRefTransform implements Transform {

	@Override
	public TransformState transform(RenderContext2 context) {
		float dx, dy = 0;
		SVGMarkerElement markerSvgElement = (SVGMarkerElement) context.getElement();

		// refX
		if (markerSvgElement.getRefX().getAnimVal().getUnitType() == 2) {
			dx = UnitConverter.pixelsToPoints(markerSvgElement.getRefX().getAnimVal().getValue() / 100
					* markerSvgElement.getViewBox().getAnimVal().getWidth());
		} else {
			dx = (float) UnitConverter.convertSvgLength(markerSvgElement.getRefX().getAnimVal())
					.getValue(UnitType.PT);
		}

		// refY
		if (markerSvgElement.getRefY().getAnimVal().getUnitType() == 2) {
			dy = UnitConverter.pixelsToPoints(markerSvgElement.getRefY().getAnimVal().getValue() / 100
					* markerSvgElement.getViewBox().getAnimVal().getHeight());
		} else {
			dy = (float) (UnitConverter.convertSvgLength(markerSvgElement.getRefY().getAnimVal()).getValue(UnitType.PT));
		}

		return new TransformState(1, 0, 0, 1, -dx, -dy);
	}
}
