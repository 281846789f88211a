/*
 * Collects the DrawParams of every non-empty group, nested ones included, into one ChannelPlanes.
 * A stack holds an outer group's path while an inner group is built, so the outer path is restored
 * when the inner group ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.bundled.graphics.imaging.ChannelPlanes;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.generic.Stack2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;

public class StrokeRenderer extends PathRecorder {
    /**
     * Paths of enclosing groups, waiting to be restored when their inner groups end.
     */
    private final Stack2<DrawParams> pendingShapes = new Stack2<>();
    private ChannelPlanes strokes;

    public ChannelPlanes getStrokes() {
        return this.strokes;
    }

    @Override
    public void visitGroupStart(GraphicsPath node) {
        // Saves the outer path before the parent's visitGroupStart replaces it.
        if (this.getPath() != null)
            pendingShapes.push(this.getPath());
        super.visitGroupStart(node);
    }

    @Override
    public void endGroup(GraphicsPath node) {
        DrawParams path = this.getPath();
        // Groups without segments add nothing; the first non-empty group creates strokes, and each
        // later one updates it.
        if (path.getSegments().length > 0) {
            if (node.getOutline() != null)
                path.setPenStyle(DrawingConverter.toPenStyle(node.getOutline()));
            if (strokes == null)
                strokes = new ChannelPlanes(path);
            else
                strokes.update(path);
        }
        // Restores the enclosing group's path so its remaining figures keep adding to it.
        if (pendingShapes.size() != 0)
            this.setPath(pendingShapes.pop());
    }
}
