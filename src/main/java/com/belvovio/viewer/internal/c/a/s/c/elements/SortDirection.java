/*
 * Holds a single dir attribute as an integer code converted by Side.parse and Side.format, with 1
 * as the default. It can be read from an empty element, changed through its accessors, and written
 * back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SortDirection extends XmlElementBase {
    private int direction;
    private static final StringIndexMap attrNames = new StringIndexMap("dir");

    public SortDirection(XmlReader xmlReader) {
        resetDefaults();
        parseAttributes(xmlReader, new com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attrNames.indexOf(localName)) {
                    case 0:
                        // The attribute text is turned into an integer code by Side.parse.
                        direction = Side.parse(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(xmlReader);
    }

    public SortDirection() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Used when the dir attribute is absent or the object is built empty.
        this.direction = 1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // dir is written on every call, even when it still holds the default of 1.
        writer.setAttribute("dir", Side.format(this.direction));
        writer.endElement();
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * No range check happens here; the value reaches Side.format as is when written.
     */
    public final void setDirection(int value) {
        this.direction = value;
    }
}
