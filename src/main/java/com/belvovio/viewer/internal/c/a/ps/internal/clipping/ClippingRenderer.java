/*
 * Collects a clip outline from a tree of paths walked by a visitor. Each visited path gets a fresh
 * region from the base class, and any region still being built for an enclosing path is pushed
 * onto a stack first. On leaving a path, its region is intersected with a region that
 * PathConverter builds from the path's matrix, then merged into the running clip, and the outer
 * region is popped back. getClip returns the merged result, which stays null until some path has
 * been left.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.clipping;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PathRegion;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.RectLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PathConverter;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;

public class ClippingRenderer extends RegionPathBuilder {

    /**
     * Regions of enclosing paths that are still open, saved so a nested path can replace the
     * current region and hand it back later.
     */
    private final Stack2<BlendSpec> regionStack = new Stack2<>();
    private RectLayout clip;

    public ClippingRenderer() {
        super();
    }

    public RectLayout getClip() {
        return clip;
    }

    @Override
    public void visit(Path2 path) {
        if (getRegion() != null) {
            regionStack.push(getRegion());
        }

        super.visit(path);
    }

    @Override
    public void leave(Path2 path) {
        BlendSpec region = getRegion();

        // A path without a matrix keeps its region as built; the temporary converted region is
        // disposed even if the intersection throws.
        if (path.getMatrix() != null) {
            PathRegion r = PathConverter.toRegion(path.getMatrix());
            try {
                region.intersect(r);
            } finally {
                r.dispose();
            }
        }

        // The first path left seeds the clip even when its region is empty; after that, empty
        // regions are skipped so they add nothing.
        if (clip == null) {
            clip = new RectLayout(region);
        } else if (!region.getBounds().isEmpty()) {
            clip.unite(region);
        }

        // With an empty stack (the outermost path) the current region is left in place rather than
        // cleared.
        if (regionStack.size() != 0) {
            setRegion(regionStack.pop());
        }
    }
}
