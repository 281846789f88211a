/*
 * Reads and writes an element with one optional attribute, w:original, kept as the raw string. The
 * reading constructor takes that attribute and then calls parseEmpty. writeTo leaves the attribute
 * out while it is null, so an instance built without a reader writes a bare element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OriginalWidth extends XmlElementBase {
    private String original;
    private static final StringIndexMap ATTRIBUTE_NAMES;

    public OriginalWidth(XmlReader reader) {
        this.readAttributes(reader);
        this.parseEmpty(reader);
    }

    public OriginalWidth() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        if (this.original != null) {
            writer.setAttribute("w:original", this.original);
        }

        writer.endElement();
    }

    private void readAttributes(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is known. Any other attribute returns false and is not stored.
                switch (OriginalWidth.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        OriginalWidth.this.original = value;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"w:original"});
    }
}
