/*
 * Models a glow effect made of a radius and at most one colour child, which can be one of six
 * colour kinds. The reading constructor resets the radius, reads the rad attribute and then reads
 * the colour child. writeTo writes rad only when it is non-zero, then writes the colour child,
 * choosing its class by the name stored with it. createColor lets callers build the colour once,
 * using the same name map as the parser.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.impl.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Glow extends XmlElementBase {
    /**
     * The radius is held in points. Zero means absent, and writeTo does not write it.
     */
    private double radius;
    /**
     * Pairs the colour object with its element name. It stays null until a colour child is read or
     * createColor is called.
     */
    private ElementHolder colorChoice;

    public Glow(XmlReader reader) {
        initDefaults();
        parseAttributes(
                reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // colorTypeNames holds the rad attribute at position 0 and the six colour
                        // element names at positions 1 to 6. One map therefore serves both the
                        // attribute lookup and the child lookup.
                        switch (colorTypeNames.indexOf(name)) {
                            // For example, rad="63500" gives 63500 / 12700 = 5.0 points.
                            case 0: {
                                // EMUs to points
                                radius = ValueConverter.parseLong(value) / 12700.0;
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
        parseChildren(
                reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        // A later colour child replaces an earlier one, so only the last colour
                        // read is kept.
                        switch (colorTypeNames.indexOf(reader.getLocalName())) {
                            case 1: {
                                colorChoice = new ElementHolder("scrgbClr", new ScrgbColor(reader));
                                break;
                            }
                            case 2: {
                                colorChoice = new ElementHolder("srgbClr", new ColorValue(reader));
                                break;
                            }
                            case 3: {
                                colorChoice = new ElementHolder("hslClr", new HslColorModifiers(reader));
                                break;
                            }
                            case 4: {
                                colorChoice = new ElementHolder("sysClr", new SysColor(reader));
                                break;
                            }
                            case 5: {
                                colorChoice = new ElementHolder("schemeClr", new ColorChoice3(reader));
                                break;
                            }
                            case 6: {
                                colorChoice = new ElementHolder("prstClr", new PresetColor(reader));
                                break;
                            }
                            default: {
                                return false;
                            }
                        }
                        return true;
                    }

                });
    }

    public Glow() {
        initDefaults();
    }

    private void initDefaults() {
        radius = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The radius is converted back to EMUs and rounded, so 5.0 points writes rad="63500". Any
        // non-zero value, including a negative one, is written.
        if (radius != 0) {
            writer.setAttribute("rad", ValueConverter.formatLong(TypeUtil.castToLong(MathUtils.round(radius * 12700), 14)));
        }
        if (colorChoice != null) {
            // Each case casts to the class that the parser or createColor stores under that name.
            // A holder named in this map but carrying a different class would fail on the cast.
            switch (colorTypeNames.indexOf(colorChoice.getName())) {
                case 1: {
                    ((ScrgbColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 2: {
                    ((ColorValue)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 3: {
                    ((HslColorModifiers)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 4: {
                    ((SysColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice3)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 6: {
                    ((PresetColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }

            }
        }
        writer.writeRelationship();
    }

    /**
     * Builds an empty colour of the kind given by its element name, for example srgbClr, and
     * stores it. Throws InvalidStateException when a colour already exists, or when the name is
     * rad or anything outside the six colour kinds.
     */
    public final ElementHolder createColor(String name) {
        if (colorChoice != null) {
            throw new InvalidStateException("Color already is initialized.");
        }
        switch (colorTypeNames.indexOf(name)) {
            case 1: {
                colorChoice = new ElementHolder("scrgbClr", new ScrgbColor());
                break;
            }
            case 2: {
                colorChoice = new ElementHolder("srgbClr", new ColorValue());
                break;
            }
            case 3: {
                colorChoice = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            }
            case 4: {
                colorChoice = new ElementHolder("sysClr", new SysColor());
                break;
            }
            case 5: {
                colorChoice = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            }
            case 6: {
                colorChoice = new ElementHolder("prstClr", new PresetColor());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return colorChoice;
    }

    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        radius = value;
    }

    public final ElementHolder getColorChoice() {
        return colorChoice;
    }

    /**
     * The order of these names fixes the case numbers in every switch of this class.
     */
    private static final StringIndexMap colorTypeNames = new StringIndexMap("rad", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");
}
