/*
 * Uses the pen's brush as the paint target and keeps the pen in the field named path, for
 * PathDrawer.paint.
 */
package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class PathRequest extends DrawRequest {
    Pen path;

    protected PathRequest(Pen pen, GraphicsPath path) {
        super(pen.getBrush(), path);
        this.path = pen;
    }
}
