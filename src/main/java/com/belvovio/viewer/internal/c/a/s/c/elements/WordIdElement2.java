/*
 * Reads and writes an attribute-only element with a w:val number and a w:id integer; the reading
 * constructor parses both, and writeTo always emits w:val but emits w:id only when it is nonzero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordIdElement2 extends XmlElementBase {
    /**
     * Held as a long, so the unsigned parse result is kept without narrowing to int.
     */
    private long wVal;
    private int wId;
    private static final StringIndexMap attrNames = new StringIndexMap("w:val", "w:id");

    public WordIdElement2(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        wVal = parseUnsignedLong(value);
                        return true;
                    case 1:
                        wId = ValueConverter.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // No child content is collected after the attributes.
        parseEmpty(reader);
    }

    public WordIdElement2() {
        initFields();
    }

    private void initFields() {
        this.wId = 0;
    }

    /**
     * Write data of element to xml stream.
     *
     * @param prefix Prefix.
     * @param writer Writer.
     * @param name   Name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // w:val is written even when none was read, giving the field's default of 0.
        writer.setAttribute("w:val", ValueConverter.formatLong(this.wVal));
        // 0 is the default from initFields, so an id of 0 is not written; for example, w:id="5"
        // round-trips while w:id="0" disappears.
        if (this.wId != 0) {
            writer.setAttribute("w:id", ValueConverter.formatInt(this.wId));
        }
        writer.endElement();
    }
}
