/*
 * Holds a zoom value read from the val attribute as an unsigned 16-bit number; it defaults to 100
 * and is written back only when it differs from 100.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class ZoomElement extends XmlElementBase {

    /**
     * Stored in an int. parseUShort fills it on read, and setZoomPercent accepts any int without a
     * range check.
     */
    private int zoomPercent;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    public ZoomElement(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ZoomElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ZoomElement.this.zoomPercent = ValueConverter.parseUShort(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseEmpty(reader);
    }

    public ZoomElement() {
        initDefaults();
    }

    private void initDefaults() {
        zoomPercent = 100;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // The value is compared as an unsigned 16-bit number.
        if ((zoomPercent & 0xFFFF) != 100) {
            // Only the low 16 bits are compared. For example, 65636 (0x10064) masks to 100 and is
            // omitted just like the default, while 150 is written.
            writer.setAttribute("val", ValueConverter.formatUShort(zoomPercent));
        }

        writer.endElement();
    }

    public final int getZoomPercent() {
        return zoomPercent;
    }

    /**
     * Setting 100, or any int whose low 16 bits equal 100, leaves the attribute out of the output.
     */
    public final void setZoomPercent(int zoomPercent) {
        this.zoomPercent = zoomPercent;
    }
}
