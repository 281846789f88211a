/*
 * Axis-aligned box with a transform, an inverse transform, a thickness and a weight. Four corner
 * points and four edges are built from it on first request and then cached. Equality compares the
 * four box sides within 0.01 and both transforms through LayoutMath.colorsEqual. The edges take
 * the transform, use the thickness as their tolerance and copy the weight.
 */
package com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.render4.LayoutMath;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

public class Quadrilateral extends Weighted
{
    private Rectangle2 box = new Rectangle2();
    private ArgbColor transform = ArgbColor.Empty.copy();
    private ArgbColor inverseTransform = ArgbColor.Empty.copy();
    private float thickness = 0;

    private FloatPoint[] corners;
    private Edge[] edges;

    /**
     * Copies the rectangle, so later changes to the argument do not affect the shape.
     */
    public Quadrilateral(Rectangle2 box)

    {
        box.copyTo(this.box);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean isEqual = false;

        Quadrilateral quad = TypeCast.tryCast(obj, Quadrilateral.class);
        if (quad != null)
        {
            isEqual = approxEqual(this.getBox().getLeft(), quad.getBox().getLeft())
                    && approxEqual(this.getBox().getRight(), quad.getBox().getRight())
                    && approxEqual(this.getBox().getBottom(), quad.getBox().getBottom())
                    && approxEqual(this.getBox().getTop(), quad.getBox().getTop())
                    && LayoutMath.colorsEqual(this.getTransform().copy(), quad.getTransform().copy())
                    && LayoutMath.colorsEqual(this.getInverseTransform().copy(), quad.getInverseTransform().copy());
        }
        return isEqual;
    }

    @Override
    public int hashCode()
    {
        return box.hashCode() ^ transform.hashCode() ^ inverseTransform.hashCode();
    }

    private static boolean approxEqual(float a, float b)
    {
        return TextGeometry.isNearlyEqual(a, b, 0.01f);
    }

    /**
     * Returns the stored rectangle itself; corners and edges that were already built are not
     * refreshed if it changes.
     */
    public Rectangle2 getBox()
    {
        return this.box;
    }

    public ArgbColor getInverseTransform()
    {
        return this.inverseTransform;
    }

    public ArgbColor getTransform()
    {
        return this.transform;
    }

    /**
     * Built once from the box; later calls return the same array and the same points.
     */
    public FloatPoint[] getCorners()
    {
        if (this.corners == null)
        {
            // left-bottom, right-bottom, right-top, left-top
            this.corners = (FloatPoint[]) ((Object[]) SystemArray.dataOf(SystemArray.newArray(TypeCast.typeOf(FloatPoint.class), 4)));
            this.corners[0].setX(this.getBox().getLeft());
            this.corners[0].setY(this.getBox().getBottom());
            this.corners[1].setX(this.getBox().getRight());
            this.corners[1].setY(this.getBox().getBottom());
            this.corners[2].setX(this.getBox().getRight());
            this.corners[2].setY(this.getBox().getTop());
            this.corners[3].setX(this.getBox().getLeft());
            this.corners[3].setY(this.getBox().getTop());
        }
        return this.corners;
    }

    public float getThickness()
    {
        return this.thickness;
    }

    /**
     * Edge i runs from corner i to corner i + 1, and the last one wraps to corner 0, giving the
     * bottom, right, top and left sides in that order. Each edge gets a copy of the transform, the
     * thickness as its tolerance and the current weight. A weight set after the first call is not
     * passed on.
     */
    public Edge[] getEdges()
    {
        if (this.edges == null)
        {
            this.edges = new Edge[4];
            for (int i = 0; i < 4; i++)
            {
                this.edges[i] = new Edge(this.getCorners()[i].copy(),
                        this.getCorners()[(i < 4 - 1) ? i + 1 : 0].copy());
                this.edges[i].copyTransformTo(this.getTransform().copy());
                this.edges[i].setEpsilon(this.getThickness());
                this.edges[i].setWeight(this.getWeight());
            }
        }
        return this.edges;
    }
}
