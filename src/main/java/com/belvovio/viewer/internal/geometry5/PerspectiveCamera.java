/*
 * Defines a camera with a perspective projection; the superclass gets clones of position, target
 * and up, and getOffsetNormal rebuilds the matrix from fovY, aspect, near and far on every call.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class PerspectiveCamera extends Triangle3D
{
    public float fovY, aspect, near, far;

    public PerspectiveCamera (Vector3 position, Vector3 target, Vector3 up, float fovY, float aspect, float near, float far)
    {
        super (position.clone (), target.clone (), up.clone ());

        this.fovY = fovY;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
    }

    @Override
    public Matrix4 getOffsetNormal ()
    {
        return Matrix4.perspective (fovY, aspect, near, far);
    }
}
