/*
 * Preset shape driven by one "adj" adjustment: a closed path from y3 on the left edge through x3
 * on the top edge and the top-right corner to the bottom-left corner, then a rectangle from the
 * origin to (x3o, y3o).
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PieArcShape extends PresetGeometry {

	public PieArcShape(ShapeProperties context) {
		super(context);
	}

 
	@Override
    public ShapePath buildPath() {
		// x3 and y3 scale the width and height by the clampValue result, bounded by 0 and 100000,
		// with divisor 100000; x3o and y3o combine them with the full size through addDivide and
		// 2.
		final double adj1 = clampValue(0, getAdjustValues().getAdjustment("adj"), 100000);
		final double x3 = scaleBy(getContext().getSize().getWidth(), adj1, 100000);
		scaleBy(x3, 1, 2);
		final double x3o = addDivide(x3, getContext().getSize().getWidth(), 2);
		final double y3 = scaleBy(getContext().getSize().getHeight(), adj1, 100000);
		scaleBy(y3, 1, 2);
		final double y3o = addDivide(y3, getContext().getSize().getHeight(), 2);
		ShapePath path = new ShapePath(getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(0, y3);
		path.lineTo(x3, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(0, getContext().getSize().getHeight());
		path.closePath();
		path.addRect(new RectangleBounds(0, 0, x3o, y3o));
		return path;
	}

	@Override
	protected void defineAdjustments(AdjustSink adjusts) {
		adjusts.addAdjust("adj", 50000);
	}
}
