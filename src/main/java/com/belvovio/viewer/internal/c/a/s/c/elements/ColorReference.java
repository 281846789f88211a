package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * This element defines a reference to a theme color. A theme color is one of a
 * predefined set of colors that are specified as part of a theme. Each theme
 * color roughly specifies a purpose that a particular color is to be used
 * within a document. The color can also have a set of color transforms applied
 * to it in order to tint or shade a color as needed for a particular scenario.
 */
public class ColorReference extends XmlElementBase {
    private long index;
    private String modifiers;
    private ElementHolder colorChoice;
    private ColorModifierList styleColor;

    /**
     * Indices 0-1 are attributes, 2-7 are the mutually exclusive color choices, and 8 is styleClr.
     * writeTo looks the holder name up in this same table, so the order must stay in step with
     * both switch statements.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "idx",
            "mods",
            "scrgbClr",
            "srgbClr",
            "hslClr",
            "sysClr",
            "schemeClr",
            "prstClr",
            "styleClr");

    /**
     * A later color-choice child replaces an earlier one, so only the last color choice read is
     * kept.
     */
    public ColorReference(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String rawValue) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        index = parseUnsignedLong(rawValue);
                        return true;
                    case 1:
                        modifiers = rawValue;
                        return true;
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Lookups use the shared name table, so only entries 2-8 match here. Other names
                // are left to the base class.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        colorChoice = new ElementHolder("scrgbClr", new ScrgbColor(reader));
                        break;
                    case 3:
                        colorChoice =  new ElementHolder("srgbClr", new ColorValue(reader));
                        break;
                    case 4:
                        colorChoice =  new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;
                    case 5:
                        colorChoice =  new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;
                    case 6:
                        colorChoice =  new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;
                    case 7:
                        colorChoice = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;
                    case 8:
                        styleColor = new ColorModifierList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the ColorReference class.
     */
    public ColorReference() {
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(rootName, tagName, null);

        // idx is always written, even when it holds the default of 0 from the no-argument
        // constructor.
        writer.setAttribute("idx", ValueConverter.formatUnsigned(index));
        if (modifiers != null)
            writer.setAttribute("mods", modifiers);

        if (colorChoice != null) {
            // The holder's name selects the cast. A holder whose name is not one of entries 2-7
            // writes nothing for the color choice.
            switch (ATTRIBUTE_NAMES.indexOf(colorChoice.getName())) {
                case 2:
                    ((ScrgbColor) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                case 3:
                    ((ColorValue) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                case 4:
                    ((HslColorModifiers) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                case 5:
                    ((ColorChoice6) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                case 6:
                    ((ColorChoice3) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                case 7:
                    ((ColorElement2) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
            }
        }

        // styleClr is written under the "cs" prefix, while the color choices use "a".
        if (styleColor != null)
            styleColor.writeTo("cs", writer, "styleClr");
        writer.endElement();
    }

    /**
     * Gets the index that defines which color will be selected as the color
     * to be used in defining the referenced color.
     *
     * @return the index as an unsigned integer varying between 0 and 2^32-1.
     */
    public final long getIndex() {
        return index;
    }

    /**
     * Gets an optional color choice may be specified for the referenced color. If
     * this is specified, it overrides the color that was referenced from the theme
     * prior to applying any transforms specified.
     *
     * @return the color choice
     */
    public final ElementHolder getColorChoice() {
        return colorChoice;
    }

    /**
     * Gets color information taken from the style element. If the color reference
     * is used on the text style element, then the color information is taken from
     * the style's element. No other scenarios are supported, in which case this
     * element should not exist.
     *
     * @return the color modifier list
     */
    public final ColorModifierList getStyleColor() {
        return styleColor;
    }
}
