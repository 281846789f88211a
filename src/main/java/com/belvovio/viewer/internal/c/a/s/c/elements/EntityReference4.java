/*
 * Reads an element with three attributes from an XmlReader into fields and writes them back out
 * through a TransitionalUriWriter. The reading constructor sets defaults first, hands each
 * attribute name and value to the handler through parseAttributes, then consumes the element body
 * with parseEmpty. The no-argument constructor only sets defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EntityReference4 extends XmlElementBase {
    private String entityName;
    private String entityId;
    private int entityType;
    private static final StringIndexMap attributeNames = new StringIndexMap("entityName", "entityId", "entityType");

    public EntityReference4(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The position in attributeNames picks the field to set; any other name returns
                // false to the caller.
                int localIndex = attributeNames.indexOf(name);
                switch (localIndex) {
                    case 0:
                        EntityReference4.this.entityName = value;
                        return true;
                    case 1:
                        EntityReference4.this.entityId = value;
                        return true;
                    case 2:
                        // entityType is stored as the int code from GeoAddressType.parseValue and
                        // is turned back into a name by nameOf when written.
                        EntityReference4.this.entityType = GeoAddressType.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public EntityReference4() {
        initDefaults();
    }

    private void initDefaults() {
        this.entityType = 0;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        // All three attributes are written on every call, with no comparison against defaults,
        // unlike elements here that skip default values.
        writer.addRelationship(elementNamespace, elementLocalName, null);
        writer.setAttribute("entityName", this.entityName);
        writer.setAttribute("entityId", this.entityId);
        writer.setAttribute("entityType", GeoAddressType.nameOf(this.entityType));
        writer.endElement();
    }
}
