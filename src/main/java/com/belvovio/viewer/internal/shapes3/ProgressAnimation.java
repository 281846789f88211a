/*
 * Runs an animation step. Each progress value goes through the ProgressFunction to get a point,
 * and that point is passed to the target renderer for the held shape. flush applies the final step
 * at progress 1.0.
 */
package com.belvovio.viewer.internal.shapes3;

final class ProgressAnimation extends ShapeHolder3 implements ILineWidthSink{
	public abstract static class ProgressFunction extends com.belvovio.viewer.internal.arrays2.Delegate
	{
		public abstract PointF2 evaluate(float math);
	}

    public final TileRenderer target;
    public final ProgressFunction function;

    public ProgressAnimation(TileRenderer target, ShapeElement shape, ProgressFunction function)
            {
        super(shape);
        this.target = target;
        this.function = function;
    }

    @Override
    public final void setLineWidth(float progress)
    {
        PointF2 result = function.evaluate(progress).copy();
        target.removeItemSize(shape, result.copy());
    }

    @Override
    public final void flush()
    {
        setLineWidth(1.0F);
    }
}
