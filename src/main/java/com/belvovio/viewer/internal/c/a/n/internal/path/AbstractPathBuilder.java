/*
 * Buffers a stroke outline as a list of sub-paths and writes it to a Graphics2 target. Each
 * sub-path has a left list, filled in drawing order by the *Last methods, and a right list, filled
 * by the *Reverse methods and later emitted back to front. One pass therefore traces the outline
 * forward along one side and back along the other. endSubPath starts a new sub-path, and drawCaps
 * builds the start and end caps, then flushes the outline and each cap in turn, emptying the
 * buffer at every flush.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.imaging.render.vector.internal.canvas.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.linecap.CapFactory;
import com.belvovio.viewer.internal.c.a.n.internal.linecap.CapRenderer;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPathBuilder implements PathBuilder {
    private final float strokeWidth;
    protected final Graphics2 target;
    protected final int startCap;
    protected final int endCap;
    protected final int lineJoin;
    /**
     * Sub-paths in order. firstSubPath and lastSubPath index into this list and throw when it is
     * empty, while the *Last and *Reverse methods create a sub-path on demand.
     */
    protected final List<SubPath> subPaths = new ArrayList<>();

    protected AbstractPathBuilder(
            float strokeWidth,
            Graphics2 target,
            int startCap,
            int endCap,
            int lineJoin) {
        this.strokeWidth = strokeWidth;
        this.target = target;
        this.startCap = startCap;
        this.endCap = endCap;
        this.lineJoin = lineJoin;
    }

    @Override
    public void moveToFirst(float x1, float y1) {
        // moveToFirst and lineToFirst prepend to the first sub-path, so one must already exist;
        // each call places its item ahead of all earlier items in that list.
        this.firstSubPath().addLeftFirst(PathItem.newMoveTo(x1, y1));
    }

    @Override
    public void lineToFirst(float x1, float y1) {
        this.firstSubPath().addRightFirst(PathItem.newLineTo(x1, y1));
    }

    @Override
    public void moveToLast(float x1, float y1) {
        this.lastOrNewSubPath().addLeftLast(PathItem.newMoveTo(x1, y1));
    }

    @Override
    public void lineToLast(float x1, float y1) {
        this.lastOrNewSubPath().addLeftLast(PathItem.newLineTo(x1, y1));
    }

    /**
     * Only the control and end points are stored; the start point x1, y1 is whatever current point
     * the target has when the item is drawn.
     */
    @Override
    public void quadToLast(float x1, float y1, float cx, float cy, float x2, float y2) {
        this.lastOrNewSubPath().addLeftLast(PathItem.newQuadTo(cx, cy, x2, y2));
    }

    @Override
    public void cubicToLast(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        this.lastOrNewSubPath().addLeftLast(PathItem.newCubicTo(cx1, cy1, cx2, cy2, x2, y2));
    }

    @Override
    public void lineToReverse(float x1, float y1) {
        this.lastOrNewSubPath().addRightLast(PathItem.newLineTo(x1, y1));
    }

    @Override
    public void quadToReverse(float x1, float y1, float cx, float cy, float x2, float y2) {
        // A reverse curve is stored ending at its start x1, y1, and cubicToReverse also swaps the
        // two control points. When drainRight emits the right list back to front, each curve is
        // therefore traced from x2, y2 back to x1, y1.
        this.lastOrNewSubPath().addRightLast(PathItem.newQuadTo(cx, cy, x1, y1));
    }

    @Override
    public void cubicToReverse(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        this.lastOrNewSubPath().addRightLast(PathItem.newCubicTo(cx2, cy2, cx1, cy1, x1, y1));
    }

    @Override
    public void endSubPath() {
        this.addSubPath();
    }

    @Override
    public void drawCaps(FloatPoint capFrom1, FloatPoint startPoint, FloatPoint capTo1, FloatPoint capFrom2, FloatPoint endPoint, FloatPoint capTo2) {
        // Nothing is drawn without a sub-path, which also keeps firstSubPath and lastSubPath from
        // indexing an empty list.
        if (subPaths.isEmpty()) {
            return;
        }
        // Both caps are created and prepared before anything is flushed, while subPaths still
        // holds the stroke outline.
        CapRenderer startCap =
                CapFactory.createCap(strokeWidth, true, this.startCap, lineJoin, this, capFrom1, startPoint, capTo1, capFrom2, endPoint, capTo2);
        CapRenderer endCap =
                CapFactory.createCap(strokeWidth, false, this.endCap, lineJoin, this, capFrom1, startPoint, capTo1, capFrom2, endPoint, capTo2);
        startCap.prepareCap();
        endCap.prepareCap();
        startCap.finishCap();
        endCap.finishCap();
        // The stroke is flushed first, then each cap on its own
        this.flush();
        // After a flush subPaths is empty, so a cap painted through the *Last methods starts a
        // fresh sub-path, and the next flush writes and closes it as its own path.
        startCap.paintCap();
        this.flush();
        endCap.paintCap();
        this.flush();
    }

    @Override
    public SubPath firstSubPath() {
        return subPaths.get(0);
    }

    @Override
    public SubPath lastSubPath() {
        return subPaths.get(subPaths.size() - 1);
    }

    protected SubPath lastOrNewSubPath() {
        if (subPaths.isEmpty()) {
            addSubPath();
        }
        return subPaths.get(subPaths.size() - 1);
    }

    protected void addSubPath() {
        subPaths.add(new SubPath());
    }

    /**
     * Writes every sub-path, left items in order and then right items back to front, and closes
     * only sub-paths that had items. It then empties the list so the next call starts from
     * nothing.
     */
    protected void flush() {
        for (SubPath subPath : subPaths) {
            boolean close = subPath.getLeft().size() > 0 || subPath.getRight().size() > 0;
            this.drainLeft(subPath);
            this.drainRight(subPath);
            if (close) {
                target.closePath();
            }
        }
        subPaths.clear();
    }

    protected void drainLeft(final SubPath subPath) {
        for (Iterator<PathItem> i = subPath.getLeft().iterator(); i.hasNext(); ) {
            PathItem item = i.next();
            item.applyTo(target);
            i.remove();
        }
    }

    protected void drainRight(final SubPath subPath) {
        // Emits the right list from its last item to its first, removing each item as it goes.
        for (Iterator<PathItem> i = subPath.getRight().reverseIterator(); i.hasNext(); ) {
            PathItem itemReverse = i.next();
            try {
                itemReverse.applyTo(target);
            } catch (IllegalPathStateException ignored) {
                // No current point yet: emit the item once as a move, then as itself
                int prevType = itemReverse.getType();
                // Type 2 is a move, which reads the first two coordinates: a line's end point, or
                // the first control point of a quad or cubic. With the type restored, the second
                // applyTo emits the item as itself from there.
                itemReverse.setType(2);
                itemReverse.applyTo(target);
                itemReverse.setType(prevType);
                itemReverse.applyTo(target);
            }
            i.remove();
        }
    }
}
