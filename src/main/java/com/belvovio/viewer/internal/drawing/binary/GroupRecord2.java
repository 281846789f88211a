/*
 * Record grouping other content through a bounds rectangle created at construction, an int group
 * index and a ContainerRecord tree. The no-argument constructor passes the fixed code 74 to the
 * base instead of a parent.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.core.lib.codepages.drawing.model.ContainerRecord;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class GroupRecord2 extends BaseRecord2 {
    private Rectangle2 bounds = new Rectangle2();
    private int groupIndex;
    private ContainerRecord tree;

    public GroupRecord2(Element2 parent) {
        super (parent);
    }

    public GroupRecord2() {
        super(74);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(Rectangle2 dest) {
        dest.copyTo(this.bounds);
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    /**
     * Stored unchecked, so negative indexes are kept as given.
     */
    public void setGroupIndex(int value) {
        this.groupIndex = value;
    }

    public ContainerRecord getTree() {
        return this.tree;
    }

    /**
     * Stores the tree by reference with no null check; getTree then returns exactly what was set,
     * null included.
     */
    public void setTree(ContainerRecord value) {
        this.tree = value;
    }
}
