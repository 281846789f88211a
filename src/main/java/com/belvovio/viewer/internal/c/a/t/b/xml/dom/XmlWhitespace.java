/*
 * A whitespace node, type 14, whose data must pass isValidWhitespace. The constructor skips that
 * check while the owner document is loading, but setValue always applies it. Sibling navigation
 * matches the text node, except that under a type 9 parent the previous sibling comes from the
 * superclass. getIndex starts from 5 and lets computeIndex adjust it.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.compat.dotnet.framework.exceptions.ArgumentException;

public class XmlWhitespace extends XmlCharacterData {

    public XmlWhitespace(String strData, NodeEvents doc) {
        super(strData, doc);
        // doc must not be null, since isLoading is called on it after the superclass constructor
        // runs.
        if (!doc.isLoading() && !isValidWhitespace(strData))
            throw new ArgumentException(ExceptionMessages.get("The string for white space contains an invalid character."));
    }

    @Override
    public String getNodeName() {
        return getOwnerDocument().whitespaceName;
    }

    @Override
    public String getLocalName() {
        return getOwnerDocument().whitespaceName;
    }

    @Override
    public int getNodeType() {
        return 14;
    }

    @Override
    public XmlNode2 getPreviousSibling() {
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
                return super.getPreviousSibling();
            default:
                return this.parentNode;
        }
    }

    @Override
    public XmlNode2 cloneNode(boolean deep) {
        return getOwnerDocument().createWhitespace(getData());
    }

    @Override
    public String getValue() {
        return getData();
    }

    @Override
    public void setValue(String value) {
        // An invalid value throws and leaves the current data unchanged.
        if (isValidWhitespace(value))
            setData(value);
        else
            throw new ArgumentException(ExceptionMessages.get("The string for white space contains an invalid character."));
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
        // The one-element array lets computeIndex replace the starting value 5.
        int[] result = { 5 };
        computeIndex(this, result);
        return result[0];
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public XmlNode2 getNextSibling() {
        // The parent counts as next sibling only when it is a leaf, otherwise there is none.
        if (this.parentNode.isLeaf()) {
            return this.parentNode;
        }
        return null;
    }

}
