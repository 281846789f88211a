/*
 * Holds one namespace record made of two int fields, DeclaredElement and NextNamespace, and two
 * String fields, Name and Namespace. Clone and clone go through CloneTo, equals tests null,
 * identity and type before comparing all four fields in EqualsByValue, and hashCode mixes the same
 * four fields.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Xml;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

class DTMXPathNamespaceNode extends Struct<DTMXPathNamespaceNode> {
    public int DeclaredElement;
    public int NextNamespace;
    public String Name;
    public String Namespace;

    public DTMXPathNamespaceNode() {}

    /**
     * Copies the four fields; the Strings are assigned by reference, so both records share them.
     */
    public void CloneTo(DTMXPathNamespaceNode that) {
        that.DeclaredElement = this.DeclaredElement;
        that.NextNamespace = this.NextNamespace;
        that.Name = this.Name;
        that.Namespace = this.Namespace;
    }

    public DTMXPathNamespaceNode Clone() {
        DTMXPathNamespaceNode that = new DTMXPathNamespaceNode();
        CloneTo(that);
        return that;
    }

    public Object clone() {
        return this.Clone();
    }

    /**
     * Int fields use ==, while Name and Namespace go through ObjectExtensions.equals.
     */
    private boolean EqualsByValue(DTMXPathNamespaceNode that) {
        return that.DeclaredElement == DeclaredElement && that.NextNamespace == NextNamespace && ObjectExtensions.equals(that.Name, Name) && ObjectExtensions.equals(that.Namespace, Namespace);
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
        if (!(obj instanceof DTMXPathNamespaceNode))
            return false;
        return EqualsByValue((DTMXPathNamespaceNode) obj);
    }

    /**
     * Calls obj1.equals, so a null obj1 throws NullPointerException.
     */
    public static boolean equals(DTMXPathNamespaceNode obj1, DTMXPathNamespaceNode obj2) {
        return obj1.equals(obj2);
    }

    /**
     * A null String contributes 0; for example, DeclaredElement 1, NextNamespace 2 and both
     * Strings null give 31 * (31 * 33) = 31713.
     */
    public int hashCode() {
        return 31 * (31 * (31 * DeclaredElement + NextNamespace) + (Name != null ? Name.hashCode() : 0)) + (Namespace != null ? Namespace.hashCode() : 0);
    }
}
