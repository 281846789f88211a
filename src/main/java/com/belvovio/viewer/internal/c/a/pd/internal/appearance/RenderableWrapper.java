/*
 * Wraps a Region as a ClipRegion that only narrows. addShape and addWrapper both intersect the
 * held region in place, with a graphics path or with another wrapper's region. copy builds a new
 * wrapper around the result of element.copy(), and getNative exposes the held Region itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.NativeWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsPath;

public class RenderableWrapper implements NativeWrapper, ClipRegion {
    private Region element;

    /**
     * A new wrapper starts from a default Region, which each later add narrows by intersection.
     */
    public RenderableWrapper() {
        element = new Region();
    }

    /**
     * Private, so only copy uses it; it stores the given Region as is.
     */
    private RenderableWrapper(Region element) {
        this.element = element;
    }

    public Region getElement() {
        return element;
    }

    /**
     * Replaces the held region; later intersections apply to the new one.
     */
    public void setElement(Region value) {
        element = value;
    }

    @Override
    public void addShape(PathShape value) {
        // A null shape leaves the region unchanged instead of intersecting.
        if (value == null) {
            return;
        }

        // The shape is cast to GraphicsPath and its path is intersected into this region in place,
        // so anyone holding the Region from getElement sees the change.
        element.intersect5(TypeHelper.<GraphicsPath>as(value, GraphicsPath.class).getPath());
    }

    @Override
    public void addWrapper(ClipRegion value) {
        // A null wrapper is ignored, just as a null shape is in addShape.
        if (value == null) {
            return;
        }
        element.intersect2(TypeHelper.<RenderableWrapper>as(value, RenderableWrapper.class).getElement());
    }

    @Override
    public boolean isPresentable(Painter presenter) {
        // A null presenter is rejected first; any non-null presenter then reaches
        // UnsupportedOperationException.
        if (presenter == null) {
            throw new ArgumentNullException2("presenter");
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRenderable(Painter presenter) {
        // Same order as isPresentable: the null check comes first, then
        // UnsupportedOperationException.
        if (presenter == null) {
            throw new ArgumentNullException2("presenter");
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public ClipRegion copy() {
        return new RenderableWrapper(element.copy());
    }

    @Override
    public Object getNative() {
        return getElement();
    }
}
