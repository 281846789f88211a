/*
 * Reads and writes an empty element with three coded attributes. Each attribute has its own parser
 * and formatter class, which converts between the attribute text and an int code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TabStop extends XmlElementBase {
    private int alignment;
    private int relativeTo;
    private int leader;

    /**
     * The names include the "w:" prefix, so attribute names are matched with that prefix exactly
     * as given.
     */
    private static final StringIndexMap tabNames = new StringIndexMap("w:alignment", "w:relativeTo", "w:leader");

    public TabStop(final XmlReader reader) {
        resetFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (tabNames.indexOf(attrName)) {

                case 0:
                    // Each attribute is converted by its own codec: Alignment, MarginIndentCodec
                    // and TabLeaderStyle.
                    alignment = Alignment.parseAlignment(attrValue);
                    return true;
                case 1:
                    relativeTo = MarginIndentCodec.codeOf(attrValue);
                    return true;
                case 2:
                    leader = TabLeaderStyle.parse(attrValue);
                    return true;
                default:
                    return false;
                }
            }
        });
        // Runs after the attributes are read, since the element is treated as having no child
        // content.
        parseEmpty(reader);
    }

    public TabStop() {
        resetFields();
    }

    /**
     * All three codes start at 0 and stay there when their attribute is missing.
     */
    private void resetFields() {
        alignment = 0;
        relativeTo = 0;
        leader = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // All three attributes are written on every call, even when a code is still 0; each codec
        // decides the name it gives to 0.
        writer.setAttribute("w:alignment", Alignment.formatAlignment(alignment));
        writer.setAttribute("w:relativeTo", MarginIndentCodec.nameOf(relativeTo));
        writer.setAttribute("w:leader", TabLeaderStyle.toName(leader));
        writer.writeEndElement();
    }
}
