/*
 * Holds six optional attributes of a shape extension element: v:ext, id, on, offset, origin and
 * matrix. They are read from XML and written back when set. Two are coded as ints, where 0 means
 * absent. The other four are kept as raw strings, where null means absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeExtension extends XmlElementBase {
    private int vExt;
    private String shapeId;
    private int onState;
    private String offset;
    private String origin;
    private String matrix;
    /**
     * The first entry includes the v: prefix in the string itself, and writeTo uses the same
     * literal as the attribute name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES= new StringIndexMap("v:ext", "id", "on", "offset", "origin", "matrix");

    public ShapeExtension(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ShapeExtension.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ShapeExtension.this.vExt = ProtectionMode.parseValue(value);
                        return true;
                    case 1:
                        // id, offset, origin and matrix are stored verbatim, with no check of
                        // their format.
                        ShapeExtension.this.shapeId = value;
                        return true;
                    case 2:
                        ShapeExtension.this.onState = BooleanLiteral.parseValue(value);
                        return true;
                    case 3:
                        ShapeExtension.this.offset = value;
                        return true;
                    case 4:
                        ShapeExtension.this.origin = value;
                        return true;
                    case 5:
                        ShapeExtension.this.matrix = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ShapeExtension() {
        this.initFields();
    }

    private void initFields() {
        // 0 is the absent marker for both coded fields. The string fields stay null until their
        // attribute is seen.
        this.vExt = 0;
        this.onState = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Any value whose parse yields 0 is treated as absent and is not written back. Output
        // therefore keeps only non-zero codes and non-null strings.
        if (this.vExt != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.vExt));
        }

        if (this.shapeId != null) {
            writer.setAttribute("id", this.shapeId);
        }

        if (this.onState != 0) {
            writer.setAttribute("on", BooleanLiteral.toXmlValue(this.onState));
        }

        if (this.offset != null) {
            writer.setAttribute("offset", this.offset);
        }

        if (this.origin != null) {
            writer.setAttribute("origin", this.origin);
        }

        if (this.matrix != null) {
            writer.setAttribute("matrix", this.matrix);
        }

        writer.writeEndElement();
    }
}
