package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.segments.PathGroup;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Abstract base class for rendering quadrilateral shapes along geometric paths.
 * Provides common functionality for drawing quads in standard and mirrored orientations,
 * with subclasses implementing the specific drawing logic.
 */
abstract class AbstractQuadRenderer implements PathRenderer {

    /**
     * For a group, every child is drawn with the group's b axis as its origin vector. A non-group
     * path plays both roles, so it is drawn with its own b axis. The type argument is not used.
     */
    @Override
    public void draw(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        if (group.isGroup()) {
            for (PathGroup child : group.getChildren()) {
                this.drawChild(visitor, group, child);
            }
        } else {
            this.drawChild(visitor, group, group);
        }
    }

    @Override
    public void drawMirrored(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        // Mirrored drawing visits the same children as draw, but through drawChildMirrored, which
        // swaps the a and b axes.
        if (group.isGroup()) {
            for (PathGroup child : group.getChildren()) {
                this.drawChildMirrored(visitor, group, child);
            }
        } else {
            this.drawChildMirrored(visitor, group, group);
        }
    }

    /**
     * Renders a child shape using the parent's axes as the base coordinate system.
     */
    private void drawChild(PathVisitor visitor, PathGroup parent, PathGroup child) {
        // Normal orientation passes the parent's b axis as origin, then the child's b axis before
        // its a axis. drawChildMirrored swaps both: parent a as origin, then child a before b.
        this.drawQuad(visitor, parent.axes.bx, parent.axes.by, child.start.getX(), child.start.getY(),
                child.axes.bx, child.axes.by, child.axes.ax, child.axes.ay);
    }

    /**
     * Renders a mirrored child shape using the parent's axes as the base coordinate system.
     */
    private void drawChildMirrored(PathVisitor visitor, PathGroup parent, PathGroup child) {
        this.drawQuad(visitor, parent.axes.ax, parent.axes.ay, child.start.getX(), child.start.getY(),
                child.axes.ax, child.axes.ay, child.axes.bx, child.axes.by);
    }

    /**
     * Abstract method for rendering the actual quad shape.
     */
    protected abstract void drawQuad(PathVisitor visitor, float originX, float originY,
                                     float quadAX, float quadAY, float quadBX, float quadBY, float quadCX, float quadCY);
}
