/*
 * Reads and writes a pattern-fill element that has one attribute, patternType, and two optional
 * child colors, fgColor and bgColor. A single name table serves both the attribute switch and the
 * child switch: index 0 is the attribute and indices 1 and 2 are the children. writeTo emits
 * patternType only when it is nonzero. It then writes whichever colors are present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Pattern Fill
 */
public class PatternFillElement extends XmlElementBase {
    /**
     * Pattern type
     * */
    private int patternType;
    /**
     * Foreground color
     * */
    private ColorStyle foregroundColor;
    /**
     * Background Color
     * */
    private ColorStyle backgroundColor;

    /**
     * Initializes a new instance of the {@linkplain PatternFillElement} class.
     *
     * @param reader XML reader.
     */
    public PatternFillElement(XmlReader reader) {
        // Sets patternType to 0 before parsing, so a missing attribute stays at 0.
        resetDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String localName, String value) {
                // Only index 0 is accepted as an attribute, so fgColor or bgColor appearing as an
                // attribute name returns false.
                switch (attributeNames.indexOf(localName)) {
                    case 0: // patternType
                        patternType = PatternTypeMap.parse(value);
                        return true;
                }

                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {

                // Child names are looked up in the same table as the attribute: fgColor gives 1
                // and bgColor gives 2. Any other child returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: // fgColor
                        // A repeated fgColor child replaces the earlier one, so the last one read
                        // is the one kept.
                        foregroundColor = new ColorStyle(reader);
                        break;

                    case 2: // bgColor
                        backgroundColor = new ColorStyle(reader);
                        break;
                    default:

                        return false;
                }

                return true;
            }
        });


    }

    public PatternFillElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        patternType = 0;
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

        // 0 means "no pattern type", so that value is never written.
        if (patternType != 0) {
            writer.setAttribute("patternType", PatternTypeMap.format(patternType));
        }
        if (foregroundColor != null) {
            // Colors are always written with the "ssml" prefix, foreground first, regardless of
            // the order in which they were read.
            foregroundColor.writeTo("ssml", writer, "fgColor");
        }
        if (backgroundColor != null) {
            backgroundColor.writeTo("ssml", writer, "bgColor");
        }

        writer.writeEndElement();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap(
            new String[]{"patternType", "fgColor", "bgColor"});
}
