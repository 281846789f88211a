/*
 * Holds one double read from the "val" attribute of an empty element, and writes it back through
 * ValueConverter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumericValue extends XmlElementBase {
    /**
     * NaN marks that no value was parsed or set.
     */
    private double value;

    private static final StringIndexMap valueName = new StringIndexMap("val");

    public NumericValue(final XmlReader reader) {
        resetFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (valueName.indexOf(attrName)) {

                case 0:
                    // Converted with XmlElementBase.parseDouble; the result of bad text depends on
                    // that method.
                    value = XmlElementBase.parseDouble(attrValue);
                    return true;
                default:
                    return false;
                }
            }
        });
        // Runs after the attributes are read, since the element is treated as having no child
        // content.
        parseEmpty(reader);
    }

    public NumericValue() {
        resetFields();
    }

    private void resetFields() {
        value = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Always written, including NaN when no "val" was read; how NaN is rendered is left to
        // ValueConverter.formatDouble.
        writer.setAttribute("val", ValueConverter.formatDouble(value));
        writer.writeEndElement();
    }
}
