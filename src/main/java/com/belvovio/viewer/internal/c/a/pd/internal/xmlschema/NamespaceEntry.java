/*
 * Holds one namespace binding as a prefix and URI plus two indexes: ownerIndex, the node that
 * declared it, and previousIndex, the earlier entry in its chain, which the tree builder follows
 * backwards to restore the scope. Copying, cloning and equality all work field by field over these
 * four values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;

class NamespaceEntry extends CloneableBase {
    public int ownerIndex;
    public int previousIndex;
    public String prefix;
    public String uri;

    /**
     * Overwrites all four fields of the target; the strings are shared, not duplicated.
     */
    public void copyTo(NamespaceEntry items) {
        items.ownerIndex = ownerIndex;
        items.previousIndex = previousIndex;
        items.prefix = prefix;
        items.uri = uri;
    }

    public NamespaceEntry copy() {
        NamespaceEntry items = new NamespaceEntry();
        copyTo(items);
        return items;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(NamespaceEntry items) {
        return items.ownerIndex == ownerIndex && items.previousIndex == previousIndex && ObjectHelper.equals(items.prefix, this.prefix) && ObjectHelper.equals(items.uri, this.uri);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them the next check returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof NamespaceEntry)) {
            return false;
        }
        // Equal only when both indexes match and both strings match through ObjectHelper.equals.
        return sameAs((NamespaceEntry) obj);
    }

    /**
     * Calls equals on items1, so items1 must not be null.
     */
    public static boolean areEqual(NamespaceEntry items1, NamespaceEntry items2) {
        return items1.equals(items2);
    }

    /**
     * Folds the same four fields that equals uses, so equal entries hash alike; a null string adds
     * 0.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * (31 * this.ownerIndex + this.previousIndex) + (this.prefix != null ? this.prefix.hashCode() : 0)) + (this.uri != null ? this.uri.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument is cast, so a target that is not a NamespaceEntry throws ClassCastException.
     */
    @Override
    public void CloneTo(Object o) {
        copyTo((NamespaceEntry) o);
    }
}
