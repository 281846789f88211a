/*
 * Reads a single attribute into an integer code through TypeValues.parse and writes it back as a
 * w:type attribute on an otherwise empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordTypeElement extends XmlElementBase {
    /**
     * The table holds "w_Type" while writeTo emits "w:type", so the attribute is matched under the
     * first spelling and written under the second.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("w_Type");
    private int value;

    public WordTypeElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (WordTypeElement.attributeNames.indexOf(name)) {
                    case 0:
                        WordTypeElement.this.value = TypeValues.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public WordTypeElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Written on every call, even when the value is still the 0 default from initDefaults.
        writer.setAttribute("w:type", TypeValues.format(this.value));
        writer.endElement();
    }
}
