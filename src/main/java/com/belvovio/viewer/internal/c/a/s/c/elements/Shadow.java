/*
 * Models a shadow effect made of a blur radius, a distance, a direction and at most one colour
 * child of six possible kinds. The reading constructor resets the numbers to zero and converts the
 * three attributes from their stored units into points and degrees. It then reads the colour
 * child. writeTo converts the values back, skips any that are zero, and writes the colour child
 * after the attributes, choosing its class by the name stored with it. createColor builds that
 * child when no reader is used.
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

public class Shadow extends XmlElementBase {
    /**
     * Blur radius and distance are held in points. Direction is held in degrees as a float. A zero
     * in any of the three is treated as absent when writing.
     */
    private double blurRadius;
    private double distance;
    private float direction;
    /**
     * Pairs the colour object with its element name. It stays null until a colour is read or
     * created, and only one is kept.
     */
    private ElementHolder colorChoice;

    public Shadow(XmlReader reader) {
        initDefaults();
        parseAttributes(
                reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Positions 0 to 2 of attributeNames are attributes and positions 3 to 8
                        // are colour child names. The case numbers here, in the child handler and
                        // in writeTo all depend on that order.
                        switch (attributeNames.indexOf(name)) {
                            // For example, blurRad="50800" gives 50800 / 12700 = 4.0 points, and
                            // dist is converted the same way.
                            case 0: {
                                // EMUs to points
                                blurRadius = ValueConverter.parseLong(value) / 12700.0;
                                return true;
                            }
                            case 1: {
                                distance = ValueConverter.parseLong(value) / 12700.0;
                                return true;
                            }
                            // For example, dir="5400000" gives 5400000 / 60000 = 90.0 degrees. The
                            // division is done in float.
                            case 2: {
                                // 60000ths of a degree to degrees
                                direction = ValueConverter.parseInt(value) / 60000.0F;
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
                        // Matching uses the reader's local name. A second colour child overwrites
                        // the first.
                        switch (attributeNames.indexOf(reader.getLocalName())) {
                            case 3: {
                                colorChoice = new ElementHolder("scrgbClr", new ScrgbColor(reader));
                                break;
                            }
                            case 4: {
                                colorChoice = new ElementHolder("srgbClr", new ColorValue(reader));
                                break;
                            }
                            case 5: {
                                colorChoice = new ElementHolder("hslClr", new HslColorModifiers(reader));
                                break;
                            }
                            case 6: {
                                colorChoice = new ElementHolder("sysClr", new SysColor(reader));
                                break;
                            }
                            case 7: {
                                colorChoice = new ElementHolder("schemeClr", new ColorChoice3(reader));
                                break;
                            }
                            case 8: {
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

    public Shadow() {
        initDefaults();
    }

    private void initDefaults() {
        blurRadius = 0;
        distance = 0;
        direction = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Values are converted back and rounded, so 4.0 points writes blurRad="50800" and 90.0
        // degrees writes dir="5400000". Any non-zero value, including a negative one, is written.
        if (blurRadius != 0) {
            writer.setAttribute("blurRad", ValueConverter.formatLong(TypeUtil.castToLong(MathUtils.round(blurRadius * 12700), 14)));
        }
        if (distance != 0) {
            writer.setAttribute("dist", ValueConverter.formatLong(TypeUtil.castToLong(MathUtils.round(distance * 12700), 14)));
        }
        // Direction goes through castToInt and formatInt, not the long path, to match the way it
        // is parsed as an int.
        if (direction != 0) {
            writer.setAttribute("dir", ValueConverter.formatInt(TypeUtil.castToInt(MathUtils.round(direction * 60000), 14)));
        }
        if (colorChoice != null) {
            // Each case casts to the class that the parser or createColor stores under that name.
            // A holder carrying a different class would fail on the cast.
            switch (attributeNames.indexOf(colorChoice.getName())) {
                case 3: {
                    ((ScrgbColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 4: {
                    ((ColorValue)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 5: {
                    ((HslColorModifiers)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 6: {
                    ((SysColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 7: {
                    ((ColorChoice3)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }
                case 8: {
                    ((PresetColor)colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
                    break;
                }

            }
        }
        writer.writeRelationship();
    }

    /**
     * Creates an empty colour of the named kind, for example prstClr. Throws InvalidStateException
     * when a colour already exists, or when the name is one of the three attribute names or is
     * unknown.
     */
    public final ElementHolder createColor(String name) {
        if (colorChoice != null) {
            throw new InvalidStateException("Color already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 3: {
                colorChoice = new ElementHolder("scrgbClr", new ScrgbColor());
                break;
            }
            case 4: {
                colorChoice = new ElementHolder("srgbClr", new ColorValue());
                break;
            }
            case 5: {
                colorChoice = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            }
            case 6: {
                colorChoice = new ElementHolder("sysClr", new SysColor());
                break;
            }
            case 7: {
                colorChoice = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            }
            case 8: {
                colorChoice = new ElementHolder("prstClr", new PresetColor());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return colorChoice;
    }

    public final double getBlurRadius() {
        return blurRadius;
    }

    public final void setBlurRadius(double value) {
        blurRadius = value;
    }

    public final double getDistance() {
        return distance;
    }

    public final void setDistance(double value) {
        distance = value;
    }

    public final float getDirection() {
        return direction;
    }

    public final void setDirection(float value) {
        direction = value;
    }

    public final ElementHolder getColorChoice() {
        return colorChoice;
    }

    /**
     * The order of these names fixes the case numbers in every switch of this class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("blurRad", "dist", "dir", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");
}
