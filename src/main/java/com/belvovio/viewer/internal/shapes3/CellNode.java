/*
 * Represents one cell element of an XML tree and reads its type, value, cell reference and style
 * index on demand from its attributes and its v child. Only the static type-name table is stored,
 * so each getter reads the element again.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

class CellNode extends XmlElement2{
    public CellNode(String localName, String prefix, String ns, NodeBase container) {
        super(localName, prefix, ns, container);
    }

    static ElementFactory createFactory()
    {
        return new CelNodeFactory();
    }

    /**
     * Lets code that holds only an ElementFactory create CellNode instances, using the same four
     * arguments the constructor takes.
     */
    static class CelNodeFactory implements ElementFactory {
        @Override
        public final Node2 create(String localName, String prefix, String ns, NodeBase container) {
            return new CellNode(localName, prefix, ns, container);
        }
    }

    static final StringIndex typeNames =
            new StringIndex(new String[]{"b",
                    "n",
                    "e",
                    "s",
                    "str",
                    "inlineStr"});
    final byte getType() { return (byte) getScaledAttribute(typeNames, "t", "", 1); }

    final Object getValue()
    {
        // The child is looked up in this element's own namespace; with no v child the result is
        // null rather than an empty string.
        XmlElement2 vn = findChild("v", getNamespaceURI());
        if (vn != null)
        {
            return vn.getInnerText();
        }
        return null;
    }

    final String getReference() { return getStringAttribute("r", ""); }
    /**
     * Masking with 0xffffffffL reads the 32-bit attribute as unsigned, so a parsed -1 comes back
     * as 4294967295.
     */
    final long getStyleIndex() { return getIntAttribute("s", "", 0) & 0xffffffffL; }
}
