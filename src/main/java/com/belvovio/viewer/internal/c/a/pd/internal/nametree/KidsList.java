/*
 * Wraps a node's Kids array so callers can reach child nodes by position or by key. Each access
 * turns the stored reference into a node through the owner's createChild, so this list keeps no
 * child objects of its own. findChild scans the children in order against each child's Limits, and
 * can send keys outside every range to the first or last child.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nametree;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;

class KidsList<T extends Comparable> {
    private PdfArray array;
    private NameTreeNode<T> owner;

    public KidsList(NameTreeNode<T> owner, PdfArray array) {
        this.array = array;
        this.owner = owner;
    }

    public NameTreeNode<T> findChild(T name) {
        return findChild(name, false);
    }

    /**
     * Linear scan that returns the first child whose inclusive [lower, upper] range holds the
     * name. With saveBounds, a name below the first child's lower bound goes to the first child,
     * and one above the last child's upper bound goes to the last child. Example: with children
     * [a,c] and [f,k], "d" gives null either way, while "z" gives null without saveBounds and the
     * second child with it.
     */
    public NameTreeNode<T> findChild(T name, boolean saveBounds) {
        int i = 0;
        for (; i < this.array.size(); i++) {
            NameTreeNode<T> child = this.loadChild(i);
            if (name.compareTo(TypeHelper.toComparable(child.getLimits().getLower())) >= 0
                    && name.compareTo(TypeHelper.toComparable(child.getLimits().getUpper())) <= 0) {
                return child;
            } else if (saveBounds) {
                if (i == 0 && name.compareTo(TypeHelper.toComparable(child.getLimits().getLower())) < 0) {
                    return child;
                } else if (i == this.array.size() - 1
                        && name.compareTo(TypeHelper.toComparable(child.getLimits().getUpper())) > 0) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * The owner becomes the parent of the new node, and the array element is read as a reference.
     */
    private NameTreeNode<T> loadChild(int index) {
        return this.owner.createChild(this.array.get(index).toReference(), this.owner);
    }

    public NameTreeNode<T> getChild(int index) {
        return this.loadChild(index);
    }

    public int size() {
        return this.array.size();
    }
}
