/*
 * Holds a geographic location read from XML attributes and an optional address child, and writes
 * it back as an element. The reading constructor takes latitude, longitude, entity name and entity
 * type from attributes and builds a PostalAddress from the address child. writeTo emits these
 * values in that same order, with the address nested inside. Both constructors call initState
 * first, so coordinates that are never set stay NaN and are left out on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoLocationElement2 extends XmlElementBase {

    /**
     * Stays NaN until set; writeTo omits the attribute while it is NaN.
     */
    private double latitude;

    private double longitude;

    private String entityName;

    private int entityType;

    private PostalAddress address;

    /**
     * Positions in this table are the switch cases below: 0 to 3 are attribute names and 4 is the
     * address child.
     */
    private static final StringIndexMap KEYS = new StringIndexMap(
            "latitude",
            "longitude",
            "entityName",
            "entityType",
            "address");

    public GeoLocationElement2(XmlReader reader) {
        initState();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names not in KEYS, and "address" seen as an attribute (index 4), match no case
                // and return false.
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        GeoLocationElement2.this.latitude = parseDouble(value);
                        return true;
                    }
                    case 1: {
                        GeoLocationElement2.this.longitude = parseDouble(value);
                        return true;
                    }
                    case 2: {
                        GeoLocationElement2.this.entityName = value;
                        return true;
                    }
                    case 3: {
                        GeoLocationElement2.this.entityType = GeoAddressType.parseValue(value);
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 4: {
                        GeoLocationElement2.this.address = new PostalAddress(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public GeoLocationElement2() {
        initState();
    }

    private void initState() {
        // NaN marks a coordinate as absent, so writeTo can tell it apart from a real value of 0.0.
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
        this.entityType = 0;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        if (!DoubleHelper.isNaN(this.latitude)) {
            writer.setAttribute("latitude", ValueConverter.formatDouble(this.latitude));
        }
        if (!DoubleHelper.isNaN(this.longitude)) {
            writer.setAttribute("longitude", ValueConverter.formatDouble(this.longitude));
        }
        writer.setAttribute("entityName", this.entityName);
        writer.setAttribute("entityType", GeoAddressType.nameOf(this.entityType));
        if (this.address != null) {
            // The address is written as a child element under the "cx" prefix, before this
            // element's end tag.
            this.address.writeTo("cx", writer, "address");
        }
        writer.writeEndElement();
    }
}
