/*
 * Reads and writes a conditional-value element made of a calculation type, an optional value
 * string, a greater-or-equal flag and an optional extension list. Attributes and the one accepted
 * child, extLst, are matched by index in one shared name map. writeTo emits val only if it was set
 * and gte only when it differs from its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConditionalValueElement extends XmlElementBase {
    private int type;
    private String value;
    private boolean gte;
    private ExtensionList2 extLst;

    public ConditionalValueElement(XmlReader reader) {
        this.resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        type = CalculationType.fromName(value);
                        return true;
                    case 1:
                        ConditionalValueElement.this.value = value;
                        return true;
                    case 2:
                        gte = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Looks up the local name of the constructor's reader, so an extLst child maps to
                // 3 and any other child makes the handler return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3:
                        extLst = new ExtensionList2(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public ConditionalValueElement() {
        this.resetDefaults();
    }

    /**
     * Sets type 0 and gte true; it must run before attribute parsing, since calling it afterwards
     * would overwrite the parsed type and gte.
     */
    private void resetDefaults() {
        this.type = 0;
        this.gte = true;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        // type is written every time, including the default code 0, after CalculationType turns it
        // back into a name.
        writer.setAttribute("type", CalculationType.toName(this.type));
        if (this.value != null) {
            writer.setAttribute("val", this.value);
        }
        // Because gte is written only when false, the value emitted here is always "0".
        if (!this.gte) {
            writer.setAttribute("gte", this.gte ? "1" : "0");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "val", "gte", "extLst");
}
