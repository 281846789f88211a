/*
 * Builds a drawing Pen from a graphics6 Pen, copying width, caps, line join, dash settings and
 * alignment, with the brush converted through BrushFactory.createBrush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;

public class DescriptorConverter {
	public static com.belvovio.viewer.internal.c.a.pd.internal.drawing.Pen convert(Pen source) {
		com.belvovio.viewer.internal.c.a.pd.internal.drawing.Pen target = new com.belvovio.viewer.internal.c.a.pd.internal.drawing.Pen(BrushFactory.createBrush(source.getBrush()));
		target.setWidth(source.getWidth());
		target.setStartCap(source.getStartCap());
		target.setEndCap(source.getEndCap());
		target.setLineJoin(source.getLineJoin());
		target.setMiterLimit(source.getMiterLimit());
		target.setDashOffset(source.getDashOffset());
		target.setDashCap(source.getDashCap());
		target.setAlignment(source.getAlignment());
		target.setDashStyle(source.getDashStyle());
		// The dash pattern is copied only when the dash style is 5; with any other style, target's
		// pattern is left as it is.
		if (source.getDashStyle() == 5) {
			target.setDashPattern(source.getDashPattern());
		}
		// The compound array is copied only if it has entries and the alignment already set on
		// target is not 1.
		if (source.getCompoundArray().length > 0 && target.getAlignment() != 1) {
			target.setCompoundArray(source.getCompoundArray());
		}
		return target;
	}
}
