/*
 * Represents a rectangular area framed by four edges, with an optional group element, a mark flag,
 * a visibility flag and a list of child regions. The bounds are fixed at construction from the
 * outermost coordinates of the four edges, and addChild keeps the child's parent link in step with
 * the child list.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.impl.regions;

import com.belvovio.viewer.internal.core.engine.toolkit.api.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

import java.util.LinkedList;
import java.util.List;

public class Region {
    private GroupElement group;
    private Edge leftEdge;
    private Edge rightEdge;
    private Edge topEdge;
    private Edge bottomEdge;
    private FloatRectangle bounds = new FloatRectangle();
    private boolean marked;
    private Region parent = null;
    private final List<Region> children = new LinkedList<>();
    private boolean visible = true;
    private final boolean horizontal;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Edges are stored as given; bounds take the left edge's smaller x, the top edge's smaller y,
     * the right edge's larger x and the bottom edge's larger y. Example: a left edge from x=5 to
     * x=3 contributes left=3.
     */
    public Region(Edge leftEdge, Edge topEdge, Edge rightEdge, Edge bottomEdge, boolean horizontal) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
        this.horizontal = horizontal;
        FloatRectangle rect = FloatRectangle.fromLTRB(leftEdge.getLeftPoint().getX(), topEdge.getTopPoint().getY(), rightEdge.getRightPoint().getX(), bottomEdge.getBottomPoint().getY());
        rect.copyTo(this.bounds);
    }

    public void addChild(Region child) {
        this.children.add(child);
        child.parent = this;
    }

    public Region getChild(int index) {
        return this.children.get(index);
    }

    public int getChildCount() {
        return this.children.size();
    }

    public boolean isHorizontal() {
        return this.horizontal;
    }

    public Edge getRightEdge() {
        return this.rightEdge;
    }

    public Edge getBottomEdge() {
        return this.bottomEdge;
    }

    public FloatRectangle getBounds() {
        return this.bounds;
    }

    /**
     * Precondition: setGroup must have supplied a non-null group first, otherwise this throws
     * ArgumentNullException3.
     */
    public GroupElement getGroup() {
        if (this.group == null) {
            throw new ArgumentNullException3("Please report exception.");
        } else {
            return this.group;
        }
    }

    public void setGroup(GroupElement group) {
        this.group = group;
    }

    public boolean isMarked() {
        return this.marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
