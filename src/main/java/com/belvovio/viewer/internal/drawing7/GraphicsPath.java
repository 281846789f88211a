package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.effects.ObjectCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.runtime.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Represents a series of connected lines and curves.
 */
@PublicApi
public final class GraphicsPath extends TransformHandler {


    /**
     * Figures stay in the order they were added. getFigures builds a new array from this list on
     * every call.
     */
    private final EntryIterable<HandlerList> figures = new EntryIterable<>();
    private int fillMode;

    /**
     * Leaves the fill mode at 0.
     */
    public GraphicsPath() {
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class with the specified fill mode.
     *
     * @param fillMode The fill mode that determines how the insides of this {@link GraphicsPath} are filled.
     */
    public GraphicsPath(int fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * Gets the fill mode of the current {@link GraphicsPath}.
     *
     * @return A fill mode that determines whether alternate fill mode or winding fill mode is used to fill the current {@link GraphicsPath}.
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * Gets the figures contained within the current {@link GraphicsPath}.
     *
     * @return An array {@link HandlerList} instances.
     */
    public HandlerList[] getFigures() {

        return figures.toArray(new HandlerList[0]);
    }

    /**
     * Adds a figure within the current {@link GraphicsPath}
     *
     * @param figure A {@link HandlerList} instance.
     * @throws ArgumentNullException figure is null.
     */
    public void addFigure(HandlerList figure) {
        // Null figures are rejected, so applyTransform never meets a null entry.
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }
        this.figures.addItem(figure);
    }

    /**
     * Creates an independent  copy of the current {@link GraphicsPath}
     *
     * @return A {@link GraphicsPath} instance.
     */
    public GraphicsPath deepCopy() {

        return (GraphicsPath) ObjectCopier.deepCopy(this);
    }

    @Override
    public void applyTransform(Matrix2 matrix) {
        Iterator iterator = figures.iterator();
        try {
            while (iterator.hasNext()) {
                ((HandlerList) iterator.next()).applyTransform(matrix);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
