/*
 * Treats a GraphicsPath as a list of Figure objects. One method marks every figure closed, and the
 * other returns an open figure to draw into, either reusing the last figure or appending a new
 * one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;

/**
 * GraphicsPath helpers.
 */
public final class PathUtil {
    private PathUtil() {
        // Intentionally blank.
    }

    public static void closeFigures(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        for (int i = 0; i < path.getCount(); i++) {
            ((Figure) path.getItem(i)).setClosed(true);
        }
    }

    /**
     * Only the last figure is examined, so an open figure earlier in the path is never reused. A
     * new figure is added to the path before it is returned.
     */
    public static Figure getOrAddOpenFigure(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        Figure[] figures = {null};

        boolean flag = tryGetLastOpenFigure(path, figures);
        Figure f = figures[0];

        if (flag) {
            return f;
        } else {
            f = new Figure();
            path.add(f);
        }

        return f;
    }

    private static boolean tryGetLastOpenFigure(GraphicsPath path, Figure[] figure) {
        if (path.getCount() > 0) {
            figure[0] = (Figure) path.getItem(path.getCount() - 1);
            if (!figure[0].isClosed()) {
                return true;
            }
        }

        // On a false result the slot is always null, even when a closed last figure was read.
        figure[0] = null;
        return false;
    }

}
