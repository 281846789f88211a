/*
 * Holds one text run: a GUID-style id, an optional type, optional run and paragraph properties,
 * and optional text. The reader constructor fills these from attributes and the "rPr", "pPr" and
 * "t" children. The no-argument constructor leaves the id at StyleGuid.EMPTY. writeTo emits id and
 * type, then the children in the order rPr, pPr, t. The add methods allow each properties child to
 * be created only once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextRun3 extends XmlElementBase {

    /**
     * The field needs an instance from the start because initDefaults copies into it rather than
     * replacing it.
     */
    private StyleGuid elementId = new StyleGuid();
    private String type;
    private RunProperties3 runProperties;
    private ParagraphProperties2 paragraphProperties;
    private String text;


    public TextRun3(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case Id:
                        // A parsed id replaces the default instance with a new StyleGuid built
                        // from the attribute text.
                        elementId = new StyleGuid(value);
                        return true;
                    case Type:
                        type = value;
                        return true;
            
                    default:
                        return false;
                }
            }
        
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child names share the attribute map: "rPr", "pPr" and "t" are indexes 2 to 4.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case RunProperties:
                        runProperties = new RunProperties3(reader);
                        return true;
                    case ParagraphProperties:
                        paragraphProperties = new ParagraphProperties2(reader);
                        return true;
                    case Text:
                        // The text starts as the value at the "t" element itself. For a
                        // self-closing "t" element, that value is the whole text.
                        text = reader.getValue();
                        if (!reader.isEmptyElement()) {
                            // collect the text content up to the end element (node type 15)
                            while(reader.getNodeType() != 15) {
                                reader.read();
                                // Each node read, including the final end node, has its value
                                // appended.
                                text = StringUtil.concat(text, reader.getValue());
                            }
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public TextRun3() {
        initDefaults();
    }
    private void initDefaults() {
        // Sets the default id from StyleGuid.EMPTY. The reader constructor replaces it when an
        // "id" attribute is present.
        StyleGuid.EMPTY.copyTo(elementId);
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        // The id is always written, formatted, upper-cased and wrapped in braces, even when it
        // still holds the default.
        writer.setAttribute("id", StringUtil.concatAll("{", StringUtil.toUpperCase(ValueConverter.formatValue(elementId.getValue())), "}"));
        if (type != null) {
            writer.setAttribute("type", type);
        }
        if (runProperties != null) {
            runProperties.writeTo("a", writer, "rPr");
        }
        if (paragraphProperties != null) {
            paragraphProperties.writeTo("a", writer, "pPr");
        }
        if (text != null) {
            // The text goes through the base class's writeText as "a:t". The final false is passed
            // straight to that helper.
            writeText("a", writer, "t", text, false);
        }

        writer.writeEndElement();
    }

    /**
     * Creates the run properties on first call and hands them back for filling in. A second call
     * throws instead of discarding the first.
     */
    public final RunProperties3 addRunProperties() {
        if (runProperties != null) {
            throw new InvalidStateException("Only one <rPr> element can be added.");
        }
        runProperties = new RunProperties3();
        return runProperties;
    }

    /**
     * This follows the same one-time rule as addRunProperties, for the "pPr" child.
     */
    public final ParagraphProperties2 addParagraphProperties() {
        if (paragraphProperties != null) {
            throw new InvalidStateException("Only one <pPr> element can be added.");
        }
        paragraphProperties = new ParagraphProperties2();
        return paragraphProperties;
    }

    public final StyleGuid getElementId() {
        return elementId;
    }

    public final void copyElementIdTo(StyleGuid value) {
        // This calls value.copyTo(elementId), the same call direction initDefaults uses with
        // EMPTY.
        value.copyTo(elementId);
    }

    public final String getType() {
        return type;
    }

    public final void setType(String value) {
        type = value;
    }

    /**
     * This returns null until addRunProperties has been called or an "rPr" child has been parsed.
     */
    public final RunProperties3 getRunProperties() {
        return runProperties;
    }

    public final ParagraphProperties2 getParagraphProperties() {
        return paragraphProperties;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("id", "type", "rPr", "pPr", "t");
    private static final int Id         = 0x00;
    private static final int Type       = 0x01;
    private static final int RunProperties = 0x02;
    private static final int ParagraphProperties = 0x03;
    private static final int Text = 0x04;

}
