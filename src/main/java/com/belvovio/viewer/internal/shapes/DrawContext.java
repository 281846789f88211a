/*
 * Holds together a path, a Brush2, a GraphicsState2 and a fill flag, all set in the constructor
 * and left as package-visible fields.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

final class DrawContext {

    PathBuilder path;
    Brush2 paint;
    GraphicsState2 brush;

    boolean filled;

    DrawContext(PathBuilder path, Brush2 paint, GraphicsState2 brush, boolean fill) {
        this.path = path;
        this.paint = paint;
        this.brush = brush;
        this.filled = fill;
    }

}
