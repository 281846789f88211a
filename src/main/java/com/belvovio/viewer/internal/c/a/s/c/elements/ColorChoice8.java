/*
 * Models an element with an index attribute, an optional modifiers attribute, at most one color
 * child and an optional style color. One name map serves both passes: indices 0 and 1 are the
 * "idx" and "mods" attributes, 2 to 7 the color child kinds, and 8 the "styleClr" child. Each
 * recognized color child is wrapped in an ElementHolder tagged with its element name, and writeTo
 * looks that name up again in the same map to choose the cast. Attributes are parsed before
 * children, and writing emits attributes, then the color child, then the style color.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChoice8 extends ElementBase {
    /**
     * Parsed from "idx" through LevelCodec; it stays 0 when the attribute is absent, and writeTo
     * emits it in every case.
     */
    private byte index;
    private String mods;
    /**
     * Holds whichever color child was read last, since each case replaces the previous holder; the
     * holder's name is what drives the cast in writeTo.
     */
    private ElementHolder color;
    private ColorModifierList styleColor;

    private static final StringIndexMap colorChildNames = new StringIndexMap("idx", "mods", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr", "styleClr");

    public ColorChoice8(XmlReader reader) {
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names that map to a child index (2 to 8) fall to the default here and are
                // reported as unhandled attributes.
                switch (colorChildNames.indexOf(name)) {
                    case 0: {
                        index = LevelCodec.parseLevel(value);
                        break;
                    }
                    case 1: {
                        mods = value;
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Example: a "hslClr" child maps to index 4 and is stored as HslColorModifiers
                // under the name "hslClr", while a child named "idx" maps to 0 and is declined.
                switch (colorChildNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        break;
                    }
                    case 3: {
                        color = new ElementHolder("srgbClr", new ColorValue(reader));
                        break;
                    }
                    case 4: {
                        color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;
                    }
                    case 5: {
                        color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;
                    }
                    case 6: {
                        color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;
                    }
                    case 7: {
                        color = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;
                    }
                    case 8: {
                        // The style color has its own field, so it sits alongside any color child
                        // instead of replacing it.
                        styleColor = new ColorModifierList(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorChoice8() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        writer.setAttribute("idx", LevelCodec.formatLevel(index));
        // mods is written only when set, unlike idx, which is written even at its default of 0.
        if (mods != null)
            writer.setAttribute("mods", mods);

        if (color != null) {
            // The stored name must be one of the six color names; any other name matches no case
            // and nothing is written for the color.
            switch (colorChildNames.indexOf(color.getName())) {
                case 2: {
                    ((ColorTransforms) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
                case 3: {
                    ((ColorValue) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
                case 4: {
                    ((HslColorModifiers) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice6) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
                case 6: {
                    ((ColorChoice3) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
                case 7: {
                    ((ColorElement2) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                }
            }
        }
        // The style color uses the "cs" prefix, while the color children use "a".
        if (styleColor != null)
            styleColor.writeTo("cs", writer, "styleClr");

        writer.writeEndElement();
    }

    public final byte getIndex() {
        return index;
    }

    public final ElementHolder getColor() {
        return color;
    }

    public final ColorModifierList getStyleColor() {
        return styleColor;
    }

}
