/*
 * One piece of a stroke outline, held as two lists: left items are drawn first to last and right
 * items last to first. copy duplicates both lists, so line-end code can trim its copy without
 * touching the builder's own lists.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

public class SubPath {
    private PathItemList left = new LinkedPathItemList();

    private PathItemList right = new LinkedPathItemList();

    public SubPath copy() {
        SubPath copy = new SubPath();
        copy.left = this.left.copy();
        copy.right = this.right.copy();
        return copy;
    }

    public PathItemList getLeft() {
        return left;
    }

    public PathItemList getRight() {
        return right;
    }

    public void addLeftFirst(PathItem item) {
        left.addFirst(item);
    }

    public void addLeftLast(PathItem item) {
        left.addLast(item);
    }

    public void addRightFirst(PathItem item) {
        right.addFirst(item);
    }

    public void addRightLast(PathItem item) {
        right.addLast(item);
    }
}
