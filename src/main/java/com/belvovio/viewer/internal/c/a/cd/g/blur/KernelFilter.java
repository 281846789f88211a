/*
 * Base for pixel filters that holds a pixel format, a bounds rectangle and an optional memory
 * manager, plus a factory that maps a ShapeKind to a concrete filter. Bounds are stored through
 * copyTo and handed out through copy(), so callers never hold the internal rectangle itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blur;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.ShapeKind;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.formats.PixelFormat;

public abstract class KernelFilter extends ResourceBase implements CurrentValueAccessor {

    protected final PixelFormat format;
    private final Rectangle2 bounds = new Rectangle2();
    private MemoryManager colorSpace;
    private int[][] kernel;

    protected KernelFilter(PixelFormat format) {
        this.format = format;
    }

    @Override
    public final MemoryManager getCurrent() {
        // With no manager set, or after setCurrent(null), the shared MemoryManager.root is
        // returned.
        MemoryManager current = colorSpace;
        return current != null ? current : MemoryManager.root;
    }

    @Override
    public final void setCurrent(MemoryManager value) {
        colorSpace = value;
    }

    public final Rectangle2 getBounds() {
        return bounds.copy();
    }

    public final void setBounds(Rectangle2 value) {
        value.copyTo(bounds);
    }

    protected void setKernel(int[][] value) {
        kernel = value;
    }

    public static KernelFilter create(ShapeKind blurKind) {
        // SmallRectangular and BigRectangular each yield a new filter instance and None yields
        // null. Any other kind throws ArgumentException2, and a null kind throws
        // NullPointerException from the enum switch.
        switch (blurKind) {
            case SmallRectangular:
                return new PairOperands();
            case BigRectangular:
                return new AntiDiagonalPaintContext();
            case None:
                return null;
        }
        throw new ArgumentException2("Not supported");
    }
}
