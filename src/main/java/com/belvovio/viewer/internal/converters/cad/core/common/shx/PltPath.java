/*
 * Holds one polyline of a decoded shape as a list of points and produces moved or transformed
 * copies of it. withOffset and withProjection each build a new point list and a new PltPath,
 * leaving the source list untouched. copyTo hands the same points list to the target rather than
 * duplicating it, and copy, clone, Clone and CloneTo all go through copyTo. Equality compares the
 * point lists through DelegateUtils.areEqual.
 */
package com.belvovio.viewer.internal.converters.cad.core.common.shx;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.converters.cad.core.common.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.Iterator;

/**
 * Path in the object space
 */
public class PltPath extends TypedBase implements Cloneable {
    private ItemList<Vector3> points;

    /**
     * Leaves points null; copy depends on this constructor and fills the field through copyTo
     * right after.
     */
    public PltPath() {
    }

    /**
     * Points of the path
     */
    public final ItemList<Vector3> getPoints() {
        return points;
    }

    /**
     * Construct path from list of points
     *
     * @param points List of points
     */
    PltPath(ItemList<Vector3> points) {
        this.points = points;
    }

    /**
     * Adds offset to every point with Vector3.add; for example offset (-1.5, 0) moves a point (2,
     * 3) to (0.5, 3). The iterator is disposed in finally when it implements Disposable, so an
     * exception inside the loop still reaches dispose.
     */
    final PltPath withOffset(Vector3 offset) {
        ItemList<Vector3> list = new ItemList<Vector3>();
        Iterator<Vector3> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 t = iterator.next();
                list.addItem(Vector3.add(t, offset));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new PltPath(list);
    }

    /**
     * Maps each point through PointTransforms.translatePoint with the given matrix into a new
     * list; iterator disposal follows the same pattern as withOffset.
     */
    final PltPath withProjection(Matrix4x4 projection) {
        ItemList<Vector3> list = new ItemList<Vector3>();
        Iterator<Vector3> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 t = iterator.next();
                list.addItem(PointTransforms.translatePoint(t, projection));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new PltPath(list);
    }

    /**
     * Assigns the same list reference, so the target and this path see any later change to that
     * list together.
     */
    public void copyTo(PltPath target)
    {
        target.points = points;
    }

    public PltPath copy()
    {
        PltPath dest = new PltPath();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }
    private boolean isEqualTo(PltPath obj) {
        return DelegateUtils.areEqual(obj.points, points);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PltPath)) {
            return false;
        }

        return isEqualTo((PltPath)obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        copyTo((PltPath)arg1);
    }

}
