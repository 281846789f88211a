/*
 * Stores an address element's country or region, two administrative district levels, postal code
 * and entity type, and writes them back as attributes of one element. A reader fills them from
 * attributes, or they stay empty. String fields stay null unless present in the input, and writeTo
 * emits each only when it is non-null. Entity type is kept as an int code that GeoAddressType
 * converts in both directions.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AddressInfo extends XmlElementBase {

    private String countryRegion;
    private String adminDistrict1;
    private String adminDistrict2;
    private String postalCode;
    private int entityType;

    /**
     * Positions in this map are the case labels used in the attribute switch below, so the order
     * of names must match cases 0 to 4.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("countryRegion", "adminDistrict1", "adminDistrict2", "postalCode", "entityType");

    public AddressInfo() {
        this.resetDefaults();
    }

    public AddressInfo(XmlReader reader) {
        this.resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        AddressInfo.this.countryRegion = value;
                        return true;
                    case 1:
                        AddressInfo.this.adminDistrict1 = value;
                        return true;
                    case 2:
                        AddressInfo.this.adminDistrict2 = value;
                        return true;
                    case 3:
                        AddressInfo.this.postalCode = value;
                        return true;
                    case 4:
                        AddressInfo.this.entityType = GeoAddressType.parseValue(value);
                        return true;
                    // An unrecognized attribute name stores nothing and reports false back to
                    // parseAttributes.
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    private void resetDefaults() {
        this.entityType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.countryRegion != null) {
            writer.setAttribute("countryRegion", this.countryRegion);
        }

        if (this.adminDistrict1 != null) {
            writer.setAttribute("adminDistrict1", this.adminDistrict1);
        }

        if (this.adminDistrict2 != null) {
            writer.setAttribute("adminDistrict2", this.adminDistrict2);
        }

        if (this.postalCode != null) {
            writer.setAttribute("postalCode", this.postalCode);
        }

        // Unlike the string fields, entityType is written without a check, so even the default
        // code 0 from resetDefaults produces an entityType attribute.
        writer.setAttribute("entityType", GeoAddressType.nameOf(this.entityType));
        writer.writeEndElement();
    }
}
