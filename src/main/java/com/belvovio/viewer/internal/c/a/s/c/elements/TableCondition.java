/*
 * Represents a table condition made only of attributes: field number, value, operator, case
 * sensitivity and data type. The reading constructor applies defaults, parses recognised
 * attributes into fields and consumes the element as empty. writeTo writes all five attributes
 * back without checking for null. The data type is kept as a ValueKindCodec index, converted from
 * its name when read and back to a name when written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlTransformerBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCondition extends XmlElementBase {
    
    /**
     * Unsigned field number; it is 0 when the attribute is absent, and writeTo still outputs it.
     */
    private long fieldNumber;
    private String value;
    private String operator;
    /**
     * Kept as the raw attribute text, not parsed as a boolean.
     */
    private String caseSensitive;
    /**
     * ValueKindCodec index; initDefaults sets 0, so a condition without a data type writes the
     * name at index 0.
     */
    private int dataType;
    private static final StringIndexMap attributeNames = new StringIndexMap("table:field-number",
            "table:value", "table:operator", "table:case-sensitive", "table:data-type");
    
    public TableCondition(XmlReader parent) {
        this.initDefaults();
        parseAttributes(parent, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Case numbers follow the order of attributeNames; any other name returns false
                // and is left unhandled.
                switch (TableCondition.attributeNames.indexOf(localName)) {
                    case 0:
                        TableCondition.this.fieldNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;

                    case 1:
                        TableCondition.this.value = value;
                        return true;

                    case 2:
                        TableCondition.this.operator = value;
                        return true;

                    case 3:
                        TableCondition.this.caseSensitive = value;
                        return true;

                    case 4:
                        TableCondition.this.dataType = ValueKindCodec.indexOfName(value);
                        return true;
                }
                return false;
            }

        });
        // Called after the attributes are read, so the element is consumed only once its
        // attributes are stored.
        parseEmpty(parent);
    }
    
    public TableCondition() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.dataType = 0;
    }
    
    @Override
    public void writeTo(String prefix, XmlTransformerBase writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("table:field-number", ValueConverter.formatUnsigned(this.fieldNumber));
        writer.setAttribute("table:value", this.value);
        writer.setAttribute("table:operator", this.operator);
        writer.setAttribute("table:case-sensitive", this.caseSensitive);
        writer.setAttribute("table:data-type", ValueKindCodec.nameAt(this.dataType));
        writer.endElement();
    }

}
