/*
 * Builds paths like AbstractPathBuilder, except that forward segments go straight to the target
 * instead of being buffered. Reverse segments still collect in the last sub-path's right list
 * until endSubPath writes them back to front and closes the path.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.imaging.render.vector.internal.canvas.Graphics2;

public class DirectPathBuilder extends AbstractPathBuilder {
    public DirectPathBuilder(
            float strokeWidth,
            Graphics2 target,
            int startCap,
            int endCap,
            int lineJoin) {
        super(strokeWidth, target, startCap, endCap, lineJoin);
    }

    @Override
    public void moveToLast(float x1, float y1) {
        target.moveTo(x1, y1);
    }

    @Override
    public void lineToLast(float x1, float y1) {
        target.lineTo(x1, y1);
    }

    @Override
    public void quadToLast(float x1, float y1, float cx, float cy, float x2, float y2) {
        target.quadTo(cx, cy, x2, y2);
    }

    @Override
    public void cubicToLast(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        target.cubicTo(cx1, cy1, cx2, cy2, x2, y2);
    }

    /**
     * Only the last sub-path's right list is written, and clear() drops any other buffered
     * sub-paths. closePath is issued even when nothing was pending.
     */
    @Override
    public void endSubPath() {
        // Pending reverse items are written to the target before the path is closed
        if (!subPaths.isEmpty()) {
            this.drainRight(this.lastOrNewSubPath());
            subPaths.clear();
        }
        target.closePath();
    }

    /**
     * With this override flush emits only right lists before clearing, so left items, such as
     * those from moveToFirst, are discarded.
     */
    @Override
    protected void drainLeft(SubPath subPath) {
        // Left-side items are not drawn by this builder
    }
}
