/*
 * Holds the three optional attributes of an arrow-end element (type, w and len) as byte codes,
 * read from XML by the reader constructor and written back by writeTo. Each code is turned from
 * text and back to text by its own helper. The value -1 marks an attribute that was never given,
 * so only attributes that are present are emitted.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ArrowHead extends XmlElementBase {
    /**
     * Each of the three codes uses -1 for unset. The setters accept any byte, so setting -1 clears
     * an attribute and writeTo then omits it.
     */
    private byte type;
    private byte width;
    private byte length;
    private static final StringIndexMap ATTRIBUTE_NAMES =new StringIndexMap("type", "w", "len");

    public ArrowHead(XmlReader reader) {
        // Defaults are set before parsing, so an attribute missing from the input stays -1.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names map by their position in ATTRIBUTE_NAMES: type is 0, w is 1 and len is 2.
                // Any other name returns false and leaves every field untouched.
                switch(ArrowHead.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ArrowHead.this.type = ArrowTypeCodec.parse(value);
                        return true;
                    case 1:
                        ArrowHead.this.width = ElementSize.parse(value);
                        return true;
                    case 2:
                        ArrowHead.this.length = SizeMapper.parseSize(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ArrowHead() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.type = -1;
        this.width = -1;
        this.length = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The attribute calls below sit between this opening call and writeEndElement. For
        // example, an arrow read with only w set writes just the w attribute.
        writer.addRelationship(prefix, localName, null);
        if (this.type != -1) {
            writer.setAttribute("type", ArrowTypeCodec.format(this.type));
        }

        if (this.width != -1) {
            writer.setAttribute("w", ElementSize.format(this.width));
        }

        if (this.length != -1) {
            writer.setAttribute("len", SizeMapper.formatSize(this.length));
        }

        writer.writeEndElement();
    }

    public final byte getType() {
        return this.type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final byte getWidth() {
        return this.width;
    }

    public final void setWidth(byte width) {
        this.width = width;
    }

    public final byte getLength() {
        return this.length;
    }

    public final void setLength(byte length) {
        this.length = length;
    }
}
