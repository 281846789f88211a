/*
 * Stores an int grouping code read from the val attribute through GroupingCodec. It defaults to
 * the code for "standard" and writes val back only when the code differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class PresetValue extends XmlElementBase {
    private int value;
    /**
     * Computed once, at class load, from "standard". writeTo compares against it to decide whether
     * val needs to be written.
     */
    public static final int DEFAULT_VALUE = GroupingCodec.parseGrouping("standard");

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ATTRIBUTE_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "val"
    );

    public PresetValue(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Sets the default before parsing, so a missing val attribute leaves the standard code in
        // place.
        initDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        PresetValue.this.value = GroupingCodec.parseGrouping(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public PresetValue() {
        initDefaults();
    }

    private void initDefaults() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);

        // Example: val="standard" parses to DEFAULT_VALUE and is omitted on write. An explicit
        // default and an implicit one therefore both come out with no attribute.
        if (this.value != DEFAULT_VALUE) {
            writer.setAttribute("val", GroupingCodec.formatGrouping(this.value));
        }

        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }
    public final void setValue(int value) {
        this.value = value;
    }
}
