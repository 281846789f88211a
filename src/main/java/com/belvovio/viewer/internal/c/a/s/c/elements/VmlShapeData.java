/*
 * Reads and writes an element with an optional "v:ext" attribute and any number of "rel" children.
 * The attribute is stored as a ProtectionMode code with 0 meaning unset, and each child becomes a
 * TokenBase appended to a list in reading order. writeTo omits the attribute at 0 and then writes
 * every list entry as a "rel" element under the "o" prefix; addShape and setExtension let callers
 * build the same content without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

import java.util.Iterator;

public class VmlShapeData extends XmlElementBase {
    /**
     * Index 0 is only matched as an attribute name and index 1 only as a child element name.
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("v:ext", "rel");
    /**
     * A ProtectionMode code; 0 is the default and is never written.
     */
    private int extension;
    private ItemList<TokenBase> shapes;

    public VmlShapeData(final XmlReader reader) {

        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        VmlShapeData.this.extension = ProtectionMode.parseValue(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader unused) {
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        TokenBase shape = new TokenBase(reader);
                        VmlShapeData.this.shapes.addItem(shape);
                        // Returning true tells parseChildren the child was consumed; any other
                        // name returns false and is left unhandled.
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public VmlShapeData() {
        initFields();
    }

    private void initFields() {
        extension = 0;
        shapes = new ItemList<TokenBase>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        if (extension != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(extension));
        }

        // The iterator is disposed in finally so it is released even if writing a shape throws.
        Iterator iterator = shapes.createIterator();
        try {
            while (iterator.hasNext()) {
                ((TokenBase) iterator.next()).writeTo("o", writer, "rel");
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends a new empty TokenBase at the end of the list and returns it for the caller to fill;
     * it is written after all earlier shapes.
     */
    public final TokenBase addShape() {
        TokenBase item = new TokenBase();
        shapes.addItem(item);
        return item;
    }

    public final void setExtension(int extension) {
        this.extension = extension;
    }

    public final TokenBase[] getShapes() {
        // Returns the shapes in list order, matching the order writeTo emits them.
        return shapes.toArray(new TokenBase[]{});
    }
}
