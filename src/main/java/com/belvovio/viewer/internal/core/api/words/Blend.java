/*
 * Moves the right half of a measured drawing sideways so its width matches a target width.
 * applyOffset measures the renderer's bounds and, unless the width already matches, adds a Blend
 * to the renderer's visitors. The visitor then rewrites event edges and record values by passing
 * each packed coordinate through shiftCoordinate, which moves only points that lie right of the
 * bounds' horizontal centre.
 */
package com.belvovio.viewer.internal.core.api.words;

import com.belvovio.viewer.internal.core.api.words.internal.BoundsMeasurer;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.core.api.words.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.core.api.words.internal.ListRecord;
import com.belvovio.viewer.internal.core.api.words.internal.ListVisitor;
import com.belvovio.viewer.internal.core.api.words.internal.Matrix3;
import com.belvovio.viewer.internal.core.api.words.internal.RenderNode;

final class Blend implements ListVisitor {
    private float leftEdge;
    private Matrix3 coordinateMapper;

    // ---------- Constructor ----------

    private Blend(float offset, BoundsRect bounds) {
        // Holds the horizontal centre rather than the left edge: left 10 with width 100 gives 60.
        leftEdge = bounds.getLeft() + bounds.getWidth() / 2.0f;
        coordinateMapper = new Matrix3();
        // The x shift is offset minus the current width, so width 100 with target 120 moves
        // right-hand points by 20 and widens the drawing by that amount.
        coordinateMapper.translate(offset - bounds.getWidth(), 0.0f, 1);
    }

    // ---------- Transform ----------

    public static void applyOffset(DecorationRenderer renderer, float targetWidth) throws Exception {
        BoundsMeasurer measurer = new BoundsMeasurer();
        BoundsRect rect = measurer.measure((RenderNode) renderer);
        // Widths that DoubleComparer treats as equal need no visitor, so the renderer is left
        // unchanged.
        if (DoubleComparer.isEqual(rect.getWidth(), targetWidth))
            return;

        Blend blend = new Blend(targetWidth, rect);
        renderer.getVisitors().add(blend);
    }

    @Override
    public final boolean visitEvent(ListEvent event) {
        event.setLeft(shiftCoordinate(event.getLeft()));
        event.setTop(shiftCoordinate(event.getTop()));
        event.setRight(shiftCoordinate(event.getRight()));
        event.setBottom(shiftCoordinate(event.getBottom()));
        return true;
    }

    @Override
    public final boolean visitStart(ListData data) {
        return true;
    }

    @Override
    public final boolean visitEnd(ListData data) {
        return true;
    }

    @Override
    public final boolean visitRecord(ListRecord record) {
        for (int i = 0; i < record.getValues().getCount(); i++)
            record.getValues().set(i, shiftCoordinate(record.getValues().get(i)));
        return true;
    }

    // Only points right of the horizontal centre are moved
    private long shiftCoordinate(long coordinate) {
        long copy = coordinate;
        // Only the low 32 bits are read, as the float bits of the x value; a point exactly on the
        // centre is not moved.
        float value = Float.intBitsToFloat((int) coordinate);
        if (value > leftEdge)
            return coordinateMapper.transform(copy);
        return copy;
    }
}
