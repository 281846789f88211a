/*
 * Reads and writes an element that carries only two attributes, an entity type code and an entity
 * id. The type text is converted to an int through GeoAddressType on parse and converted back to a
 * name on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EntityReference3 extends XmlElementBase {
    /**
     * Int code from GeoAddressType.parseValue; 0 until an "entityType" attribute sets it.
     */
    private int entityType;
    private String entityId;

    /**
     * Index 0 is "entityType" and index 1 is "entityId"; the switch cases below depend on this
     * order.
     */
    private static final StringIndexMap entityNames = new StringIndexMap("entityType", "entityId");

    public EntityReference3(final XmlReader reader) {
        resetFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (entityNames.indexOf(attrName)) {

                case 0:
                    entityType = GeoAddressType.parseValue(attrValue);
                    return true;
                case 1:
                    entityId = attrValue;
                    return true;
                default:
                    return false;
                }
            }
        });
        // Runs after the attributes are read, since the element is treated as having no child
        // content.
        parseEmpty(reader);
    }

    public EntityReference3() {
        resetFields();
    }

    /**
     * Only entityType is reset; entityId stays null unless the attribute is present.
     */
    private void resetFields() {
        entityType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Both attributes are written on every call, including the default code 0 and a null
        // entityId when nothing was parsed or set.
        writer.setAttribute("entityType", GeoAddressType.nameOf(entityType));
        writer.setAttribute("entityId", entityId);
        writer.writeEndElement();
    }
}
