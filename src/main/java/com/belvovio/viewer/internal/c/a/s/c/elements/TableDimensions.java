/*
 * Reads and writes an empty element with three signed integer attributes, table:column, table:row
 * and table:table, each parsed with ValueConverter.parseInt32. Fields left unset keep Java's
 * default of 0, and writeTo always writes all three, so an attribute missing on input comes back
 * as "0" on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableDimensions extends XmlElementBase {

    private int column;
    private int row;
    private int table;
    /**
     * The names include the "table:" prefix, so the match is against the qualified attribute names
     * as the reader passes them.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("table:column", "table:row", "table:table");

    public TableDimensions(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (elementNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        column = ValueConverter.parseInt32(value);
                        return true;
                    case 1:
                        row = ValueConverter.parseInt32(value);
                        return true;
                    case 2:
                        table = ValueConverter.parseInt32(value);
                        return true;
                }
            }
        });
        parseEmpty(reader);
    }
    /**
     * No initFields is needed here: there is no list to create and no non-zero default.
     */
    public TableDimensions() {
    }


    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("table:column", ValueConverter.formatInt32(column));
        writer.setAttribute("table:row", ValueConverter.formatInt32(row));
        writer.setAttribute("table:table", ValueConverter.formatInt32(table));
        writer.endElement();
    }
}
