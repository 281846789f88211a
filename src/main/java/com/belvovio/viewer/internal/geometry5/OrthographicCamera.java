/*
 * Defines a camera with a box-shaped orthographic projection and builds one that frames a whole
 * scene. getOffsetNormal rebuilds the matrix from the public width, height, near and far on every
 * call, so edits to those fields apply on the next call.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class OrthographicCamera extends Triangle3D
{
    public float near, far;
    public float width, height;

    @Override
    public Matrix4 getOffsetNormal ()
    {
        return Matrix4.orthographic (width, height, near, far);
    }

    public OrthographicCamera (Vector3 position, Vector3 target, Vector3 up, float width, float height, float near, float far)
    {
        // The superclass receives clones, so later changes to the caller's vectors do not move the
        // camera.
        super (position.clone (), target.clone (), up.clone ());

        this.width = width;
        this.height = height;
        this.near = near;
        this.far = far;
    }

    public static OrthographicCamera fromViewport (Scene2 scene, float aspect)
    {
        float radius = scene.getBounds ().getRadius ();

        // A radius below Float.MIN_VALUE is in effect zero; falling back to 1 still gives an empty
        // or point-sized scene a nonzero depth range.
        if (radius < Float.MIN_VALUE)
        {
            radius = 1.0f;
        }

        // When forward has unit length, the camera sits 1.01*radius from the center, so near =
        // 0.01*radius and far = 2.01*radius enclose the bounding sphere.
        Vector3 position = Vector3.add (scene.getBounds ().getCenter (), Vector3.multiply (radius * 1.01f, Vector3.forward ())).clone ();
        Vector3 target = scene.getBounds ().getCenter ().clone ();
        Vector3 up = Vector3.up ().clone ();

        float width = 0, height = 0;

        // Keeps the bounds' relatively wider side and stretches the other to the viewport aspect.
        // For example, bounds 4 by 2 (ratio 2) with aspect 1.5 give width 4 and height 4/1.5,
        // about 2.67, which still covers 2.
        if (scene.getBounds ().getWidth () / scene.getBounds ().getHeight () > aspect)
        {
            width = scene.getBounds ().getWidth ();
            height = scene.getBounds ().getWidth () / aspect;
        }
        else
        {
            height = scene.getBounds ().getHeight ();
            width = scene.getBounds ().getHeight () * aspect;
        }

        float distance = Vector3.subtract (position, target).length ();

        return new OrthographicCamera (position.clone (),
                                       target.clone (),
                                       up.clone (),
                                       width, height,
                                       distance - radius,
                                       distance + radius);
    }
}
