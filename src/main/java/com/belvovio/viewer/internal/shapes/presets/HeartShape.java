/*
 * Builds four sub-paths in one ShapePath, each opened with beginPath on the same width and height
 * but with a different mode value and flags. The first sub-path holds the full rectangle frame, a
 * figure of curves and straight segments, and a small closed curve. The second and third repeat
 * the figure and the small curve, and the last redraws the frame. All figure points come from a
 * base point offset up and left from the centre, and from a size taken from the shorter side and
 * cut into sevenths, fourteenths and twenty-eighths. The shape has no adjusts.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class HeartShape extends PresetGeometry
{

	public HeartShape(ShapeProperties context)
	{
		super(context);
	}

	@Override
	protected void defineAdjustments(Adjustments.AdjustSink sink)
	{
	}

	@Override
	public ShapePath buildPath()
	{
		// Both offset and size are scaled from the shorter side, so the figure keeps its
		// proportions when the width and height differ.
		double offset = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 3.0, 8.0);
		double baseY = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, offset);
		double baseX = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, offset);
		double size = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 3.0, 4.0);
		double size1of7 = this.scaleBy(size, 1.0, 7.0);
		double size3of14 = this.scaleBy(size, 3.0, 14.0);
		double size2of7 = this.scaleBy(size, 2.0, 7.0);
		double size3of7 = this.scaleBy(size, 3.0, 7.0);
		double size4of7 = this.scaleBy(size, 4.0, 7.0);
		double size17of28 = this.scaleBy(size, 17.0, 28.0);
		double size21of28 = this.scaleBy(size, 21.0, 28.0);
		double size11of14 = this.scaleBy(size, 11.0, 14.0);
		// y1 to y4 and x1 to x3 are offsets from the base point built from the fractional sizes;
		// y4 sets the height of the small closed curve.
		double y1 = this.addSubtract(baseY, size2of7, 0.0);
		double y2 = this.addSubtract(baseY, size17of28, 0.0);
		double y3 = this.addSubtract(baseY, size21of28, 0.0);
		double y4 = this.addSubtract(baseY, size11of14, 0.0);
		double x1 = this.addSubtract(baseX, size3of14, 0.0);
		double x2 = this.addSubtract(baseX, size3of7, 0.0);
		double x3 = this.addSubtract(baseX, size4of7, 0.0);
		double size1of14 = this.scaleBy(size, 1.0, 14.0);
		double size3of28 = this.scaleBy(size, 3.0, 28.0);
		ShapePath path = new ShapePath(this.getContext());
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		path.moveTo(0.00E0D, 0.00E0D);
		path.lineTo(this.getContext().getSize().getWidth(), 0.00E0D);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		path.lineTo(0.00E0D, this.getContext().getSize().getHeight());
		path.close();
		// The figure starts at (x1, y1) and runs through three curves. It then follows three
		// straight segments via (x3, y3), (x2, y3) and (x2, y2), and finishes with three more
		// curves before closing.
		path.moveTo(x1, y1);
		path.curveTo(size2of7, size2of7, 10800000, 10800000);
		path.curveTo(size3of14, size1of7, 0.00E0D, 5400000.0);
		path.curveTo(size3of28, size1of14, 16200000, -5400000);
		path.lineTo(x3, y3);
		path.lineTo(x2, y3);
		path.lineTo(x2, y2);
		path.curveTo(size3of14, size1of7, 10800000, 5400000.0);
		path.curveTo(size3of28, size1of14, 5400000.0, -5400000);
		path.curveTo(size1of7, size1of7, 0.00E0D, -10800000);
		path.close();
		// A separate closed sub-path starts at the horizontal centre at height y4 and draws one
		// curve, with size3of28 for both radii.
		path.moveTo(this.getContext().getSize().getWidth() / 2.0, y4);
		path.curveTo(size3of28, size3of28, 16200000, 21600000);
		path.close();
		// The figure and small curve are emitted again under another beginPath call with identical
		// coordinates, so a change to one block has to be repeated in every other block.
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
		path.moveTo(x1, y1);
		path.curveTo(size2of7, size2of7, 10800000, 10800000);
		path.curveTo(size3of14, size1of7, 0.00E0D, 5400000.0);
		path.curveTo(size3of28, size1of14, 16200000, -5400000);
		path.lineTo(x3, y3);
		path.lineTo(x2, y3);
		path.lineTo(x2, y2);
		path.curveTo(size3of14, size1of7, 10800000, 5400000.0);
		path.curveTo(size3of28, size1of14, 5400000.0, -5400000);
		path.curveTo(size1of7, size1of7, 0.00E0D, -10800000);
		path.close();
		path.moveTo(this.getContext().getSize().getWidth() / 2.0, y4);
		path.curveTo(size3of28, size3of28, 16200000, 21600000);
		path.close();
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(x1, y1);
		path.curveTo(size2of7, size2of7, 10800000, 10800000);
		path.curveTo(size3of14, size1of7, 0.00E0D, 5400000.0);
		path.curveTo(size3of28, size1of14, 16200000, -5400000);
		path.lineTo(x3, y3);
		path.lineTo(x2, y3);
		path.lineTo(x2, y2);
		path.curveTo(size3of14, size1of7, 10800000, 5400000.0);
		path.curveTo(size3of28, size1of14, 5400000.0, -5400000);
		path.curveTo(size1of7, size1of7, 0.00E0D, -10800000);
		path.close();
		path.moveTo(this.getContext().getSize().getWidth() / 2.0, y4);
		path.curveTo(size3of28, size3of28, 16200000, 21600000);
		path.close();
		// The last sub-path redraws the full rectangle frame, the same as the opening lines of the
		// first sub-path.
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0.00E0D, 0.00E0D);
		path.lineTo(this.getContext().getSize().getWidth(), 0.00E0D);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		path.lineTo(0.00E0D, this.getContext().getSize().getHeight());
		path.close();

		path.setBounds(new RectangleBounds(0.00E0D, 0.00E0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
		return path;
	}
}
