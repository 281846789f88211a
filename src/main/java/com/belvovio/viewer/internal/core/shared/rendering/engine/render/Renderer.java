/*
 * Contract for drawing an SVG element tree onto a canvas group at a given page size.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.render;

import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;

public interface Renderer
{
	/**
	 * Implementations receive the root element, the target canvas, an integer page size and an
	 * array of float page sizes.
	 */
	void render(SvgElement root, CanvasGroup canvas, IntDimension pageSize, FloatDimension[] pageSizes);
}
