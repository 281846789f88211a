/*
 * Plain record of six int link fields with value semantics. copyTo and copy duplicate every field,
 * equals compares them all, and hashCode folds them with multiplier 31, so any two equal records
 * produce the same hash.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;

class NodeLinks extends CloneableBase {
    public int firstChild;
    public int level;
    public int nextSibling;
    public int parent;

    public int attributeEnd;
    public int namespaceEnd;

    /**
     * Overwrites all six fields of the target, leaving nothing from its earlier state.
     */
    public void copyTo(NodeLinks items) {
        items.firstChild = firstChild;
        items.parent = parent;
        items.level = level;
        items.nextSibling = nextSibling;
        items.attributeEnd = attributeEnd;
        items.namespaceEnd = namespaceEnd;
    }

    public NodeLinks copy() {
        NodeLinks items = new NodeLinks();
        copyTo(items);
        return items;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(NodeLinks items) {
        return items.firstChild == firstChild && items.parent == parent && items.level == level && items.nextSibling == nextSibling && items.attributeEnd == attributeEnd && items.namespaceEnd == namespaceEnd;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; otherwise the reference check below
        // returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof NodeLinks)) {
            return false;
        }
        // Equal only when all six fields match; field order does not matter for equality but does
        // for the hash.
        return sameAs((NodeLinks) obj);
    }

    /**
     * Calls equals on items1, so items1 must not be null.
     */
    public static boolean areEqual(NodeLinks items1, NodeLinks items2) {
        return items1.equals(items2);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order; for example, all fields 0 except namespaceEnd
        // 1 gives 1, while only attributeEnd 1 gives 31.
        return 31 * (31 * (31 * (31 * (31 * this.firstChild + this.level) + this.nextSibling) + this.parent) + this.attributeEnd) + this.namespaceEnd;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument is cast, so a target that is not a NodeLinks throws ClassCastException.
     */
    @Override
    public void CloneTo(Object o) {
        copyTo((NodeLinks) o);
    }
}
