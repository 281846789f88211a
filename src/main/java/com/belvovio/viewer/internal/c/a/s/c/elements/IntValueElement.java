/*
 * Wraps one integer from the w:val attribute of an element with no content, and writes it back.
 * The reading constructor sets the value to 0, parses w:val when present, then calls parseEmpty.
 * writeTo leaves out w:val whenever the value is 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement extends XmlElementBase {
    private int value;

    /**
     * Holds only w:val, which case 0 below handles.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES =
        new StringIndexMap(
            "w:val"
        );

    public IntValueElement(final XmlReader reader) {
        this.initDefaults();

        parseAttributes(
            reader,
            new AttributeHandler() {
                @Override
                public boolean handleAttribute(String namespaceUri, String value) {
                    switch (ATTRIBUTE_NAMES.indexOf(namespaceUri)) {
                        case 0:
                            // There is no empty-string check here: the raw text goes straight to
                            // ValueConverter.parseInt.
                            IntValueElement.this.value = ValueConverter.parseInt(value);
                            return true;

                        default:
                            // Attributes other than w:val are reported as not handled.
                            return false;
                    }
                }
            }
        );

        parseEmpty(reader);
    }

    public IntValueElement() {
        this.initDefaults();
    }

    /**
     * Gives both constructors the same starting value of 0, which reading then overwrites.
     */
    private void initDefaults() {
        this.value = 0;
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Zero also means unset, so w:val="0" reads as 0 and is written back with no attribute at
        // all.
        if (this.value != 0) {
            writer.setAttribute("w:val", ValueConverter.formatInt(this.value));
        }

        writer.finishElement();
    }
}
