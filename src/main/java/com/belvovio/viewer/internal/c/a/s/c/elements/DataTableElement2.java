/*
 * Reads and writes four "table:" attributes: an enabled flag, a data field name, an unsigned
 * member count, and a display mode code converted by FlipDirectionEnum. The reader constructor
 * fills the fields from attributes. writeTo always writes all four. There are no accessors, so
 * values come only from parsing or the defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataTableElement2 extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "table:enabled", "table:data-field", "table:member-count", "table:display-member-mode");
    /**
     * When an attribute is missing, enabled stays false and memberCount stays 0 through Java field
     * defaults, and dataField stays null.
     */
    private boolean enabled;
    private String dataField;
    private long memberCount;
    private int displayMode;

    public DataTableElement2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names are matched in full, so an attribute is recognized only when it carries
                // the "table:" prefix.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {// table:enabled
                        enabled = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 1: {// table:data-field
                        dataField = value;
                        return true;
                    }
                    case 2: {// table:member-count
                        memberCount = parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {// table:display-member-mode
                        displayMode = FlipDirectionEnum.parseValue(value);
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

    public DataTableElement2() {
        initDefaults();
    }

    private void initDefaults() {
        // Code 0 is the display mode kept when the attribute is absent, and formatValue(0) is then
        // what gets written.
        displayMode = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // There are no null or default checks here, so every attribute appears on output even if
        // it was never read.
        writer.setAttribute("table:enabled", enabled ? "true" : "false");
        writer.setAttribute("table:data-field", dataField);
        writer.setAttribute("table:member-count", ValueConverter.formatLong(memberCount));
        writer.setAttribute("table:display-member-mode", FlipDirectionEnum.formatValue(displayMode));
        writer.writeEndElement();
    }
}
