/*
 * Reads and writes an element with three string attributes: a condition, the style name to apply,
 * and an optional base cell address. The reading constructor takes the attributes and then calls
 * parseEmpty, so no child content is kept. writeTo always emits condition and apply-style-name,
 * even when null. It emits base-cell-address only when that value is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConditionalFormat extends XmlElementBase {
    private String condition;
    private String applyStyleName;
    private String baseCellAddress;
    /**
     * Indexes 0 to 2 match the three cases in readAttributes. Reordering the array changes which
     * field each attribute fills.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;

    public ConditionalFormat(XmlReader reader) {
        this.readAttributes(reader);
        this.parseEmpty(reader);
    }

    public ConditionalFormat() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        writer.setAttribute("style:condition", this.condition);
        writer.setAttribute("style:apply-style-name", this.applyStyleName);
        if (this.baseCellAddress != null) {
            writer.setAttribute("style:base-cell-address", this.baseCellAddress);
        }

        writer.endElement();
    }

    private void readAttributes(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ConditionalFormat.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ConditionalFormat.this.condition = value;
                        return true;
                    }
                    case 1: {
                        ConditionalFormat.this.applyStyleName = value;
                        return true;
                    }
                    case 2: {
                        ConditionalFormat.this.baseCellAddress = value;
                        return true;
                    }
                }
                // Any attribute outside the three listed names returns false and leaves every
                // field unchanged.
                return false;
            }
        });
    }

    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"style:condition", "style:apply-style-name", "style:base-cell-address"});
    }
}
