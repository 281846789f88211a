/*
 * Text layout with unit scale that breaks the pending text into lines, building and running one
 * ScaledArgumentEvaluator per line until nothing remains; it draws nothing itself.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;

class CalibriLightTextLayout extends RotatedLayout2 {
	CalibriLightTextLayout(LayoutOptions options, float width, float height) {
		super(options, width, height, 1.0F, unitScale());
		// Adds 144 / resolution to the height, so a resolution of 144 adds exactly 1.
		if (options.getFontControl() != null && "Calibri Light".equals(options.getFontControl().getFont().getName())
				&& this.styleId == 528) {
			this.height += 144.0F / resolution;
		}

	}

	private static double[] unitScale() {
		return new double[]{1.0D, 1.0D};
	}

	@Override
	protected void layoutSegments(double[] style) throws Exception {
		// The loop ends only once running lines has emptied the pending remainder.
		while (this.pending.getRemaining().size() > 0) {
			// Only the first line gets true as its first argument, and the x origin moves left by
			// indent * resolution / 72.
			ScaledArgumentEvaluator line = new ScaledArgumentEvaluator(this.lines.size() == 0, this.context,
					this.originX - this.pending.getIndent() * CalibriLightTextLayout.resolution / 72.0F, this.originY,
					this.pending, this.bounds, style);
			line.run();
			ListUtils.add(this.lines, line);
		}

	}

	@Override
	protected float measure(double val, float scale) {
		return LayoutBase.adjust(val, scale);
	}

	@Override
	void render(GraphicsState graphics) throws Exception {
	}
}
