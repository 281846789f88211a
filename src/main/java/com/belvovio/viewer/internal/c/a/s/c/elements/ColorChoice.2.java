/*
 * Represents an indexed color entry: a byte index kept in the idx attribute plus at most one color
 * child chosen from six DrawingML color kinds. One name table serves both roles, position 0 for
 * the attribute and positions 1 to 6 for the child element names, and parsing, createColor and
 * writeTo all switch on the same positions. The chosen child sits in an ElementHolder that pairs
 * the element name with its object, so writeTo can cast the target back to the class matching that
 * name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChoice extends XmlElementBase {
    /**
     * Converted from and to text by LevelCodec; stays 0 when no idx attribute is read.
     */
    private byte index;
    private ElementHolder color;
    private static final StringIndexMap choiceNames;

    public ColorChoice(XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only position 0, idx, is an attribute; a color name appearing as an attribute
                // falls to default and is refused.
                switch(ColorChoice.choiceNames.indexOf(name)) {
                    case 0:
                        ColorChoice.this.index = LevelCodec.parseLevel(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each accepted color child replaces any earlier one, so the last of several color
                // elements wins. The holder name is a literal equal to the table entry, which
                // keeps writeTo's lookup on getName landing on the same case.
                switch(ColorChoice.choiceNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ColorChoice.this.color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        break;
                    case 2:
                        ColorChoice.this.color = new ElementHolder("srgbClr", new ColorValue(reader));
                        break;
                    case 3:
                        ColorChoice.this.color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;
                    case 4:
                        ColorChoice.this.color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;
                    case 5:
                        ColorChoice.this.color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;
                    case 6:
                        ColorChoice.this.color = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ColorChoice() {
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        // When the writer's resolveUri for the DrawingML main namespace is not "a", the namespace
        // URI is handed to addRelationship with the element; otherwise null is passed.
        if(!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(nsPrefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(nsPrefix, name, null);
        }

        // idx is written on every call, including an index of 0.
        writer.setAttribute("idx", LevelCodec.formatLevel(this.index));
        if(this.color != null) {
            // The holder's target must be the class paired with its name, as createColor and
            // parsing arrange; a holder passed to setColor with an unlisted name writes no color
            // child, and a mismatched target makes the cast throw.
            switch(choiceNames.indexOf(this.color.getName())) {
                case 1:
                    ((ColorTransforms)this.color.getTarget()).writeTo("a", writer, this.color.getName());
                    break;
                case 2:
                    ((ColorValue)this.color.getTarget()).writeTo("a", writer, this.color.getName());
                    break;
                case 3:
                    ((HslColorModifiers)this.color.getTarget()).writeTo("a", writer, this.color.getName());
                    break;
                case 4:
                    ((ColorChoice6)this.color.getTarget()).writeTo("a", writer, this.color.getName());
                    break;
                case 5:
                    ((ColorChoice3)this.color.getTarget()).writeTo("a", writer, this.color.getName());
                    break;
                case 6:
                    ((ColorElement2)this.color.getTarget()).writeTo("a", writer, this.color.getName());
            }
        }

        writer.endElement();
    }

    public final ElementHolder createColor(String name) {
        // Creates an empty color of the named kind, e.g. createColor("hslClr") finds position 3
        // and stores a new HslColorModifiers; it throws when a color already exists.
        if(this.color != null) {
            throw new InvalidStateException("Color already is initialized.");
        } else {
            switch(choiceNames.indexOf(name)) {
                case 1:
                    this.color = new ElementHolder("scrgbClr", new ColorTransforms());
                    break;
                case 2:
                    this.color = new ElementHolder("srgbClr", new ColorValue());
                    break;
                case 3:
                    this.color = new ElementHolder("hslClr", new HslColorModifiers());
                    break;
                case 4:
                    this.color = new ElementHolder("sysClr", new ColorChoice6());
                    break;
                case 5:
                    this.color = new ElementHolder("schemeClr", new ColorChoice3());
                    break;
                case 6:
                    this.color = new ElementHolder("prstClr", new ColorElement2());
                    break;
                default:
                    // Names outside positions 1 to 6, including "idx" at position 0, end here.
                    throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }

            return this.color;
        }
    }

    public final byte getIndex() {
        return this.index;
    }

    public final void setIndex(byte value) {
        this.index = value;
    }

    public final ElementHolder getColor() {
        return this.color;
    }

    /**
     * Replaces the color without the single-initialization check that createColor applies.
     */
    public final void setColor(ElementHolder value) {
        this.color = value;
    }

    static {
        choiceNames = new StringIndexMap(new String[]{"idx", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr"});
    }
}
