/*
 * Reads two attributes, one into a TextValues code and one into a raw string, then consumes the
 * element with parseEmpty. writeTo writes the values back as w:type and w:val, omitting a type
 * code of 0 and a null value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class WordValueElement4 extends XmlElementBase {
    private int type;
    private String value;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ATTRIBUTE_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("w_Type", "w_Val");

    public WordValueElement4(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        type = TextValues.parse(value);
                        return true;
                    case 1:
                        // Qualified with WordValueElement4.this because the handler parameter
                        // named value shadows the field.
                        WordValueElement4.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public WordValueElement4() {
        initDefaults();
    }

    private void initDefaults() {
        // Type code 0 is the default and also means that no w:type attribute is written.
        type = 0;
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        if (type != 0) {
            w.setAttribute("w:type", TextValues.format(type));
        }
        if (value != null) {
            w.setAttribute("w:val", value);
        }

        w.writeEndElement();
    }
}
