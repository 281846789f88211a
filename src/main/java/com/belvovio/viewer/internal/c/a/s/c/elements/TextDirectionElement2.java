/*
 * Reads and writes an empty element whose dir attribute is kept as a byte code from
 * TextDirectionEnum. The default code is computed once by parsing horz into a static constant.
 * initDefaults applies it before parsing, and writeTo leaves dir out whenever the code still
 * equals that default. So an element read with dir="horz" is written back without the attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDirectionElement2 extends XmlElementBase {

    private byte direction;

    public static final byte defaultDirection = TextDirectionEnum.parseValue("horz");

    public TextDirectionElement2(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (dirAttributes.indexOf(attrName)) {
                    case 0:
                        direction = TextDirectionEnum.parseValue(attrValue);
                        return true;
                    default:
                        return false;
                }
            }

        });

        parseEmpty(reader);
    }

    public TextDirectionElement2() {
        initDefaults();
    }

    private void initDefaults() {
        this.direction = defaultDirection;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Omitting the default keeps output minimal; a reader that applies the same default
        // restores the same code.
        if (direction != defaultDirection) {
            writer.setAttribute("dir", TextDirectionEnum.formatValue(direction));
        }

        writer.endElement();
    }

    private static final StringIndexMap dirAttributes = new StringIndexMap("dir");

    public final byte getDirection() {
        return direction;
    }

    /**
     * Setting defaultDirection here makes writeTo drop the dir attribute.
     */
    public final void setDirection(byte value) {
        direction = value;
    }
}
