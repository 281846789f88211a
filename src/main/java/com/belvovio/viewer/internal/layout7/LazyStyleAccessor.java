/*
 * Resolves an effect style list from a shape state for a resource table on first use and caches
 * it. It exposes the list's cell properties, 3D model and layout. Each getter returns null when
 * there is no loader or nothing was resolved.
 */
package com.belvovio.viewer.internal.layout7;

final class LazyStyleAccessor {
    private ShapeState loader;
    private ResourceTable key;
    private EffectStyleList cache;

    LazyStyleAccessor(ShapeState shapeState, ResourceTable table) {
        loader = shapeState;
        key = table;
    }

    private EffectStyleList resolveCache() {
        // A null result is not cached, so resolution is tried again on the next call.
        if (cache == null && loader != null) {
            cache = loader.resolveC(key);
        }
        return cache;
    }

    public final CellProperties getPrimary() {
        if (resolveCache() == null) {
            return null;
        }
        return resolveCache().getCellProperties();
    }

    public final Shape3dModel getSecondary() {
        if (resolveCache() == null) {
            return null;
        }
        return resolveCache().getShape3dModel();
    }

    public final Layout2 getTertiary() {
        if (resolveCache() == null) {
            return null;
        }
        return resolveCache().getLayout();
    }
}
