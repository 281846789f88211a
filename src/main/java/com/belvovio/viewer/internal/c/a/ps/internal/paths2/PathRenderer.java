/*
 * Keeps a stack of figures so that figures can nest. Each new figure pushes the one being built.
 * restoreState transforms the finished figure, appends it to a shared ArrayStorage and then
 * resumes the pushed figure. beginFigure must run before restoreState, because restoreState works
 * on the current figure.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paths2;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.GeometryConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;

/**
 * Represents path renderer.
 */
public class PathRenderer extends PathRendererBase {

    private final Stack2<GraphicsPath> figureStack;
    /**
     * Stays null until the first restoreState, which creates it from the first finished figure;
     * each later finished figure is appended to it.
     */
    private ArrayStorage pathBuilder;

    public PathRenderer() {
        figureStack = new Stack2<>();
    }

    public ArrayStorage getPathBuilder() {
        return pathBuilder;
    }

    @Override
    public void beginFigure(Path2 f) {
        // If current figure has value
        if (getCurrentFigure() != null) {
            // Saves the outer figure before the base class replaces it with a new one, so that the
            // matching restoreState can resume it.
            figureStack.push(getCurrentFigure());
        }

        super.beginFigure(f);
    }

    @Override
    public void restoreState(Path2 f) {
        // If transform is not empty
        if (f.getTransform() != null) {
            Matrix2 matrix = GeometryConverter.toMatrix(f.getTransform());
            getCurrentFigure().transform(matrix);
        }

        // If path builder is null
        if (pathBuilder == null) {
            // Create new path builder
            pathBuilder = new ArrayStorage(getCurrentFigure());
        } else {
            pathBuilder.append(getCurrentFigure());
        }

        // If figure stack has value
        if (figureStack.size() != 0) {
            setCurrentFigure(figureStack.pop());
        }
    }
}
