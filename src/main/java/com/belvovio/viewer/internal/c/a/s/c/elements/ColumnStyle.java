/*
 * Holds the four style attributes of a column entry (length, lines, distance and style name), read
 * from an element without children and written back only where they differ from defaults. Both
 * constructors call initFields first, so parsed attributes override the defaults and missing ones
 * keep them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColumnStyle extends XmlElementBase {
    /**
     * Names are compared including the "style:" prefix, so an attribute matches only in that exact
     * qualified form.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("style:length", "style:lines", "style:distance", "style:style-name");
    private String styleLength;
    private long lines;
    private String distance;
    private String styleName;

    public ColumnStyle(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ColumnStyle.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ColumnStyle.this.styleLength = value;
                        return true;
                    case 1:
                        // Lines is parsed as unsigned into a long, and writeTo compares only its
                        // low 32 bits.
                        ColumnStyle.this.lines = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 2:
                        ColumnStyle.this.distance = value;
                        return true;
                    case 3:
                        ColumnStyle.this.styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ColumnStyle() {
        this.initFields();
    }

    /**
     * These defaults are the values writeTo leaves out, so an attribute that was absent on input
     * is also absent on output.
     */
    private void initFields() {
        this.styleLength = "1";
        this.lines = 1L;
        this.distance = "0cm";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (!"1".equals(this.styleLength)) {
            writer.setAttribute("style:length", this.styleLength);
        }

        if ((this.lines & 4294967295L) != 1L) {
            writer.setAttribute("style:lines", ValueConverter.formatUnsigned(this.lines));
        }

        if (!"0cm".equals(this.distance)) {
            writer.setAttribute("style:distance", this.distance);
        }

        if (this.styleName != null) {
            writer.setAttribute("style:style-name", this.styleName);
        }

        writer.writeEndElement();
    }
}
