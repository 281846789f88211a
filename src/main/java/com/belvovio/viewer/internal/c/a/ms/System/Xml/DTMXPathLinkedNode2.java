/*
 * Holds the same sixteen node fields as DTMXPathLinkedNode, but BaseURI, LocalName, NamespaceURI,
 * Prefix, Value and XmlLang are ints instead of Strings, so every field except IsEmptyElement is
 * an int. CloneTo does the copying for Clone and clone, equals checks null, identity and type
 * before EqualsByValue, and hashCode combines the fields in declaration order.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Xml;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

class DTMXPathLinkedNode2 extends Struct<DTMXPathLinkedNode2> {
    public int FirstChild;
    public int Parent;
    public int PreviousSibling;
    public int NextSibling;
    public int FirstAttribute;
    public int FirstNamespace;
    public int NodeType;
    public int BaseURI;
    public boolean IsEmptyElement;
    public int LocalName;
    public int NamespaceURI;
    public int Prefix;
    public int Value;
    public int XmlLang;
    public int LineNumber;
    public int LinePosition;

    public DTMXPathLinkedNode2() {}

    /**
     * Copies all sixteen fields into that; since all are primitives, the copy shares nothing with
     * this instance afterwards.
     */
    public void CloneTo(DTMXPathLinkedNode2 that) {
        that.FirstChild = this.FirstChild;
        that.Parent = this.Parent;
        that.PreviousSibling = this.PreviousSibling;
        that.NextSibling = this.NextSibling;
        that.FirstAttribute = this.FirstAttribute;
        that.FirstNamespace = this.FirstNamespace;
        that.NodeType = this.NodeType;
        that.BaseURI = this.BaseURI;
        that.IsEmptyElement = this.IsEmptyElement;
        that.LocalName = this.LocalName;
        that.NamespaceURI = this.NamespaceURI;
        that.Prefix = this.Prefix;
        that.Value = this.Value;
        that.XmlLang = this.XmlLang;
        that.LineNumber = this.LineNumber;
        that.LinePosition = this.LinePosition;
    }

    public DTMXPathLinkedNode2 Clone() {
        DTMXPathLinkedNode2 that = new DTMXPathLinkedNode2();
        CloneTo(that);
        return that;
    }

    /**
     * Returns a new record through Clone rather than super.clone.
     */
    public Object clone() {
        return this.Clone();
    }

    /**
     * Compares every field with ==, so the int counterparts of the text fields match only when
     * their int values are equal, with no String comparison involved.
     */
    private boolean EqualsByValue(DTMXPathLinkedNode2 that) {
        return that.FirstChild == FirstChild && that.Parent == Parent && that.PreviousSibling == PreviousSibling && that.NextSibling == NextSibling && that.FirstAttribute == FirstAttribute && that.FirstNamespace == FirstNamespace && that.NodeType == NodeType && that.BaseURI == BaseURI && that.IsEmptyElement == IsEmptyElement && that.LocalName == LocalName && that.NamespaceURI == NamespaceURI && that.Prefix == Prefix && that.Value == Value && that.XmlLang == XmlLang && that.LineNumber == LineNumber && that.LinePosition == LinePosition;
    }

    /**
     * A null argument trips the assert when assertions are enabled and otherwise returns false
     * from the first check.
     */
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj))
            return false;
        if (ObjectExtensions.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DTMXPathLinkedNode2))
            return false;
        return EqualsByValue((DTMXPathLinkedNode2) obj);
    }

    /**
     * Throws NullPointerException when obj1 is null because it calls obj1.equals.
     */
    public static boolean equals(DTMXPathLinkedNode2 obj1, DTMXPathLinkedNode2 obj2) {
        return obj1.equals(obj2);
    }

    /**
     * Uses h = 31 * h + field over the fields in order, with IsEmptyElement as 1 or 0. For
     * example, all fields zero except LineNumber 1 and LinePosition 7 gives 31 * 1 + 7 = 38, and
     * large values wrap silently on int overflow.
     */
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * FirstChild + Parent) + PreviousSibling) + NextSibling) + FirstAttribute) + FirstNamespace) + NodeType) + BaseURI) + (IsEmptyElement != false ? 1 : 0)) + LocalName) + NamespaceURI) + Prefix) + Value) + XmlLang) + LineNumber) + LinePosition;
    }
}
