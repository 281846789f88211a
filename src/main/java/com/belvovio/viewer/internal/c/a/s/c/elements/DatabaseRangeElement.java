/*
 * Models an element whose text:-prefixed attributes give a table name, table type, database name,
 * condition and row number, plus an optional connection-resource child. Both constructors set the
 * defaults first, so parsed values override them. writeTo leaves out any attribute that is still
 * at its default or null, except the table name. A single keyTable serves both the attributes
 * (indexes 0 to 4) and the child name (index 5).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DatabaseRangeElement extends XmlElementBase {

    private String tableName;
    private int tableType;
    private String databaseName;
    private String condition;
    private long rowNumber;
    private HyperlinkElement2 connectionResource;

    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "text:table-name",
            "text:table-type",
            "text:database-name",
            "text:condition",
            "text:row-number",
            "connection-resource"
    });

    public DatabaseRangeElement(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                switch (DatabaseRangeElement.keyTable.indexOf(key)) {
                    case 0: {
                        DatabaseRangeElement.this.tableName = value;
                        return true;
                    }
                    case 1: {
                        // The type is kept as the integer code from CommandType.parse and turned
                        // back into text by CommandType.toValue when written.
                        DatabaseRangeElement.this.tableType = CommandType.parse(value);
                        return true;
                    }
                    case 2: {
                        DatabaseRangeElement.this.databaseName = value;
                        return true;
                    }
                    case 3: {
                        DatabaseRangeElement.this.condition = value;
                        return true;
                    }
                    case 4: {
                        DatabaseRangeElement.this.rowNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Only index 5 is accepted here, so a child whose name matches an attribute entry,
                // such as text:table-name, is declined.
                switch (DatabaseRangeElement.keyTable.indexOf(reader.getName())) {
                    case 5: {
                        DatabaseRangeElement.this.connectionResource = new HyperlinkElement2(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public DatabaseRangeElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.tableType = 0;
        // All 32 low bits set marks the row number as unset; writeTo tests for that pattern with a
        // mask.
        this.rowNumber = 0xFFFFFFFFL;
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        // Written unconditionally, even when no table-name attribute was read.
        writer.setAttribute("text:table-name", this.tableName);
        if (this.tableType != 0) {
            writer.setAttribute("text:table-type", CommandType.toValue(this.tableType));
        }
        if (this.databaseName != null) {
            writer.setAttribute("text:database-name", this.databaseName);
        }
        if (this.condition != null) {
            writer.setAttribute("text:condition", this.condition);
        }
        // The mask compares only the low 32 bits: 0xFFFFFFFF and 0x1FFFFFFFF are both skipped,
        // while a row number of 5 is written as 5.
        if ((this.rowNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("text:row-number", ValueConverter.formatLong(this.rowNumber));
        }
        if (this.connectionResource != null) {
            // The child is written with the fixed prefix form, whatever defaultPrefix is.
            this.connectionResource.writeTo("form", writer, "connection-resource");
        }

        writer.endElement();
    }

}
