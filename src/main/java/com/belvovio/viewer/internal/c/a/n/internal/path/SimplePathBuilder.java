/*
 * Uses AbstractPathBuilder unchanged: every segment is buffered in sub-path lists and reaches the
 * target when drawCaps flushes them.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.imaging.render.vector.internal.canvas.Graphics2;

public class SimplePathBuilder extends AbstractPathBuilder {
    public SimplePathBuilder(
            float strokeWidth,
            Graphics2 target,
            int startCap,
            int endCap,
            int lineJoin) {
        super(strokeWidth, target, startCap, endCap, lineJoin);
    }
}
