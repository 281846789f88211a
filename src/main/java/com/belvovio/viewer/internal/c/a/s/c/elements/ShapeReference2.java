/*
 * Holds a shape reference with a name, a shape id and a relationship id, read from attributes and
 * written back. The relationship id is written with the "r" prefix. For that reason, writeTo first
 * declares the relationships namespace whenever the writer cannot yet resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeReference2 extends XmlElementBase {
    private String name;
    private String shapeId;
    private String relationId;
    /**
     * The order of these names sets the case numbers in the constructor's switch.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w_Name", "w_Shapeid", "r:id");

    public ShapeReference2(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ShapeReference2.this.name = value;
                        return true;
                    case 1:
                        ShapeReference2.this.shapeId = value;
                        return true;
                    case 2:
                        ShapeReference2.this.relationId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // After the attributes, the element is finished without handling any child content.
        parseEmpty(reader);
    }

    /**
     * All three fields stay null, so writeTo then writes an element with no attributes.
     */
    public ShapeReference2() {
        // Do nothing.
    }

    @Override
    public void writeTo(String baseName, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(baseName, elementName, null);
        // Each attribute is written only when its field is set.
        if (this.name != null) {
            writer.setAttribute("w:name", this.name);
        }
        if (this.shapeId != null) {
            writer.setAttribute("w:shapeid", this.shapeId);
        }
        if (this.relationId != null) {
            // Adds the xmlns:r declaration only when resolveUri returns null, so a namespace the
            // writer can already resolve is not declared again.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null,
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", this.relationId);
        }
        writer.endElement();
    }
}
