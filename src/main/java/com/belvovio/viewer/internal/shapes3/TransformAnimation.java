/*
 * Animates an item's size on a TileRenderer: each setLineWidth value is a fraction that places the
 * stored size between a start size and the base size given at construction, while flush stores the
 * base size itself.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Implements animation of element size.
 */
final class TransformAnimation extends ShapeHolder3 implements ILineWidthSink
{
	private PointF2 currentMatrix = PointF2.One.copy();
	private final PointF2 baseMatrix = new PointF2();
	private final TileRenderer target;
	private boolean firstCall = true;

	public TransformAnimation(TileRenderer target, ShapeElement shape, PointF2 initialMatrix)
	{
		super(shape);
		this.target = target;
		initialMatrix.copyTo(this.baseMatrix);
	}

	@Override
	public final void setLineWidth(float value)
	{
		// The start size is read once, on the first call; when tryGetItemSize returns false it
		// becomes PointF2.One. Later calls reuse it, so steps never accumulate, and a value of 0
		// stores the start size.
		if (firstCall)
		{
			firstCall = false;
			PointF2[] existingMatrix = {this.currentMatrix};
			boolean hasExisting = !target.tryGetItemSize(shape, existingMatrix);
			existingMatrix[0].copyTo(this.currentMatrix);
			if (hasExisting)
			{
				PointF2.One.copyTo(this.currentMatrix);
			}
		}

		PointF2 delta = PointF2.subtract(this.baseMatrix, this.currentMatrix);
		PointF2 animatedDelta = PointF2.multiply(delta, value);
		PointF2 newSize = PointF2.add(currentMatrix, animatedDelta).copy();

		target.putItemSize(shape, newSize.copy());
	}

	@Override
	public final void flush()
	{
		target.putItemSize(shape, this.baseMatrix.copy());
	}
}
