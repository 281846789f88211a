/*
 * Computes the clip region that a node subtree describes. Each stroke's recorded path is first
 * transformed by that stroke's own transform, then intersected into one ClipRegion. A stack saves
 * the enclosing stroke's path while a nested stroke records, and restores it afterwards.
 */
package com.belvovio.viewer.internal.rendering4;

import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.drawing.support.MatrixConverter;

class ClipTracker extends RecordingPainter {
    /**
     * Holds outer paths set aside while a nested stroke records its own.
     */
    private final Stack2<GraphicsPath> clipStack = new Stack2<GraphicsPath>();
    private ClipRegion clip;

    public ClipTracker() {
    }

    @Override
    public void visitStroke(TextNode stroke) {
        if (getDrawer() != null) {
            this.clipStack.push(getDrawer());
        }

        super.visitStroke(stroke);
    }

    @Override
    public void visitStrokeExit(TextNode stroke) {
        if (stroke.getTransform() != null) {
            Matrix2 matrix = MatrixConverter.toMatrixTransform(stroke.getTransform());
            try {
                this.getDrawer().transform(matrix);
            } finally {
                if (matrix != null) matrix.release();
            }
        }

        // The first finished stroke seeds the region, and later strokes only narrow it.
        if (this.clip == null) {
            this.clip = new ClipRegion(this.getDrawer());
        } else {
            this.clip.intersect(this.getDrawer());
        }

        if (this.clipStack.size() != 0) {
            this.setDrawer(this.clipStack.pop());
        }
    }

    public ClipRegion getClip() {
        return this.clip;
    }
}
