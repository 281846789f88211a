/*
 * Represents an element whose r:id attribute points to a relationship, with an optional collapse
 * flag. Parsing reads both attributes. Writing first declares the relationships namespace under
 * the "r" prefix when the writer cannot yet resolve it, then emits r:id, and emits collapse only
 * when it is true. Getters and setters expose both values to callers that build the element
 * without parsing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipRef3 extends XmlElementBase {
    private String relationshipId;
    private boolean collapse;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "r:id",
            "collapse");

    public RelationshipRef3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        relationshipId = value;
                        return true;
                    case 1:
                        collapse = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public RelationshipRef3() {
        initDefaults();
    }

    private void initDefaults() {
        // false is the default, so an element read without a collapse attribute writes the same
        // output as one read with collapse false.
        collapse = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        // This check runs before r:id is set, so the prefix used by that attribute is declared on
        // this element whenever the writer cannot already resolve it.
        if (writer.resolveUri(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        }

        writer.setAttribute("r:id", relationshipId);
        // This line only runs when collapse is true, so the value written is always "1".
        if (collapse)
            writer.setAttribute("collapse", collapse ? "1" : "0");
        writer.endElement();

    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    public final boolean isCollapse() {
        return collapse;
    }

    public final void setCollapse(boolean value) {
        collapse = value;
    }
}
