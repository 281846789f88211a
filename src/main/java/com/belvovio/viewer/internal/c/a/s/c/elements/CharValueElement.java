/*
 * Holds one char taken from the m:val attribute of an element that has no content, and writes it
 * back. The reading constructor first runs the no-arg constructor, then matches attributes against
 * a one-entry name table, then calls parseEmpty. Between reading and writing, getValue and
 * setValue read and replace the char.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class CharValueElement extends XmlElementBase {
    /**
     * Starts as the char default 0, which writeTo treats as unset.
     */
    private char value;

    /**
     * Case 0 in the attribute handler matches the single entry here, so only m:val is consumed.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES =
        new StringIndexMap(
            "m:val"
        );

    public CharValueElement(final XmlReader reader) {
        this();

        parseAttributes(
            reader,
            new AttributeHandler() {
                @Override
                public boolean handleAttribute(String namespaceUri, String value) {
                    switch (ATTRIBUTE_NAMES.indexOf(namespaceUri)) {
                        case 0:
                            // An empty or missing string skips parseChar and leaves the value at
                            // 0.
                            if (!StringUtil.isEmpty(value))
                                CharValueElement.this.value = ValueConverter.parseChar(value);

                            return true;

                        default:
                            // Any other attribute is reported back as not handled.
                            return false;
                    }
                }
            }
        );

        parseEmpty(reader);
    }

    public CharValueElement() {

    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Char 0 marks an unset value and is never written, so setValue((char) 0) drops m:val from
        // the output.
        if (this.value != 0) {
            writer.setAttribute("m:val", ValueConverter.formatChar(this.value));
        }

        writer.finishElement();
    }

    public final char getValue() {
        return value;
    }

    public final void setValue(char value) {
        this.value = value;
    }
}
