/*
 * Holds a namespace record whose six fields are all ints: DeclaredElement, NextNamespace, Name and
 * Namespace as in DTMXPathNamespaceNode, but with Name and Namespace as ints, plus LineNumber and
 * LinePosition. CloneTo copies for Clone and clone, equals runs null, identity and type checks
 * before EqualsByValue, and hashCode folds all six fields.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Xml;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

class DTMXPathNamespaceNode2 extends Struct<DTMXPathNamespaceNode2> {
    public int DeclaredElement;
    public int NextNamespace;
    public int Name;
    public int Namespace;
    public int LineNumber;
    public int LinePosition;

    public DTMXPathNamespaceNode2() {}

    /**
     * Copies all six int fields, so the new record is fully independent of this one.
     */
    public void CloneTo(DTMXPathNamespaceNode2 that) {
        that.DeclaredElement = this.DeclaredElement;
        that.NextNamespace = this.NextNamespace;
        that.Name = this.Name;
        that.Namespace = this.Namespace;
        that.LineNumber = this.LineNumber;
        that.LinePosition = this.LinePosition;
    }

    public DTMXPathNamespaceNode2 Clone() {
        DTMXPathNamespaceNode2 that = new DTMXPathNamespaceNode2();
        CloneTo(that);
        return that;
    }

    public Object clone() {
        return this.Clone();
    }

    /**
     * Every field is compared with ==, including Name and Namespace.
     */
    private boolean EqualsByValue(DTMXPathNamespaceNode2 that) {
        return that.DeclaredElement == DeclaredElement && that.NextNamespace == NextNamespace && that.Name == Name && that.Namespace == Namespace && that.LineNumber == LineNumber && that.LinePosition == LinePosition;
    }

    /**
     * A null argument fails the assert when assertions are enabled; otherwise the first check
     * returns false.
     */
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj))
            return false;
        if (ObjectExtensions.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DTMXPathNamespaceNode2))
            return false;
        return EqualsByValue((DTMXPathNamespaceNode2) obj);
    }

    /**
     * Calls obj1.equals, so a null obj1 throws NullPointerException.
     */
    public static boolean equals(DTMXPathNamespaceNode2 obj1, DTMXPathNamespaceNode2 obj2) {
        return obj1.equals(obj2);
    }

    /**
     * Computes h = 31 * h + field across the six fields in order. DeclaredElement 1 with the rest
     * 0 gives 31 to the fifth power, 28629151, which still fits in an int, while larger values
     * wrap.
     */
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * DeclaredElement + NextNamespace) + Name) + Namespace) + LineNumber) + LinePosition;
    }
}
