/*
 * Reads and writes a numbered paragraph: four text: attributes, an optional number text and one p
 * or h content child. initDefaults sets marker values meaning "not given", and writeTo leaves out
 * each attribute still equal to its marker. The number child's text is gathered over several reads
 * into one string. The content child is wrapped in an ElementHolder whose name picks the cast when
 * writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberedParagraph extends XmlElementBase {
    /**
     * level and startValue are unsigned 32-bit values held in a long; writeTo masks them with
     * 0xFFFFFFFF before comparing them with their markers.
     */
    private long level;
    private String styleName;
    /**
     * -1 means the attribute was not given and is not written; 1 is written as "true" and any
     * other value as "false".
     */
    private byte continueNumbering;
    private long startValue;
    private String number;
    private ElementHolder content;

    /**
     * Indexes 0 to 3 are attributes and 4 to 6 are child tags; the switches below depend on this
     * order.
     */
    private final static StringIndexMap NUMBERED_KEYS = new StringIndexMap(
            "text:level", "text:style-name", "text:continue-numbering", "text:start-value", "number", "p", "h");

    public NumberedParagraph(XmlReader reader) {
        super();
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NUMBERED_KEYS.indexOf(name)) {
                    case 0: {
                        NumberedParagraph.this.level = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        NumberedParagraph.this.styleName = value;
                        return true;
                    }
                    case 2: {
                        NumberedParagraph.this.continueNumbering = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 3: {
                        NumberedParagraph.this.startValue = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader node) {
                switch (NUMBERED_KEYS.indexOf(reader.getLocalName())) {
                    case 4: {
                        NumberedParagraph.this.number = reader.readString();
                        // An empty number element has no further text, so the collecting loop is
                        // skipped.
                        if (reader.isEmptyElement()) return true;
                        // append the following text pieces until node type 15 is reached
                        while (reader.getNodeType() != 15) {
                            // Each pass advances first and appends second, so the string read at
                            // the node where the loop stops is appended as well.
                            reader.readNext();
                            NumberedParagraph.this.number = StringUtil.append(NumberedParagraph.this.number, reader.readString());
                        }
                        return true;
                    }
                    case 5: {
                        // p and h share the content field, so whichever appears last is kept.
                        NumberedParagraph.this.content = new ElementHolder("p", new TextContainer2(reader));
                        return true;
                    }
                    case 6: {
                        NumberedParagraph.this.content = new ElementHolder("h", new OdfHeading(reader));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public NumberedParagraph() {
        initDefaults();
    }

    private void initDefaults()
    {
        // The markers are level 1, continueNumbering -1 and startValue 4294967295, which is
        // 0xFFFFFFFF, the largest unsigned 32-bit value.
        this.level = 1;
        this.continueNumbering = -1;
        this.startValue = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Level 1 is omitted and level 3 is written as "3"; because of the mask, a level of
        // 4294967297 also reduces to 1 and is omitted.
        if ((this.level & 0xFFFFFFFFL) != 1) {
            writer.setAttribute("text:level", ValueConverter.formatUnsigned(level));
        }
        if (this.styleName != null) {
            writer.setAttribute("text:style-name", this.styleName);
        }
        if (this.continueNumbering != -1) {
            writer.setAttribute("text:continue-numbering", this.continueNumbering == 1 ? "true" : "false");
        }
        if ((this.startValue & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("text:start-value", ValueConverter.formatUnsigned(this.startValue));
        }
        if (this.number != null) {
            // The number text is written as its own child element under the text prefix, before
            // the content child.
            writeText("text", writer, "number", this.number, false);
        }
        if (this.content != null) {
            switch (NUMBERED_KEYS.indexOf(this.content.getName())) {
                case 5: {
                    ((TextContainer2) this.content.getTarget()).writeTo("text", writer, this.content.getName());
                    break;
                }
                case 6: {
                    ((OdfHeading) this.content.getTarget()).writeTo("text", writer, this.content.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
}
