/*
 * Reads and writes an element that carries the number:style and number:calendar attributes,
 * keeping the style as the integer code from SizeModeMap2. The style defaults to the code for
 * "short", and writeTo omits it when unchanged. The calendar is written only when set, and writeTo
 * first makes sure the data-style namespace is declared.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormat2 extends XmlElementBase {
    private int numberStyle;
    private String calendar;
    public static final int DEFAULT_STYLE;
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Computed once from SizeModeMap2; each instance starts with this code and writeTo
        // compares against it, so a parsed number:style="short" is not written back.
        DEFAULT_STYLE = SizeModeMap2.parse("short");
        ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"number:style", "number:calendar"});
    }

    public NumberFormat2(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberFormat2.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Any value is passed to SizeModeMap2.parse, so the stored code is
                        // whatever that map returns for the string.
                        NumberFormat2.this.numberStyle = SizeModeMap2.parse(value);
                        return true;
                    }
                    case 1: {
                        NumberFormat2.this.calendar = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public NumberFormat2() {
        initDefaults();
    }

    private void initDefaults() {
        this.numberStyle = NumberFormat2.DEFAULT_STYLE;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String name) {
        writer.addRelationship(tag, name, null);
        if (this.numberStyle != NumberFormat2.DEFAULT_STYLE) {
            writer.setAttribute("number:style", SizeModeMap2.format(this.numberStyle));
        }
        if (this.calendar != null) {
            // Declares the namespace only when resolveUri returns null, so a declaration already
            // in scope is not repeated.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }
            writer.setAttribute("number:calendar", this.calendar);
        }
        writer.endElement();
    }
}
