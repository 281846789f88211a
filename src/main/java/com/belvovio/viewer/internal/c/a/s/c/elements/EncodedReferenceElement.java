/*
 * Keeps three optional string attributes, "type", "encoding" and "href", and an ordered list of
 * ExtensionList3 children. The reader constructor records the attributes, then, unless the element
 * is empty, walks its content and turns each child element into an ExtensionList3 until the
 * matching end node. writeTo writes only the attributes that are set, then each child in list
 * order with an empty prefix and namespace, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class EncodedReferenceElement extends XmlElementBase {
    private String type;
    private String encoding;
    private String href;
    private ItemList<ExtensionList3> children;

    public EncodedReferenceElement(XmlReader reader) {
        // this() creates the children list that the loop below fills.
        this();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each known name stores its value and breaks out to return true; any other name
                // returns false from the default branch.
                switch (EncodedReferenceElement.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        EncodedReferenceElement.this.type = value;
                        break;
                    }
                    case 1: {
                        EncodedReferenceElement.this.encoding = value;
                        break;
                    }
                    case 2: {
                        EncodedReferenceElement.this.href = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // A self-closing element has no end node to stop the loop below, so reading stops here
        // with no children.
        if (reader.isEmptyElement()) {
            return;
        }
        // A parsed child leaves the reader already advanced and sets token, so the next pass
        // tests that node without calling reader.read(). The loop ends when read fails or on node
        // type 15 with the start element's local name.
        int token = 0;
        // The start element's name is saved so that the loop can recognise this element's own end
        // node.
        String localName = reader.getLocalName();
        while ((token != 0 && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), localName))) {
            token = 0;
            // Only nodes of type 1 are turned into children; nodes of any other type are skipped
            // by the loop.
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element becomes an
                // ExtensionList3 whatever its name, and ATTR_NAMES does not filter children here.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        this.children.addItem(new ExtensionList3(reader));
                        // keep reading until the end tag of this element
                        token = 1;
                        break;
                    }
                }
            }
        }
    }

    public EncodedReferenceElement() {
        this.children = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        if (this.type != null) {
            writer.setAttribute("type", this.type);
        }
        if (this.encoding != null) {
            writer.setAttribute("encoding", this.encoding);
        }
        if (this.href != null) {
            writer.setAttribute("href", this.href);
        }
        // The iterator is disposed in the finally block when it implements Disposable, so this
        // runs even if a child's writeTo throws.
        Iterator<ExtensionList3> it = this.children.getIterator();
        try {
            while (it.hasNext()) {
                it.next().writeTo("", writer, "");
            }
        }
        finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * A child added here goes after any children that were parsed, and writeTo keeps that order.
     */
    public final void addChild(ExtensionList3 child) {
        this.children.addItem(child);
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getHref() {
        return this.href;
    }

    public final void setHref(String href) {
        this.href = href;
    }

    public final ExtensionList3[] getChildren() {
        return this.children.toArray(new ExtensionList3[0]);
    }

    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("type", "encoding", "href");
}
