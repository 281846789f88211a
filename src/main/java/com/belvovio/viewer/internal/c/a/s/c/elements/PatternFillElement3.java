/*
 * Models a pattern fill: a preset pattern type taken from the prst attribute, plus optional
 * foreground and background colour children. Attributes are parsed first and then children, and
 * writeTo emits them in the same order. The add methods create each colour at most once for
 * callers building the element in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PatternFillElement3 extends XmlElementBase {
    /**
     * Code 0 means no pattern type was set, and in that case the prst attribute is omitted on
     * output.
     */
    private byte patternType;
    private ColorChoice5 foreground;
    private ColorChoice5 background;

    /**
     * Attributes and children share this one map. The attribute handler acts only on index 0 and
     * the child handler only on indices 1 and 2, so "fgClr" appearing as an attribute name reaches
     * the default branch and is not handled.
     */
    private static final StringIndexMap PATTERN_KEYS = new StringIndexMap("prst", "fgClr", "bgClr");

    public PatternFillElement3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (PATTERN_KEYS.indexOf(name)) {
                    case 0: {
                        // PatternType2 turns the keyword into the byte code that writeTo turns
                        // back into a name.
                        patternType = PatternType2.parsePatternType(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // Children are parsed after attributes, because the reader moves on from the start element
        // once parseChildren runs.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (PATTERN_KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        // A repeated fgClr or bgClr child replaces the earlier colour.
                        foreground = new ColorChoice5(reader);
                        break;
                    }
                    case 2: {
                        background = new ColorChoice5(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PatternFillElement3() {
        initDefaults();
    }

    private void initDefaults() {
        patternType = 0;
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        // When the writer resolves the drawingml namespace to a prefix other than "a", or does not
        // resolve it, the namespace URI is passed so it can be declared on this element. When it
        // already maps to "a", null is passed.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(tagPrefix, tagName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(tagPrefix, tagName, null);
        }

        // Colour children are written after the attribute, because attributes have to precede
        // child content.
        if (patternType != 0) {
            writer.setAttribute("prst", PatternType2.patternTypeName(patternType));
        }
        if (foreground != null) {
            // Both children use the prefix "a", which the namespace check above relates to the
            // drawingml namespace.
            foreground.writeTo("a", writer, "fgClr");
        }
        if (background != null) {
            background.writeTo("a", writer, "bgClr");
        }

        writer.writeEndElement();
    }

    //Gets single property element.
    public final ColorChoice5 addForeground() {
        // Throws if a foreground colour already exists, whether it was parsed or added.
        if (foreground != null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException("Only one <fgClr> element can be added.");
        }
        foreground = new ColorChoice5();
        return foreground;
    }

    //Gets single property element.
    public final ColorChoice5 addBackground() {
        if (background != null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException("Only one <bgClr> element can be added.");
        }
        background = new ColorChoice5();
        return background;
    }

    //Represents the pattern fill type.
    public final byte getPatternType() {
        return patternType;
    }

    /**
     * The value is not checked, and a code of 0 suppresses the attribute on output.
     */
    public final void setPatternType(byte value) {
        patternType = value;
    }

    //Gets single property element.
    public final ColorChoice5 getForeground() {
        return foreground;
    }

    //Gets single property element.
    public final ColorChoice5 getBackground() {
        return background;
    }
}
