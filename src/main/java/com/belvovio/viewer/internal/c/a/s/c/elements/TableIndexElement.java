/*
 * Reads and writes an empty element with two attributes: "table:name", stored as a
 * FormulaAuditType code, and "table:index", stored as a long. writeTo always emits both
 * attributes, with no default omitted.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class TableIndexElement
        extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("table:name", "table:index");
    /**
     * Holds the code from FormulaAuditType.parse; initDefaults sets it to 0.
     */
    private int tableNameValue;
    /**
     * initDefaults does not set this field, so it stays at Java's default of 0 until "table:index"
     * is parsed.
     */
    private long tableIndex;

    public TableIndexElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableIndexElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        TableIndexElement.this.tableNameValue = FormulaAuditType.parse(value);
                        return true;
                    case 1:
                        // The unsigned value is parsed into a signed long field.
                        TableIndexElement.this.tableIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public TableIndexElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.tableNameValue = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Both attributes are written every time, so a default-constructed element writes the name
        // for code 0 and an index formatted from 0.
        writer.setAttribute("table:name", FormulaAuditType.format(this.tableNameValue));
        writer.setAttribute("table:index", ValueConverter.formatLong(this.tableIndex));
        writer.endElement();
    }
}
