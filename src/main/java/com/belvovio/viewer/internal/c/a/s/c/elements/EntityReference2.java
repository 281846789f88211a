/*
 * Holds an entity reference, an entity type code plus an entity id, that is read from and written
 * as attributes of one element. The reader constructor sets defaults and passes each attribute to
 * a handler that fills the field matching its name, then calls parseEmpty; writeTo writes both
 * attributes back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EntityReference2 extends XmlElementBase {
    private int entityType;
    private String entityId;
    private static final StringIndexMap attributeNames;

    public EntityReference2(XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (EntityReference2.attributeNames.indexOf(name)) {
                    case 0: {
                        // The type is stored as a GeoAddressType code and is turned back into a
                        // name by nameOf when written.
                        EntityReference2.this.entityType = GeoAddressType.parseValue(value);
                        return true;
                    }
                    case 1: {
                        EntityReference2.this.entityId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public EntityReference2() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // Only entityType has a default; entityId stays null unless the attribute was present.
        this.entityType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("entityType", GeoAddressType.nameOf(this.entityType));
        // Both attributes are written on every call, with no check for unset values.
        writer.setAttribute("entityId", this.entityId);
        writer.writeEndElement();
    }

    static {
        attributeNames = new StringIndexMap("entityType", "entityId");
    }
}
