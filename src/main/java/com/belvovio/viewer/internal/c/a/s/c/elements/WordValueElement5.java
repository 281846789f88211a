/*
 * Holds one integer code that CellFormulaTypeEnum converts from the parsed attribute value, and
 * back to a name on output. The constructor parses the attributes, then consumes the empty body.
 * writeTo always writes w:val, including when the value is the default 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordValueElement5 extends XmlElementBase {
    private int value;

    public WordValueElement5(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKey.indexOf(name)) {
                    case 0:
                        WordValueElement5.this.value = CellFormulaTypeEnum.fromName(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public WordValueElement5() {
        initFields();
    }

    private void initFields() {
        // 0 is the value kept when no matching attribute is read or when the no-argument
        // constructor is used.
        value = 0;
    }

    private static final StringIndexMap valueKey = new StringIndexMap("w_Val");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("w:val", CellFormulaTypeEnum.toName(value));
        writer.endElement();
    }
}
