/*
 * Drives a shape's rotation from a progress value: setLineWidth maps v linearly from startAngle to
 * endAngle, and flush sets endAngle directly.
 */
package com.belvovio.viewer.internal.shapes3;

final class RotationTween extends ShapeHolder3 implements ILineWidthSink
{
    public float startAngle = 0.0f;
    public float endAngle = 360.0f;

    public RotationTween(ShapeElement shape)
    {
        super(shape);
    }

    @Override
    public final void setLineWidth(float v)
    {
        shape.setRotationAngle(startAngle + (endAngle - startAngle) * v);
    }

    @Override
    public final void flush()
    {
        shape.setRotationAngle(endAngle);
    }
}
