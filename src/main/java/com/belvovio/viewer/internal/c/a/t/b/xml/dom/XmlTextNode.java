/*
 * A text node, type 3, whose value is its character data and which writes that data as a string.
 * Its sibling methods follow the parentNode chain: the next sibling is the parent when that is a
 * leaf, and the previous sibling depends on the parent's type. Setting the value also flags a type
 * 2 parent that coerces to FlaggedXmlNode.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class XmlTextNode extends XmlCharacterData {

    public XmlTextNode(String strData) {
        // Passes a null document to the superclass.
        this(strData, null);
    }

    public XmlTextNode(String strData, NodeEvents doc) {
        super(strData, doc);
    }

    @Override
    public String getNodeName() {
        return getOwnerDocument().textName;
    }

    @Override
    public String getLocalName() {
        return getOwnerDocument().textName;
    }

    @Override
    public int getNodeType() {
        return 3;
    }

    @Override
    public XmlNode2 getPreviousSibling() {
        // With a parent of type 3, 4, 13 or 14, the walk climbs from the grandparent past leaf
        // nodes to the first non-leaf. Type 9 gives null, and any other parent type is returned
        // itself.
        switch (this.parentNode.getNodeType()) {
            case 3:
            case 4:
            case 13:
            case 14:
                XmlNode2 xmlNode2 = this.parentNode.parentNode;
                while (xmlNode2.isLeaf()) {
                    xmlNode2 = xmlNode2.parentNode;
                }
                return xmlNode2;
            case 9:
                return null;
            default:
                return this.parentNode;
        }
    }

    @Override
    public XmlNode2 cloneNode(boolean deep) {
        return getOwnerDocument().createTextNode(getData());
    }

    @Override
    public String getValue() {
        return getData();
    }

    @Override
    public void setValue(String value) {
        setData(value);
        XmlNode2 parent = this.parentNode;
        // Only a type 2 parent that coerces to FlaggedXmlNode is flagged. The flag is only ever
        // set here, never cleared.
        if (parent != null && parent.getNodeType() == 2) {
            FlaggedXmlNode parentxmlattribute = TypeHelper.coerce(parent, FlaggedXmlNode.class);
            if (parentxmlattribute != null && !parentxmlattribute.isFlagged())
                parentxmlattribute.setFlagged(true);
        }
    }

    @Override
    public void writeTo(XmlWriter w) {
        w.writeString(getData());
    }

    @Override
    public void writeContentTo(XmlWriter w) {
        // does nothing
    }

    @Override
    public int getIndex() {
        // A fixed index, unlike XmlWhitespace, which computes its own.
        return 4;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public XmlNode2 getNextSibling() {
        // The parent counts as next sibling only when it is a leaf, otherwise there is none.
        if (parentNode.isLeaf()) {
            return parentNode;
        }
        return null;
    }
}
