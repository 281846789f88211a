/*
 * Parses and writes an element that holds one color choice, kept in an ElementHolder that pairs
 * the child's element name with its parsed object. The same six-name lookup drives every path. The
 * reader constructor maps a child's local name to the class that parses it. writeTo maps the
 * stored name back to that class to cast and write the target. initColor builds an empty child for
 * code that assembles the element by hand. Each branch sets the name and the target together, so
 * the cast chosen in writeTo matches the object stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.base.common.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Holds one color child: scrgbClr, srgbClr, hslClr, sysClr, schemeClr or prstClr.
*
*/
public class ColorElement3 extends XmlElementBase
{
    /** The chosen color child together with its element name. */
    private ElementHolder color;

    /**
     * The position of each name fixes the case number used in all three switches, so adding or
     * reordering a name means changing every switch together.
     */
    private static final StringIndexMap colorNames = new StringIndexMap("scrgbClr", "srgbClr", "hslClr", "sysClr",
        "schemeClr", "prstClr");

    public ColorElement3(final XmlReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader current)
            {
                // A matching child replaces any color read earlier, so with two color children the
                // last one wins. Unknown names return false and are left to parseChildren.
                switch (colorNames.indexOf(reader.getLocalName()))
                {
                        case 0:
                            color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                            break;
                        case 1:
                            color = new ElementHolder("srgbClr", new ColorValue(reader));
                            break;
                        case 2:
                            color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                            break;
                        case 3:
                            color = new ElementHolder("sysClr", new ColorChoice6(reader));
                            break;
                        case 4:
                            color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                            break;
                        case 5:
                            color = new ElementHolder("prstClr", new ColorElement2(reader));
                            break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves color null; callers then pick the child with initColor.
     */
    public ColorElement3()
    {
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        // The opening tag has to come first so that the child is written inside it before
        // endElement closes it.
        writer.addRelationship(rootTag, rootNsUri, null);

        // With no color set, only an empty element is written.
        if (color != null)
        {
            switch (colorNames.indexOf(color.getName()))
            {
                // Every child is written with prefix "a" and its stored name as the tag, so a
                // parsed srgbClr goes back out as a ColorValue under srgbClr.
                case 0:
                    ((ColorTransforms)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 1:
                    ((ColorValue)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 2:
                    ((HslColorModifiers)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 3:
                    ((ColorChoice6)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 4:
                    ((ColorChoice3)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 5:
                    ((ColorElement2)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
            }
        }

        writer.endElement();
    }

    /**
     * Only one initialization is allowed, and a color set by parsing counts. An unknown name such
     * as "rgbClr" reaches the default branch and throws "Wrong element: rgbClr". The returned
     * holder lets the caller fill in the new target.
     */
    public final ElementHolder initColor(String name)
    {
        if (color != null)
        {
            throw new InvalidStateException("Color already is initialized.");
        }

        switch (colorNames.indexOf(name))
        {
            case 0:
                color = new ElementHolder("scrgbClr", new ColorTransforms());
                break;
            case 1:
                color = new ElementHolder("srgbClr", new ColorValue());
                break;
            case 2:
                color = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            case 3:
                color = new ElementHolder("sysClr", new ColorChoice6());
                break;
            case 4:
                color = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            case 5:
                color = new ElementHolder("prstClr", new ColorElement2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        return color;

    }

    /**
     * Returns null until a color has been parsed or initialized.
     */
    public final ElementHolder getColor()
    {
        return this.color;
    }

}
