/*
 * Keeps the w:val, w:eastAsia and w:bidi attributes of an empty language element as raw strings,
 * and writes back only those that are set. No value is checked or converted, so the text is kept
 * as read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class Language extends XmlElementBase {
    private String value;
    private String eastAsia;
    private String bidi;

    /**
     * The keys include the "w:" prefix, so an attribute matches only when the reader passes its
     * name with that prefix.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ATTRIBUTE_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "w:val",
            "w:eastAsia",
            "w:bidi"
    );

    public Language(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        Language.this.value = value;
                        return true;
                    case 1:
                        Language.this.eastAsia = value;
                        return true;
                    case 2:
                        Language.this.bidi = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public Language() {
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);

        // Each attribute is written only when non-null, so an attribute absent when parsing stays
        // absent. A default-constructed instance writes an element with no attributes.
        if (this.value != null) {
            writer.setAttribute("w:val", this.value);
        }

        if (this.eastAsia != null) {
            writer.setAttribute("w:eastAsia", this.eastAsia);
        }

        if (this.bidi != null) {
            writer.setAttribute("w:bidi", this.bidi);
        }

        writer.writeEndElement();
    }

}
