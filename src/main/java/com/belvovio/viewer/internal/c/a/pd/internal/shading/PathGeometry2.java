/*
 * Holds a clipping region that begins as a default Region. Each combine call intersects another
 * path or clip source into it, and contains and overlaps test it against a page renderer's page
 * bounds. copy passes a copy of the region to the private constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.ClipSource;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Paint;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

/**
 * Represents abstraction of combine region bounds
 */
public class PathGeometry2 implements Paint, ClipSource {

    /**
     * Region instance
     */
    public Region getPath() {
        return path;
    }

    public void setPath(Region value) {
        this.path = value;
    }

    private Region path;

    public PathGeometry2() {
        path = new Region();
    }

    /**
     * Used by copy to adopt an existing region instead of allocating a default one.
     */
    private PathGeometry2(Region pth) {
        this.path = pth;
    }

    /**
     * Combines polygon region into current Region
     */
    @Override
    public void combine(Path path) {
        // A null path leaves the region unchanged; a non-null path must be a GraphicsPath.
        if (path == null) {
            return;
        }
        this.path.intersect(TypeHelper.castAs(path, GraphicsPath.class).getPath());
    }

    @Override
    public void combine(ClipSource geometry) {
        if (geometry == null) {
            return;
        }
        // Each combine narrows the region, so it ends up as the intersection of every source
        // combined so far.
        path.intersect(TypeHelper.castAs(geometry, PathGeometry2.class).getPath());
    }

    @Override
    public boolean contains(Painter presenter) {
        if (presenter == null) {
            throw new ArgumentNullException2("presenter");
        }

        // The presenter must be a PageRenderer; any other Painter fails this cast with a
        // ClassCastException.
        return path.contains(((PageRenderer) presenter).getPageBounds());
    }

    @Override
    public boolean overlaps(Painter presenter) {
        if (presenter == null) {
            throw new ArgumentNullException2("presenter");
        }

        return path.overlaps(((PageRenderer) presenter).getPageBounds());
    }

    /**
     * Creates deep copy of clipping geometry object
     */
    @Override
    public ClipSource copy() {
        return new PathGeometry2(path.copy());
    }

    /**
     * Gets the value of the current filling paint.
     */
    @Override
    public Object getValue() {
        return getPath();
    }
}
