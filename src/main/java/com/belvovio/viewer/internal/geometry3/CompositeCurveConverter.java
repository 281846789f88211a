/*
 * Builds the shape of a loop set by dispatching the curve of each loop to the shared shape
 * dispatcher. All resulting items are concatenated, in loop order, into one result. The iterator
 * is disposed in a `finally` block when it is disposable, even if a dispatch throws.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.CurveHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LoopSet;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.ifc.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CompositeCurveConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity representation) {
        LoopSet loopsets = (LoopSet) representation;
        ItemList<Face> items = new ItemList<>();
        Iterator<CurveHolder> iterator = loopsets.getLoops().iterator();
        try {
            while (iterator.hasNext()) {
                CurveHolder loop = (CurveHolder)iterator.next();
                // Each loop is converted through its inner curve, so any curve type the dispatcher
                // handles can form a segment.
                ShapeResult result = ShapeDispatcher.getInstance().dispatchRepresentation(loop.getCurve());
                // Loops the dispatcher cannot convert return null and are skipped, so they leave
                // no items in the result.
                if (result != null) {
                    items.addRange(result.getItems());
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // An empty loop set yields a result with an empty item list, not null.
        return new ShapeResult(items);
    }
}
