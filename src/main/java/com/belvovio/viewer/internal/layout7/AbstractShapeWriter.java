/*
 * Keeps a map from shapes to wrap states for subclass writers, shared by reference with whoever
 * passed it to the constructor. cacheEntry stores an entry, resolveCached reads it back onto a
 * ShapeMetrics and returns the cached canvas as a drawing shape, and removeTree drops the entries
 * of a shape's whole root subtree.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

import java.util.Map;

abstract class AbstractShapeWriter {
    protected ShapeVisitor document;
    private Map<ShapeBase2, WrapState> shapeCache;

    protected AbstractShapeWriter(ShapeVisitor visitor, Map<ShapeBase2, WrapState> cache) {
        document = visitor;
        shapeCache = cache;
    }

    protected final DrawingShape resolveCached(ShapeMetrics metrics, boolean withOffset) {
        DrawingShape drawing = null;
        WrapState wrapState;
        // No cache entry leaves the metrics untouched and returns null, so callers must treat null
        // as "not cached".
        if ((wrapState = ArchiveUtil.lookup(shapeCache, metrics.getShape())) != null) {
            metrics.setOuterBounds(wrapState.getInnerBounds());
            metrics.setInnerBounds(wrapState.getOuterBounds());
            // The offset is the left edge of the cached inner bounds, and it is set only when the
            // caller asks for it.
            if (withOffset)
                metrics.setOffset(wrapState.getInnerBounds().getLeft());
            metrics.setOwner(wrapState.getShape());
            drawing = wrapState.getCanvas().toDrawingShape();
        }
        return drawing;
    }

    protected final void cacheEntry(ShapeBase2 shape, WrapState wrapState) {
        shapeCache.put(shape, wrapState);
    }

    protected final void removeTree(ShapeBase2 shape) {
        removeRecursive(shape.getRootShape());
    }

    /**
     * Children are visited only for none-type nodes, and each node's own entry is removed after
     * its children, so a missing entry is simply skipped.
     */
    private void removeRecursive(ShapeBase2 node) {
        if (node.isNoneType()) {
            for (int index = 0; index < node.getChildList(0, false).getCount(); index++) {
                ShapeBase2 child;
                if ((child = ArchiveUtil.castTo(node.getChildList(0, false).getChild(index), ShapeBase2.class)) != null)
                    removeRecursive(child);
            }
        }
        ArchiveUtil.remove(shapeCache, node);
    }
}
