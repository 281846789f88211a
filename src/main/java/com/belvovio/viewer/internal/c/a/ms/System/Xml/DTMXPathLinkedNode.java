/*
 * Holds one node record as mutable public fields: int fields such as FirstChild, Parent and the
 * sibling, attribute and namespace fields, plus String fields for names, value, base URI and
 * language, and a line and column. Copying goes through CloneTo, which both Clone and clone use.
 * Value equality goes through EqualsByValue, which equals reaches only after null, identity and
 * type checks, and hashCode mixes the same sixteen fields in the same order.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Xml;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

class DTMXPathLinkedNode extends Struct<DTMXPathLinkedNode> {
    public int FirstChild;
    public int Parent;
    public int PreviousSibling;
    public int NextSibling;
    public int FirstAttribute;
    public int FirstNamespace;
    public int NodeType;
    public String BaseURI;
    public boolean IsEmptyElement;
    public String LocalName;
    public String NamespaceURI;
    public String Prefix;
    public String Value;
    public String XmlLang;
    public int LineNumber;
    public int LinePosition;

    public DTMXPathLinkedNode() {}

    /**
     * Overwrites every field of that with this instance's values. The String fields are assigned,
     * so both records then point at the same String objects, and a null that throws
     * NullPointerException on the first assignment.
     */
    public void CloneTo(DTMXPathLinkedNode that) {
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

    /**
     * Builds a fresh instance with the no-argument constructor and fills it through CloneTo, so a
     * field left out of CloneTo is not carried over by cloning.
     */
    public DTMXPathLinkedNode Clone() {
        DTMXPathLinkedNode that = new DTMXPathLinkedNode();
        CloneTo(that);
        return that;
    }

    /**
     * Overrides Object.clone by delegating to Clone rather than super.clone, so the result is a
     * new record built field by field.
     */
    public Object clone() {
        return this.Clone();
    }

    /**
     * Compares the int and boolean fields with == and the String fields through
     * ObjectExtensions.equals; the && chain stops at the first field that differs.
     */
    private boolean EqualsByValue(DTMXPathLinkedNode that) {
        return that.FirstChild == FirstChild && that.Parent == Parent && that.PreviousSibling == PreviousSibling && that.NextSibling == NextSibling && that.FirstAttribute == FirstAttribute && that.FirstNamespace == FirstNamespace && that.NodeType == NodeType && ObjectExtensions.equals(that.BaseURI, BaseURI) && that.IsEmptyElement == IsEmptyElement && ObjectExtensions.equals(that.LocalName, LocalName) && ObjectExtensions.equals(that.NamespaceURI, NamespaceURI) && ObjectExtensions.equals(that.Prefix, Prefix) && ObjectExtensions.equals(that.Value, Value) && ObjectExtensions.equals(that.XmlLang, XmlLang) && that.LineNumber == LineNumber && that.LinePosition == LinePosition;
    }

    /**
     * With assertions enabled, a null argument fails the assert with AssertionError; with them
     * disabled, the reference check below returns false for it. The identity check settles
     * self-comparison before the field-by-field test.
     */
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj))
            return false;
        if (ObjectExtensions.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DTMXPathLinkedNode))
            return false;
        return EqualsByValue((DTMXPathLinkedNode) obj);
    }

    /**
     * Delegates to the instance equals of obj1, so a null obj1 throws NullPointerException, and a
     * null obj2 takes the assert path in equals.
     */
    public static boolean equals(DTMXPathLinkedNode obj1, DTMXPathLinkedNode obj2) {
        return obj1.equals(obj2);
    }

    /**
     * Folds the fields in declaration order as h = 31 * h + field, with a null String counting 0
     * and IsEmptyElement counting 1 or 0. For example, FirstChild 1, Parent 2 and everything else
     * zero or null gives 33 times 31 to the fourteenth power, wrapped to int. Because the fields
     * are public and mutable, changing one after the record is stored in a hash-based collection
     * changes its hash.
     */
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * FirstChild + Parent) + PreviousSibling) + NextSibling) + FirstAttribute) + FirstNamespace) + NodeType) + (BaseURI != null ? BaseURI.hashCode() : 0)) + (IsEmptyElement != false ? 1 : 0)) + (LocalName != null ? LocalName.hashCode() : 0)) + (NamespaceURI != null ? NamespaceURI.hashCode() : 0)) + (Prefix != null ? Prefix.hashCode() : 0)) + (Value != null ? Value.hashCode() : 0)) + (XmlLang != null ? XmlLang.hashCode() : 0)) + LineNumber) + LinePosition;
    }
}
