/*
 * Holds child drawables and caches its own bounds. When it has a page element, the bounds come
 * from that element through BoundedDrawable. With a null context, the bounds are the union of the
 * children's bounds, computed on first request and kept in the inherited minPoint and maxPoint.
 * Children are added one at a time and handed out as a wrapped array. The Y-flipping transform is
 * built lazily from those bounds unless one was set first, so reading it needs both bound points
 * to be non-null.
 */
package com.belvovio.viewer.internal.cad.graphics.drawables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.helpers.Cad3DPointHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.convert2.GroupConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.dwf2.DwfWhipVisitor;
import com.belvovio.viewer.internal.drawing.elements.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class GroupDrawable extends BoundedDrawable {
    private ItemList<DwfWhipDrawable> children = new ItemList<DwfWhipDrawable>();
    private Matrix2 transform;

    public GroupDrawable(PageElement context) {
        super(context);

        // The inherited minPoint and maxPoint start as null, which the getters take to mean "not
        // yet computed".
        minPoint = null;
        maxPoint = null;
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // The cache only holds non-null results: a zero bound from the context gives null, so the
        // element is asked again on every call.
        if (minPoint == null) {
            if (getContext() == null) {
                // With no context, the bounds are the merged bounds of the children, and one pass
                // fills both minPoint and maxPoint.
                computeBounds();
            } else {
                minPoint = super.getMinPoint();
            }
        }

        return minPoint;
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        if (maxPoint == null) {
            if (getContext() == null) {
                computeBounds();
            } else {
                maxPoint = super.getMaxPoint();
            }
        }

        return maxPoint;
    }

    public final Matrix2 getTransform() {
        if (transform == null) {
            // Flip the Y axis and shift by the bounds.
            transform = new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
            // The offset simplifies to -(minY + maxY). For minY 10 and maxY 50 it is 10 - 50 - 20
            // = -60. A null bound point makes this line throw NullPointerException.
            transform.translate(0, getMinPoint().getY() - getMaxPoint().getY() - getMinPoint().getY() * 2);
        }

        return transform;
    }

    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    public final ChunkIterable<DwfWhipDrawable> getChildren() {
        return ArrayUtils2.wrap(children.toArray(new DwfWhipDrawable[0]));
    }

    @Override
    public DrawableConverter createConverter() {
        return new GroupConverter();
    }

    public final void addChild(DwfWhipDrawable child) {
        // Null children are skipped, so computeBounds only ever asks real drawables for their
        // points.
        if (child == null) return;

        children.addItem(child);
    }

    @Override
    public void accept(DwfWhipVisitor visitor) {
        if (visitor == null) return;

        visitor.visitGroup(this);
    }

    // Combines the bounds of all children.
    private void computeBounds() {
        {
            Iterator<DwfWhipDrawable> iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    DwfWhipDrawable drawable = iterator.next();
                    // The first child's point seeds the running value, and later children are
                    // merged into it with Cad3DPointHelper. With no children, both points stay
                    // null.
                    if (maxPoint == null) {
                        maxPoint = drawable.getMaxPoint();
                    } else {
                        maxPoint = Cad3DPointHelper.max(maxPoint, drawable.getMaxPoint());
                    }

                    if (minPoint == null) {
                        minPoint = drawable.getMinPoint();
                    } else {
                        minPoint = Cad3DPointHelper.min(minPoint, drawable.getMinPoint());
                    }
                }
            } finally {
                // The iterator is disposed when it implements Disposable, even if reading a
                // child's bounds threw.
                if (TypeHelper.isInstanceOf(iterator, (Disposable.class))) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
