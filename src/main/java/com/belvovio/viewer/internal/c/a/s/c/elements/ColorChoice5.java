/*
 * Holds at most one color child element, chosen from six kinds, and moves it between XML and the
 * writer. Both constructors start with no choice, and parsing or createColor fills it. The name
 * table drives all three switches, and each switch pairs a name with the same element class, so
 * the casts in writeTo match what was stored. Adding a kind means changing all three switches
 * together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChoice5 extends XmlElementBase {
    /**
     * The chosen child paired with its element name; null until a child is parsed or createColor
     * runs.
     */
    private ElementHolder colorChoice;
    /**
     * The index order here is the case order in every switch below.
     */
    private static final StringIndexMap attrTable = new StringIndexMap(
            "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice5(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                // Dispatches on the reader's current local name. Each recognized color child
                // replaces the field, so if several appear the last one wins.
                switch (ColorChoice5.attrTable.indexOf(reader.getLocalName())) {
                case 0:
                    colorChoice = new ElementHolder("scrgbClr",
                            new ColorTransforms(reader));
                    break;

                case 1:
                    colorChoice = new ElementHolder("srgbClr", new ColorValue(
                            reader));
                    break;

                case 2:
                    colorChoice = new ElementHolder("hslClr",
                            new HslColorModifiers(reader));
                    break;

                case 3:
                    colorChoice = new ElementHolder("sysClr",
                            new ColorChoice6(reader));
                    break;

                case 4:
                    colorChoice = new ElementHolder("schemeClr",
                            new ColorChoice3(reader));
                    break;

                case 5:
                    colorChoice = new ElementHolder("prstClr",
                            new ColorElement2(reader));
                    break;

                // Unrecognized names report the child as not handled and leave the current choice
                // untouched.
                default:
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with no color, so writeTo emits an empty element until createColor is called.
     */
    public ColorChoice5() {
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        // Paired with the endElement call at the end; the child must be written between the two.
        writer.addRelationship(nsUri, localName, null);
        if (colorChoice != null) {
            // Looks up the stored name to recover the child's class, then writes the child under
            // prefix "a" with that same name.
            switch (attrTable.indexOf(colorChoice.getName())) {
            case 0:
                ((ColorTransforms) colorChoice.getTarget()).writeTo("a", writer,
                        colorChoice.getName());
                break;

            case 1:
                ((ColorValue) colorChoice.getTarget()).writeTo("a", writer,
                        colorChoice.getName());
                break;

            case 2:
                ((HslColorModifiers) colorChoice.getTarget()).writeTo("a",
                        writer, colorChoice.getName());
                break;

            case 3:
                ((ColorChoice6) colorChoice.getTarget()).writeTo("a", writer,
                        colorChoice.getName());
                break;

            case 4:
                ((ColorChoice3) colorChoice.getTarget()).writeTo("a", writer,
                        colorChoice.getName());
                break;

            case 5:
                ((ColorElement2) colorChoice.getTarget()).writeTo("a", writer,
                        colorChoice.getName());
            }
        }
        writer.endElement();
    }

    /**
     * Creates an empty child of the named kind and returns the holder for the caller to fill. For
     * example, "hslClr" maps to index 2 and yields an HslColorModifiers.
     */
    public final ElementHolder createColor(String name) {
        // Only one color may be set, so a second call, or a call after a color was parsed, throws.
        if (colorChoice != null) {
            throw new InvalidStateException("Color already is initialized.");
        }

        switch (attrTable.indexOf(name)) {
        case 0:
            colorChoice = new ElementHolder("scrgbClr", new ColorTransforms());
            break;

        case 1:
            colorChoice = new ElementHolder("srgbClr", new ColorValue());
            break;

        case 2:
            colorChoice = new ElementHolder("hslClr", new HslColorModifiers());
            break;

        case 3:
            colorChoice = new ElementHolder("sysClr", new ColorChoice6());
            break;

        case 4:
            colorChoice = new ElementHolder("schemeClr", new ColorChoice3());
            break;

        case 5:
            colorChoice = new ElementHolder("prstClr", new ColorElement2());
            break;

        // Names outside the six known kinds throw, and colorChoice stays null.
        default:
            throw new InvalidStateException(StringUtil.concat(
                    "Wrong element: ", name));
        }
        return colorChoice;
    }

    public final ElementHolder getColorChoice() {
        return this.colorChoice;
    }
}
