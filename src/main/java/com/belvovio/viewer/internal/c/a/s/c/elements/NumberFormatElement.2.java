/*
 * Holds a numeric format id and a format code string for the numFmtId and formatCode attributes.
 * writeTo always writes both attributes and sets no defaults. An unread id is written from 0, and
 * an unread code is passed to setAttribute as null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a number format id and a format code.
 */
public class NumberFormatElement extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("numFmtId", "formatCode");
    /**
     * Parsed as unsigned and kept in a long; it is 0 until read or set.
     */
    private long numFmtId;
    private String formatCode;

    public NumberFormatElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Any other attribute name returns false and is not stored.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {// numFmtId
                        numFmtId = parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {// formatCode
                        formatCode = value;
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

    public NumberFormatElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Neither attribute is checked for presence, so an object from the no-arg constructor
        // still emits the formatted id 0.
        writer.setAttribute("numFmtId", ValueConverter.formatLong(numFmtId));
        writer.setAttribute("formatCode", formatCode);
        writer.writeEndElement();
    }

    /**
     * Gets the number format id.
     */
    public final long getNumFmtId() {
        return numFmtId;
    }

    /**
     * Sets the number format id.
     */
    public final void setNumFmtId(long value) {
        // Takes any long without a range check, and writeTo formats it as given.
        numFmtId = value;
    }

    /**
     * Gets the format code.
     */
    public final String getFormatCode() {
        return formatCode;
    }

    /**
     * Sets the format code.
     */
    public final void setFormatCode(String value) {
        formatCode = value;
    }
}
