/*
 * Reads a single attribute into an integer code through BoolValues.parse and writes it back as an
 * optional w:val attribute on an otherwise empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordValueElement2 extends XmlElementBase {
    /**
     * The attribute is matched under "w_Val" but written as "w:val", so the read and write names
     * differ.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("w_Val");
    private int value;

    public WordValueElement2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (WordValueElement2.attributeNames.indexOf(name)) {
                    case 0:
                        WordValueElement2.this.value = BoolValues.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public WordValueElement2() {
        initDefaults();
    }

    private void initDefaults() {
        // 0 is the skip value in writeTo, so an element with no attribute, or one whose attribute
        // parses to 0, is written without w:val.
        this.value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        if (this.value != 0) {
            writer.setAttribute("w:val", BoolValues.format(this.value));
        }
        writer.endElement();
    }
}
