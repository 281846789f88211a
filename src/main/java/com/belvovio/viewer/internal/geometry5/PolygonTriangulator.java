/*
 * Splits a planar polygon, given as indices into a point list, into triangles by ear clipping.
 * triangulate picks two coordinate axes from the normal and projects points to 2D with
 * projectTo2D. It walks the shrinking vertex ring with wrapIndex and rejects corners by the sign
 * of cross2D or by isPointInTriangle. Each accepted corner is appended as three indices and
 * removed from the ring.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 Converts a polygon given in 3D space coordinates into a collection of coplanar triangles.
 */
@MarkerAttribute
public final class PolygonTriangulator
{
    /**
     Projects a point onto the plane spanned by two of its axes.

     @param _point The point to project.
     @param _axis0 The first axis.
     @param _axis1 The second axis.
     @return The projected 2D point.
     */
    private static Vector2 projectTo2D(Vector3 _point, int _axis0, int _axis1)
    {
        // Keeps two components, picked by the axis numbers 0, 1 or 2 that triangulate chooses.
        return new Vector2(_point.component(_axis0), _point.component(_axis1));
    }

    private static float cross2D(Vector2 _a, Vector2 _b)
    {
        // Z part of the 3D cross product; positive when b turns counterclockwise from a.
        return _a.x * _b.y - _a.y * _b.x;
    }

    private static int wrapIndex(ItemList<Integer> _list, int _index)
    {
        // Returns the vertex stored at a wrapped position, not the position itself. With five
        // entries, index 5 reads entry 0 and index -1 reads -1 % 5 + 5 = 4. triangulate only
        // passes j - 1 and j + 1, so a single wrap is enough.
        if (_index >= _list.size())
        {
            return _list.get_Item(_index % _list.size());
        }

        if (_index < 0)
        {
            return _list.get_Item(_index % _list.size() + _list.size());
        }

        return _list.get_Item(_index);
    }

    private static boolean isPointInTriangle(Vector2 point, Vector2 a, Vector2 b, Vector2 c)
    {
        Vector2 v0 = Vector2.subtract(b, a);
        Vector2 v1 = Vector2.subtract(c, a);
        Vector2 v2 = Vector2.subtract(point, a);
        float dot00 = Vector2.dot(v0, v0);
        float dot01 = Vector2.dot(v0, v1);
        float dot02 = Vector2.dot(v0, v2);
        float dot11 = Vector2.dot(v1, v1);
        float dot12 = Vector2.dot(v1, v2);
        // Barycentric test. A degenerate triangle makes this denominator zero, and float division
        // then gives infinity rather than throwing.
        float invDenom = 1 / (dot00 * dot11 - dot01 * dot01);
        float u = (dot11 * dot02 - dot01 * dot12) * invDenom;
        float v = (dot00 * dot12 - dot01 * dot02) * invDenom;
        // Strict comparisons count points on an edge or corner as outside, so a touching vertex
        // does not block the ear.
        return u > 0 && v > 0 && u + v < 1;
    }

    /**
     Triangulates a polygonal surface face by ear clipping.

     @param _points A collection of polygonal points to be triangulated.
     @param _vertices Indices of the polygon vertices into _points.
     @param _normal The planar normal of the polygonal face.
     @return Vertex indices, three per triangle.
     */
    public static ItemList<Integer> triangulate(ItemList<Vector3> _points, ItemList<Integer> _vertices, Vector3 _normal)
    {
        // A triangle comes back as the caller's own list instance.
        if (_vertices.size() == 3)
        {
            return _vertices;
        }

        // n vertices yield n - 2 triangles; a pentagon gives 9 indices.
        int numIndices = (_vertices.size() - 2) * 3;
        ItemList<Integer> indices = new ItemList<Integer>(numIndices);
        // Working ring that loses clipped vertices, while _vertices stays whole for the
        // containment test.
        ItemList<Integer> remainingVertices = new ItemList<Integer>(_vertices.size());
        remainingVertices.addRange(_vertices);
        float absX = MathOps.abs(_normal.x);
        float absY = MathOps.abs(_normal.y);
        float absZ = MathOps.abs(_normal.z);
        // By default x and y are kept and z is dropped. Otherwise the normal's largest component
        // is dropped: an x-dominant normal keeps (y, z) and a y-dominant one keeps (z, x).
        int axis0 = 0;
        int axis1 = 1;
        float t = _normal.z;
        if (absX > absY)
        {
            if (absX > absZ)
            {
                axis0 = 1;
                axis1 = 2;
                t = _normal.x;
            }
        }
        else if (absY > absZ)
        {
            axis0 = 2;
            axis1 = 0;
            t = _normal.y;
        }

        // A negative dominant component mirrors the projected winding, and swapping the axes
        // undoes that; normal (0, 0, -1) projects onto (y, x).
        if (t < 0)
        {
            int temp = axis0;
            axis0 = axis1;
            axis1 = temp;
        }

        while (remainingVertices.size() > 3)
        {
            boolean flag = false;
            int j = 0;
            while (j < remainingVertices.size())
            {
                int index = remainingVertices.get_Item(j);
                int prev = wrapIndex(remainingVertices, j - 1);
                int next = wrapIndex(remainingVertices, j + 1);
                Vector2 a = projectTo2D(_points.get_Item(index).copy(), axis0, axis1);
                Vector2 b = projectTo2D(_points.get_Item(prev).copy(), axis0, axis1);
                Vector2 c = projectTo2D(_points.get_Item(next).copy(), axis0, axis1);
                // A positive cross product skips the corner; zero (collinear) goes on to the
                // containment test.
                if (cross2D(Vector2.subtract(b, a), Vector2.subtract(c, a)) > 0)
                {
                    j++;
                    continue;
                }

                boolean isCandidate = true;
                // Every original vertex is tested, including ones already clipped, and matches are
                // compared by vertex value.
                for (int k = 0; k < _vertices.size(); k++)
                {
                    int idx = _vertices.get_Item(k);
                    if (idx == index || idx == prev || idx == next)
                    {
                        continue;
                    }

                    if (isPointInTriangle(projectTo2D(_points.get_Item(idx), axis0, axis1), a, b, c))
                    {
                        isCandidate = false;
                        break;
                    }
                }

                if (!isCandidate)
                {
                    j++;
                    continue;
                }

                // Written as prev, current, next to keep the ring's winding.
                indices.addItem(prev);
                indices.addItem(index);
                indices.addItem(next);
                remainingVertices.removeAt(j);
                flag = true;
                // restart the scan after clipping an ear
                break;
            }

            if (flag)
            {
                continue;
            }

            // A full pass that clips nothing ends the loop, and only the first three remaining
            // vertices form the last triangle.
            break;
        }

        indices.addItem(remainingVertices.get_Item(0));
        indices.addItem(remainingVertices.get_Item(1));
        indices.addItem(remainingVertices.get_Item(2));
        return indices;
    }
}
