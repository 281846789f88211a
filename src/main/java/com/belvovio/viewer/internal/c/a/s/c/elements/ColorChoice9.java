/*
 * Reads and writes a DrawingML element that carries an unsigned idx attribute and at most one
 * color child chosen from six kinds. The reader constructor fills index and colorChoice from
 * attributes and children through the shared ELEMENT_NAMES table. createColor builds an empty
 * choice for code that assembles the element itself. writeTo emits idx, then the stored choice
 * under prefix "a". Parsing and writing dispatch on the same table positions 1 to 6, so a holder
 * whose name falls outside that range is kept but never written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChoice9 extends XmlElementBase
{

    /**
     * Written on every call to writeTo with no default check, so an element built without setIdx
     * emits idx from the field's default of 0.
     */
    private long index;
    /**
     * Holds a single choice, and the holder's name selects both the cast and the element name in
     * writeTo. If several color children are parsed, only the last one is kept, because each case
     * overwrites this field.
     */
    private ElementHolder colorChoice; // ColorTransforms, ColorValue, HslColorModifiers, ColorChoice6, ColorChoice3, ColorElement2

    public ColorChoice9(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                // Position 0 of ELEMENT_NAMES is the only attribute, and children use positions 1
                // to 6 of the same table.
                switch (ELEMENT_NAMES.indexOf(attrName))
                {
                    case 0:         // idx
                        index = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader nested)
            {
                // Unrecognized children return false and are left to parseChildren; a child named
                // idx lands on position 0 and also falls to default here.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:         // scrgbClr
                        colorChoice = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        break;

                    case 2:         // srgbClr
                        colorChoice = new ElementHolder("srgbClr", new ColorValue(reader));
                        break;

                    case 3:         // hslClr
                        colorChoice = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;

                    case 4:         // sysClr
                        colorChoice = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;

                    case 5:         // schemeClr
                        colorChoice = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;

                    case 6:         // prstClr
                        colorChoice = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorChoice9()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // The namespace URI is passed only when it does not already resolve to the prefix "a";
        // otherwise null is passed instead.
        if (!"a".equals((writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))))
        {
            writer.addRelationship(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else
        {
            writer.addRelationship(prefix, name, null);
        }
        writer.setAttribute("idx", ValueConverter.formatLong(index));
        if (colorChoice != null)
        {
            // Children are always written with prefix "a", whatever prefix this element itself
            // received.
            switch (ELEMENT_NAMES.indexOf(colorChoice.getName()))
            {
                case 1:         // scrgbClr
                    ((ColorTransforms) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                case 2:         // srgbClr
                    ((ColorValue) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                case 3:         // hslClr
                    ((HslColorModifiers) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                case 4:         // sysClr
                    ((ColorChoice6) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                case 5:         // schemeClr
                    ((ColorChoice3) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                case 6:         // prstClr
                    ((ColorElement2) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;

                default:
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final ElementHolder createColor(String elementName)
    {
        // A second call fails even if the first result was never filled in; setColorChoice is the
        // only way to replace or clear the choice.
        if (colorChoice != null)
        {
            throw new InvalidStateException("Color already is initialized.");
        }
        // Example: createColor("idx") finds position 0, which has no case, so it throws just as an
        // unknown name does.
        switch (ELEMENT_NAMES.indexOf(elementName))
        {
            case 1:
                colorChoice = new ElementHolder("scrgbClr", new ColorTransforms());
                break;

            case 2:
                colorChoice = new ElementHolder("srgbClr", new ColorValue());
                break;

            case 3:
                colorChoice = new ElementHolder("hslClr", new HslColorModifiers());
                break;

            case 4:
                colorChoice = new ElementHolder("sysClr", new ColorChoice6());
                break;

            case 5:
                colorChoice = new ElementHolder("schemeClr", new ColorChoice3());
                break;

            case 6:
                colorChoice = new ElementHolder("prstClr", new ColorElement2());
                break;

            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        return colorChoice;
    }

    /**
     * Mixes the attribute name at position 0 with the six child names at positions 1 to 6, and
     * every switch in this class depends on that order.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("idx", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public final long getIdx()
    {
        return index;
    }

    public final void setIdx(long value)
    {
        index = value;
    }

    public final ElementHolder getColorChoice()
    {
        return colorChoice;
    }

    /**
     * Unlike createColor, this accepts any holder, including null, with no check; writeTo skips
     * names outside positions 1 to 6 without error.
     */
    public final void setColorChoice(ElementHolder value)
    {
        colorChoice = value;
    }
}
