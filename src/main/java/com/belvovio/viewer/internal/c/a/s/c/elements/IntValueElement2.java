/*
 * Holds one integer read from a w_Val attribute through EmphasisValues.parse and written back as
 * w:val through EmphasisValues.toName; the element has no children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement2 extends XmlElementBase {
    /**
     * Stays 0 when w_Val is absent, and writeTo then emits toName(0).
     */
    private int value;

    private static final StringIndexMap childOrder = new StringIndexMap("w_Val");

    public IntValueElement2(final XmlReader reader) {
        initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childOrder.indexOf(name)) {
                    case 0: //w_Val
                        // The qualified this is needed because the handler's parameter named value
                        // hides the field.
                        IntValueElement2.this.value = EmphasisValues.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // parseEmpty is called after the attributes are read, since the element carries nothing
        // else.
        this.parseEmpty(reader);
    }

    public IntValueElement2() {
        initFields();
    }

    private void initFields() {
        this.value = 0;
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(tagPrefix, localName, null);
        writer.setAttribute("w:val", EmphasisValues.toName(this.value));
        writer.writeEndElement();
    }
}
