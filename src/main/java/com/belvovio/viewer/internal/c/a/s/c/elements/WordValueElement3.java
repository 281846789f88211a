/*
 * Reads a w_Val attribute into an integer code with WordIntEnum.parse and writes it back as w:val.
 * The reader constructor handles no children and finishes with parseEmpty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordValueElement3 extends XmlElementBase {
    private int value;

    private static final StringIndexMap WVAL_ATTRIBUTE = new StringIndexMap("w_Val");

    public WordValueElement3(final XmlReader reader) {
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (WVAL_ATTRIBUTE.indexOf(name)) {
                    case 0: // w_Val
                        WordValueElement3.this.value = WordIntEnum.parse(value);
                        return true;
                }

                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public WordValueElement3() {
        initDefaults();
    }

    /**
     * Code 0 is the value kept when the attribute is absent or the no-argument constructor is
     * used.
     */
    private void initDefaults() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Written unconditionally, so an element still at its default writes the name
        // WordIntEnum.format gives for 0.
        writer.setAttribute("w:val", WordIntEnum.format(value));
        writer.writeEndElement();
    }
}
