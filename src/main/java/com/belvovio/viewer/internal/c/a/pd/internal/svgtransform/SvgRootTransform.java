/*
 * Builds a root svg element's transform from identity by applying its current translation and then
 * its current scale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgtransform;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransformbase.Transform;

public class SvgRootTransform implements Transform {

	@Override
	public TransformState transform(RenderContext2 context) {
		SVGSVGElement svgSvgElement = (SVGSVGElement) context.getElement();
		TransformState transform = new TransformState(1, 0, 0, 1, 0, 0);

		transform.translate(svgSvgElement.getCurrentTranslate().getX(), svgSvgElement.getCurrentTranslate().getY());
		// One factor scales both axes. Applying it after the translation matters, since swapping
		// the calls would change the result when both are set.
		transform.scale(svgSvgElement.getCurrentScale(), svgSvgElement.getCurrentScale());

		return transform;
	}
}
