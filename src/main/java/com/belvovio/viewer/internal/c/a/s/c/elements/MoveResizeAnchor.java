/*
 * Holds two boolean flags and a from/to pair of CellAnchor elements. They are read from the fMove
 * and fResize attributes and from the from and to children, and written back in the same shape.
 * One name map serves both: indexes 0 and 1 are attributes, and indexes 2 and 3 are children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MoveResizeAnchor extends XmlElementBase {
    /**
     * Both flags start false through initFlags and are set from ValueConverter.toBoolean when the
     * attribute is present.
     */
    private boolean moveFlag;
    private boolean resizeFlag;
    private CellAnchor fromAnchor;
    private CellAnchor toAnchor;
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "fMove",
            "fResize",
            "from",
            "to");

    public MoveResizeAnchor(XmlReader reader) {
        initFlags();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attrValue) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        moveFlag = ValueConverter.toBoolean(attrValue);
                        return true;
                    }
                    case 1: {
                        resizeFlag = ValueConverter.toBoolean(attrValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A later from or to child replaces an earlier one, since each case assigns a
                // single field.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        fromAnchor = new CellAnchor(reader);
                        break;
                    }
                    case 3: {
                        toAnchor = new CellAnchor(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates empty anchors so that writeTo has a from and a to to write.
     */
    public MoveResizeAnchor() {
        initFlags();
        fromAnchor = new CellAnchor();
        toAnchor = new CellAnchor();
    }

    private void initFlags() {
        moveFlag = false;
        resizeFlag = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // A flag is written only when it is true, so it always comes out as "1"; a false flag
        // produces no attribute.
        if (moveFlag) {
            writer.setAttribute("fMove", moveFlag ? "1" : "0");
        }

        if (resizeFlag) {
            writer.setAttribute("fResize", resizeFlag ? "1" : "0");
        }

        // from is written before to, each with prefix "a" regardless of the caller's prefix.
        fromAnchor.writeTo("a", writer, "from");
        toAnchor.writeTo("a", writer, "to");

        writer.writeEndElement();
    }
}
