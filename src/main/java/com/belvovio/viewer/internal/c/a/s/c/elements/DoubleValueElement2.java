/*
 * Holds one double read from a "val" attribute, walking the attributes directly instead of through
 * an attribute handler; a missing attribute leaves the value at NaN.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class DoubleValueElement2 extends XmlElementBase {
    private double value;

    public DoubleValueElement2(XmlReader reader) {
        // this() sets the value to NaN first, so an element without "val" keeps NaN and writeTo
        // formats NaN.
        this();
        while (reader.moveToNextAttribute()) {
            // Namespace declarations, which have the prefix "xmlns", are skipped before the name
            // is matched.
            if ("xmlns".equals(reader.getPrefix())) continue;
            switch (VAL_ATTR_NAME.indexOf(resolveNamespace(reader))) {
                case 0: {
                    this.value = this.parseDouble(reader.getValue());
                }
            }
        }
        // moveToElement returns the reader from the last attribute to the element node before
        // parseEmpty consumes the element.
        reader.moveToElement();
        this.parseEmpty(reader);
    }

    public DoubleValueElement2() {
        this.value = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.writeEndElement();
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    private static final StringIndexMap VAL_ATTR_NAME = new StringIndexMap("val");
}
