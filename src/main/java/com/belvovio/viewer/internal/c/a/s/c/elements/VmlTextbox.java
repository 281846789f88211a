/*
 * Reads and writes an empty element with two attributes: a text orientation and a position.
 * Orientation is kept as the byte code from TextDirectionEnum, and position as a double. Both
 * start from the resetState defaults and are written only when they differ from those defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlTextbox extends XmlElementBase {
    private byte orientation;
    private double position;
    /**
     * Taken from the name "vert" in the static block; an orientation equal to it is not written.
     */
    public static final byte DEFAULT_ORIENTATION;

    public VmlTextbox(XmlReader xmlReader) {
        resetState();
        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (orientationAttributes.indexOf(localName)) {
                    case 0:
                        orientation = TextDirectionEnum.parseValue(value);
                        return true;
                    case 1:
                        // stored in points, written in EMUs (12700 per point)
                        position = ValueConverter.parseLong(value) / 12700.0;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(xmlReader);
    }

    public VmlTextbox() {
        resetState();
    }

    private void resetState() {
        this.orientation = DEFAULT_ORIENTATION;
        this.position = 0.0;
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        if (this.orientation != DEFAULT_ORIENTATION) {
            xmlWriter.setAttribute(((String) "orient"), TextDirectionEnum.formatValue(this.orientation));
        }
        // A zero position counts as unset, so pos="0" read from input is not written back.
        if (this.position != 0.0) {
            // Reverses the division: 2.0 times 12700 gives 25400. The result then passes through
            // MathUtils.roundHalfEven and TypeUtil.round with 14 before formatDouble.
            xmlWriter.setAttribute(((String) "pos"),
                    ValueConverter.formatDouble(TypeUtil.round(MathUtils.roundHalfEven(this.position * 12700.0), 14)));
        }
        xmlWriter.writeEndElement();
    }

    private static final StringIndexMap orientationAttributes;

    static {
        DEFAULT_ORIENTATION = TextDirectionEnum.parseValue("vert");
        orientationAttributes = new StringIndexMap("orient", "pos");
    }
}
