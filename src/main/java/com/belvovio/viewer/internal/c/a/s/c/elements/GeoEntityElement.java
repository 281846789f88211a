/*
 * Stores an "entityId" attribute and an optional "geoChildTypes" child that is parsed as an
 * EntityTypeList. Reading takes the attribute and then the child. Writing emits the attribute,
 * then the child under prefix "cx" when it is present, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoEntityElement extends XmlElementBase {
    private String entityId;
    private EntityTypeList geoChild;

    public GeoEntityElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 of the shared name list is "entityId", and it is the only name accepted
                // as an attribute.
                switch (GeoEntityElement.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        GeoEntityElement.this.entityId = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only index 1, "geoChildTypes", is accepted as a child; if that child appears
                // more than once, each later one replaces the one before it.
                switch (GeoEntityElement.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        GeoEntityElement.this.geoChild = new EntityTypeList(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public GeoEntityElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        // entityId is written without a null check, so an element built with the no-argument
        // constructor passes null here.
        writer.setAttribute("entityId", this.entityId);
        if (this.geoChild != null) {
            this.geoChild.writeTo("cx", writer, "geoChildTypes");
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("entityId", "geoChildTypes");
}
