/*
 * Stores up to three optional rotation angles, one per axis, and builds a combined rotation matrix
 * from them. Each getter reads its angle and returns 0 when that angle was never set. Each setter
 * stores a new angle and clears the cached matrix. getTransform then builds the matrix on demand,
 * reusing the cached one until the next setter call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cadformat;

import com.belvovio.viewer.internal.c.a.i.internal.math3d.Matrix3;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ChannelPlanes;

/**
 * Represents the Euler rotations about x, y and z axes.
 */
public class EulerRotation
{
    private ChannelPlanes<Float> rotationX = new ChannelPlanes<Float>();
    private ChannelPlanes<Float> rotationY = new ChannelPlanes<Float>();
    private ChannelPlanes<Float> rotationZ = new ChannelPlanes<Float>();
    /**
     * Cached product of the three rotations; null until getTransform builds it or after any setter
     * clears it.
     */
    private Matrix3 transform;

    public final float getRotationX()
    {
        ChannelPlanes<Float> values = rotationX.copy();
        if (!values.hasValue()) values = new ChannelPlanes<Float>(0.0f);
        return values.getValue();
    }

    public final void setRotationX(float value)
    {
        rotationX = new ChannelPlanes<Float>(value);
        // Clearing the cache makes the next getTransform rebuild the matrix with the new angle
        // instead of returning a stale one.
        transform = null;
    }

    public final float getRotationY()
    {
        ChannelPlanes<Float> values = rotationY.copy();
        if (!values.hasValue()) values = new ChannelPlanes<Float>(0.0f);
        return values.getValue();
    }

    public final void setRotationY(float value)
    {
        rotationY = new ChannelPlanes<Float>(value);
        transform = null;
    }

    public final float getRotationZ()
    {
        ChannelPlanes<Float> values = rotationZ.copy();
        if (!values.hasValue()) values = new ChannelPlanes<Float>(0.0f);
        return values.getValue();
    }

    public final void setRotationZ(float value)
    {
        rotationZ = new ChannelPlanes<Float>(value);
        transform = null;
    }

    public final Matrix3 getTransform()
    {
        boolean xN = !rotationX.hasValue();
        boolean yN = !rotationY.hasValue();
        boolean zN = !rotationZ.hasValue();
        // When no angle has ever been set there is no rotation, so the result is null rather than
        // an identity matrix.
        if (xN && yN && zN)
            return null;

        Matrix3 result = transform;
        if (result == null)
        {
            ChannelPlanes<Float> zv = rotationZ.copy();
            if (!zv.hasValue()) zv = new ChannelPlanes<Float>(0.0f);

            ChannelPlanes<Float> yv = rotationY.copy();
            if (!yv.hasValue()) yv = new ChannelPlanes<Float>(0.0f);

            ChannelPlanes<Float> xv = rotationX.copy();
            if (!xv.hasValue()) xv = new ChannelPlanes<Float>(0.0f);

            // Multiplies in the order Z, then Y, then X, with unset angles taken as 0; with only X
            // set, the result is rotationZ(0) times rotationY(0) times rotationX(x).
            transform = Matrix3.multiply(
                Matrix3.multiply(Matrix3.rotationZ(zv.getValue()), Matrix3.rotationY(yv.getValue())),
                Matrix3.rotationX(xv.getValue()));
            result = transform;
        }
        return result;
    }

    public EulerRotation()
    {
    }

    /**
     * Goes through the setters, so all three angles count as set and getTransform never returns
     * null for this instance.
     */
    public EulerRotation(float xRotation, float yRotation, float zRotation)
    {
        setRotationX(xRotation);
        setRotationY(yRotation);
        setRotationZ(zRotation);
    }
}
