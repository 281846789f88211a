/*
 * Models a shadow effect: an int preset code, a distance and a direction stored as scaled numbers,
 * and at most one color child wrapped in an ElementHolder. The reading constructor parses the
 * prst, dist and dir attributes, then accepts any of six color child names and builds the matching
 * color class. writeTo reverses each scaling, always writes prst, and casts the held color by its
 * stored name. createColor attaches a color when building without a reader, and it throws if a
 * color is already set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.embedded.lib.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShadowEffect extends XmlElementBase {
    private int preset;
    /**
     * Holds the dist attribute divided by 12700; writeTo multiplies by 12700 again.
     */
    private double distance;
    /**
     * Holds the dir attribute divided by 60000.
     */
    private float direction;
    /**
     * Pairs the child element name with its color object; the name later selects the cast in
     * writeTo.
     */
    private ElementHolder color;

    /**
     * Positions 0 to 2 are attribute names and 3 to 8 are color child names; the case numbers in
     * the constructor, writeTo and createColor all depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES =
        new StringIndexMap(
            "prst",
            "dist",
            "dir",
            "scrgbClr",
            "srgbClr",
            "hslClr",
            "sysClr",
            "schemeClr",
            "prstClr"
        );

    public ShadowEffect(final XmlReader reader) {
        initDefaults();

        parseAttributes(
            reader,
            new AttributeHandler() {
                @Override
                public boolean handleAttribute(String namespaceUri, String value) {
                    switch (ATTRIBUTE_NAMES.indexOf(namespaceUri)) {
                        case 0:
                            // The preset name becomes a PresetLookup index, which writeTo turns
                            // back into a name.
                            preset = PresetLookup.indexOf(value);
                            return true;

                        case 1:
                            // Example: dist="38100" is stored as 38100 / 12700 = 3.0.
                            distance = (double) ValueConverter.parseDouble(value) / 12700;
                            return true;

                        case 2:
                            // The int is cast to float before dividing, so the division is done in
                            // float: dir="5400000" becomes 90.0f.
                            direction = (float) ValueConverter.parseInt(value) / 60000;
                            return true;

                        default:
                            return false;
                    }
                }
            }
        );

        parseChildren(
            reader,
            new ChildHandler() {
                @Override
                public boolean handleChild(XmlReader childReader) {
                    // Each color child assigns color again, so when several are present the last
                    // one read wins.
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        case 3:
                            color = new ElementHolder("scrgbClr", new ScrgbColor(reader));
                            break;

                        case 4:
                            color = new ElementHolder("srgbClr", new SrgbColor(reader));
                            break;

                        case 5:
                            color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                            break;

                        case 6:
                            color = new ElementHolder("sysClr", new SystemColor(reader));
                            break;

                        case 7:
                            color = new ElementHolder("schemeClr", new SchemeColor(reader));
                            break;

                        case 8:
                            color = new ElementHolder("prstClr", new PresetColor(reader));
                            break;

                        default:
                            return false;
                    }

                    return true;
                }
            }
        );
    }

    public ShadowEffect() {
        this.initDefaults();
    }

    /**
     * Only distance and direction are reset here; preset keeps its Java default of 0, and color
     * stays null.
     */
    private void initDefaults() {
        distance = direction = 0;
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // prst is set on every call, even when preset is 0.
        writer.setAttribute("prst", PresetLookup.nameOf(preset));

        if (distance != 0) {
            // Example: distance 3.0 times 12700 is 38100.0, which rounds half-even to 38100 and is
            // written as "38100"; a distance of 0 leaves out dist.
            writer.setAttribute("dist", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(distance * 12700), 14)));
        }

        if (direction != 0) {
            // Example: direction 90.0f times 60000 is 5400000, which is written as dir="5400000".
            writer.setAttribute("dir", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(direction * 60000), 14)));
        }

        if (color != null) {
            // The holder's name is looked up in the table again to pick the cast; every color is
            // written under prefix "a", with the holder's name as its local name.
            switch (ATTRIBUTE_NAMES.indexOf(color.getName())) {
                case 3:
                    ((ScrgbColor) color.getTarget()).writeTo("a", writer, color.getName());
                    break;

                case 4:
                    ((SrgbColor) color.getTarget()).writeTo("a", writer, color.getName());
                    break;

                case 5:
                    ((HslColorModifiers) color.getTarget()).writeTo("a", writer, color.getName());
                    break;

                case 6:
                    ((SystemColor) color.getTarget()).writeTo("a", writer, color.getName());
                    break;

                case 7:
                    ((SchemeColor) color.getTarget()).writeTo("a", writer, color.getName());
                    break;

                case 8:
                    ((PresetColor) color.getTarget()).writeTo("a", writer, color.getName());
                    break;
            }
        }

        writer.finishElement();
    }

    /**
     * Creates an empty color of the named kind, stores it and returns the holder so the caller can
     * fill it in.
     */
    public final ElementHolder createColor(String name) {
        // A second call on the same instance, or a call after a color child was read, throws.
        if (this.color != null)
            throw new InvalidStateException("Color already is initialized.");

        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 3:
                this.color = new ElementHolder("scrgbClr", new ScrgbColor());
                break;

            case 4:
                this.color = new ElementHolder("srgbClr", new SrgbColor());
                break;

            case 5:
                this.color = new ElementHolder("hslClr", new HslColorModifiers());
                break;

            case 6:
                this.color = new ElementHolder("sysClr", new SystemColor());
                break;

            case 7:
                this.color = new ElementHolder("schemeClr", new SchemeColor());
                break;

            case 8:
                this.color = new ElementHolder("prstClr", new PresetColor());
                break;

            // Any name outside positions 3 to 8, including prst, dist and dir, throws with the
            // name in the message.
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        return this.color;
    }

    public final int getPreset() {
        return preset;
    }

    public final void setPreset(int preset) {
        this.preset = preset;
    }

    public final double getDistance() {
        return distance;
    }

    /**
     * Takes the value in its stored, already divided form; writeTo multiplies it by 12700.
     */
    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public final float getDirection() {
        return direction;
    }

    /**
     * Takes the value in its stored form; writeTo multiplies it by 60000.
     */
    public final void setDirection(float direction) {
        this.direction = direction;
    }

    /**
     * Returns null until a color child is read or createColor is called.
     */
    public final ElementHolder getColor() {
        return color;
    }
}
