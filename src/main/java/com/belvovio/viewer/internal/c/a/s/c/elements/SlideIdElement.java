/*
 * Reads and writes an empty element carrying two unsigned id attributes, cId and sldId; parseEmpty
 * consumes the element after its attributes because it has no children. writeTo always uses the pc
 * prefix bound to a fixed namespace URI and ignores the prefix argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideIdElement extends XmlElementBase {

    private long cId;
    private long sldId;

    private static final StringIndexMap slideIdKeys = new StringIndexMap("cId", "sldId");

    public SlideIdElement(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (slideIdKeys.indexOf(name)) {
                    case 0:
                        SlideIdElement.this.cId = parseUnsignedLong(value);
                        return true;

                    case 1:
                        SlideIdElement.this.sldId = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public SlideIdElement() {
        this.initFields();
    }

    private void initFields() {
        // 4294967295 marks cId as not set
        this.cId = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship("pc", localName, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        // cId is omitted when its low 32 bits are all ones, the initFields default. sldId has no
        // such sentinel and is always written, as 0 if it was never read or set.
        if ((this.cId & 0xffffffffL) != (long) 0xffffffffL) {
            writer.setAttribute("cId", ValueConverter.formatUnsignedLong(this.cId));
        }
        writer.setAttribute("sldId", ValueConverter.formatUnsignedLong(this.sldId));
        writer.endElement();
    }

    /**
     * These setters let an instance built with the no-argument constructor be filled in before
     * writeTo.
     */
    public final void setCId(long value) {
        this.cId = value;
    }

    public final void setSldId(long value) {
        this.sldId = value;
    }
}
