/*
 * Reads and writes an empty element whose three attributes give an entity type code, a latitude
 * and a longitude. Fields are reset to defaults first and then overwritten by any attributes
 * present. writeTo emits all three on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoPoint extends XmlElementBase {
    private int entityType;
    private double latitude;
    private double longitude;

    /**
     * resetFields runs before parseAttributes so a missing latitude or longitude stays NaN instead
     * of 0.0. parseEmpty then consumes the element itself.
     */
    public GeoPoint(XmlReader reader) {
        this.resetFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: {
                        GeoPoint.this.entityType = GeoAddressType.parseValue(value);
                        break;
                    }
                    case 1: {
                        GeoPoint.this.latitude = parseDouble(value);
                        break;
                    }
                    case 2: {
                        GeoPoint.this.longitude = parseDouble(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.parseEmpty(reader);
    }

    public GeoPoint() {
        this.resetFields();
    }

    /**
     * The entity code 0 and NaN coordinates are the values a point keeps when no attribute
     * supplies them.
     */
    private void resetFields() {
        this.entityType = 0;
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
    }

    /**
     * Positions 0, 1 and 2 are the switch cases in the constructor, so this order must match them.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "entityType",
            "latitude",
            "longitude");

    /**
     * All three attributes are written even when unset, so a point never given coordinates is
     * written with whatever formatDouble returns for NaN.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("entityType", GeoAddressType.nameOf(this.entityType));
        writer.setAttribute("latitude", ValueConverter.formatDouble(this.latitude));
        writer.setAttribute("longitude", ValueConverter.formatDouble(this.longitude));
        writer.endElement();
    }
}
