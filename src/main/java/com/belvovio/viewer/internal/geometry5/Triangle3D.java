/*
 * Holds three vertices of a triangle and derives an edge vector and matrices from them. Subclasses
 * supply an offset matrix, which getTotalNormal combines with the matrix that Matrix4.lookAt
 * builds from the vertices.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public abstract class Triangle3D
{
    public Vector3 vertexA = new Vector3();

    public Vector3 vertexB = new Vector3();

    public Vector3 vertexC = new Vector3();

    public final Vector3 getEdge()
    {
        return Vector3.subtract(vertexB, vertexA);
    }

    public final Matrix4 getNormal()
    {
        return Matrix4.lookAt(vertexA.copy(), vertexB.copy(), vertexC.copy());
    }

    public abstract Matrix4 getOffsetNormal();

    public final Matrix4 getTotalNormal()
    {
        // The offset matrix is the left operand; matrix products do not commute, so swapping them
        // changes the result.
        return Matrix4.multiply(getOffsetNormal(), this.getNormal());
    }

    public Triangle3D(Vector3 a, Vector3 b, Vector3 c)
    {
        a.copyTo(vertexA);
        b.copyTo(vertexB);
        c.copyTo(vertexC);
    }
}
