/*
 * Holds a frame made of an origin point and two axis vectors. It can be duplicated into a fresh
 * frame, with each part copied into the new frame's own objects.
 */
package com.belvovio.viewer.internal.shapes.presets;

//<summary> A frame given by an origin point and two direction vectors.</summary>
public final class TransformFrame implements com.belvovio.viewer.internal.shapes3.Cloneable
{
    private Vector3D origin = new Vector3D();
    private PointTriple xAxis = new PointTriple();
    private PointTriple yAxis = new PointTriple();

    /**
     * The constructor replaces the field initial values: origin at zero, xAxis along (0, 0, 1) and
     * yAxis along (0, 1, 0).
     */
    public TransformFrame()
    {
        origin = new Vector3D(0.0D, 0.0D, 0.0D);
        xAxis = new PointTriple(0.0D, 0.0D, 1.0D);
        yAxis = new PointTriple(0.0D, 1.0D, 0.0D);
    }

    public TransformFrame duplicate()
    {
        // The new frame starts with its own objects from the constructor, and copyTo then fills
        // those instead of sharing this frame's objects.
        TransformFrame instance = new TransformFrame();
        origin.copyTo(instance.origin);
        xAxis.copyTo(instance.xAxis);
        yAxis.copyTo(instance.yAxis);
        return instance;
    }

    @Override
    public Object copy()
    {
        // copy delegates to duplicate, so both give the same kind of result.
        return duplicate();
    }
}
