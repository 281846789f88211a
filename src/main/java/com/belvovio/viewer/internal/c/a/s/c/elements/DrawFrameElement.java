/*
 * Reads and writes a frame element that has four attributes: draw:id, svg:x, svg:y and draw:align.
 * The reading constructor resets defaults and then parses the attributes. Each attribute name is
 * mapped to a case number through the shared attributeNames table. writeTo then emits the same
 * attributes, leaving out the alignment while it is still at its default of 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawFrameElement extends XmlElementBase {
    private long drawId;
    private String positionX;
    private String positionY;
    private int alignment;

    /**
     * Initializes a new instance of the {@linkplain DrawFrameElement} class.
     *
     * @param reader XML reader.
     */
    public DrawFrameElement(XmlReader reader) {
        // Runs before parsing so that a missing draw:align leaves alignment at 0, which writeTo
        // then omits.
        this.resetDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // The case numbers follow the order of names in attributeNames, so reordering that
                // array breaks this switch.
                switch (attributeNames.indexOf(localName)) {
                    case 0: // draw:id
                        drawId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1: // svg:x
                        positionX = value;
                        return true;
                    case 2: // svg:y
                        positionY = value;
                        return true;
                    case 3: // draw:align
                        alignment = AlignmentMap.parse(value);
                        return true;
                }
                // Returning false marks the attribute as not handled here.
                return false;
            }
        });
        parseEmpty(reader);
    }

    public DrawFrameElement() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        alignment = 0;
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);
        // draw:id is written on every call, as 0 when it was never read or set.
        writer.setAttribute("draw:id", ValueConverter.formatLong(this.drawId));
        writer.setAttribute("svg:x", this.positionX);
        writer.setAttribute("svg:y", this.positionY);
        // Alignment 0 stands for "not set", so an element parsed without draw:align is written
        // back without it.
        if (alignment != 0) {
            writer.setAttribute("draw:align", AlignmentMap.format(alignment));
        }
        writer.writeEndElement();
    }

    /**
     * The order of this array defines the indices 0 to 3 used by the attribute switch.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]
            {"draw:id", "svg:x", "svg:y", "draw:align"});
}
