/*
 * Reads and writes a position element that has a relativeFrom attribute and an optional posOffset
 * child holding an integer. relativeFrom is kept as the int code that MarginTypeMap gives and is
 * mapped back to a name on output. The offset is kept in an ElementHolder named posOffset. writeTo
 * emits it as a text element only when a posOffset was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class RelativeOffset extends XmlElementBase {
    /**
     * Code 0 until relativeFrom is parsed; writeTo writes the attribute from this code on every
     * call.
     */
    private int relativeFrom = 0;
    /**
     * Null when no posOffset child was seen, which keeps posOffset out of the output.
     */
    private ElementHolder offset;
    private static final StringIndexMap attributeNames = new StringIndexMap("relativeFrom", "align", "posOffset");

    public RelativeOffset(final XmlReader reader) {
        this();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relativeFrom = MarginTypeMap.indexOf(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        reader.read();
                        break;
                    case 2:
                        // Steps onto the child's content so that getValue returns its text. For
                        // example, a posOffset of 12700 is stored as the int 12700 and written
                        // back as the text 12700.
                        reader.read();
                        offset = new ElementHolder("posOffset", IntUtils.parseDefault(reader.getValue()));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public RelativeOffset() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("relativeFrom", MarginTypeMap.nameOf(relativeFrom));
        if (offset != null) {
            // Only a holder named posOffset, index 2, is written; its target is unboxed to int and
            // formatted with formatInt.
            switch (attributeNames.indexOf(offset.getName())) {
                case 2:
                    writeText("wp", writer, "posOffset", ValueConverter.formatInt(TypeUtil.unboxTo(offset.getTarget(), int.class).intValue()), false);
                    break;
            }
        }
        writer.writeEndElement();
    }

}
